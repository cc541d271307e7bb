/*
 * Paged list of the user's own super likes, shaped like the kiss and matched contracts: first-page
 * and load-more presenter calls, InteractiveDetail success callbacks, and an int-coded noData.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface MySuperLikeContact {

    interface View extends BaseView {

        /**
         * 首页OwnSuperlike数据加载成功
         */
        void getMySuperLikeInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * OwnSuperLike加载更多数据加载成功
         */
        void loadMoreMySuperLikeInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * 没有更多数据了
         */
        void noData(int code);
    }

    interface Presenter {
        /**
         * superLike 获取数据
         */
        void getMySuperLikeInfo();

        /**
         * superLike loading 加载更多
         */
        void loadMoreMySuperLikeInfo();

        /**
         * Takes an int like the other hasBeenLocked declarations in these contracts.
         */
        void hasBeenLocked(int hasLocked);
    }
}
