/*
 * The presenter submits the content, the contact text and an ArrayList of image strings, while the
 * feedback type is not passed in but read back from the view through feedbackType.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

import java.util.ArrayList;

public interface FeedbackContact {

    interface View extends BaseView {
        /**
         * 反馈成功
         */
        void onFeedbackSuccess();

        /**
         * 反馈类型
         * @return 反馈类型
         */
        int feedbackType();
    }

    interface Presenter {
        /**
         * 提交反馈
         */
        void feedback(String content, String contact, ArrayList<String> imageArrayList);
    }
}
