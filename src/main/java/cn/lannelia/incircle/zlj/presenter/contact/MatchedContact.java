/*
 * Paged matched list shaped like the kiss contract: a first-page and a load-more presenter call,
 * success callbacks that both receive InteractiveDetail, and noData with an int code.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface MatchedContact {

    interface View extends BaseView {

        /**
         * 首页matched 数据加载成功
         */
        void getMatchedSuccess(InteractiveDetail interactiveDetail);

        /**
         * matched 加载更多数据加载成功
         */
        void loadMoreMatchedSuccess(InteractiveDetail interactiveDetail);

        /**
         * 没有更多数据了
         */
        void noData(int code);
    }

    interface Presenter {
        /**
         * matched 获取数据
         */
        void getMatched();

        /**
         * matched loading 加载更多
         */
        void loadMoreMatched();

        void hasBeenLocked(int hasLocked);
    }
}
