/*
 * Declares success and failure callbacks for an FAQ list; the presenter interface is empty.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.FAQResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface FAQContact {

    interface View extends BaseView {

        /**
         * 常见问题List 获取成功
         */
        void onFAQLoadSuccess(List<FAQResp> faqList);

        /**
         * 常见问题List 获取失败
         */
        void onFAQLoadFailed();
    }

    interface Presenter {
    }
}
