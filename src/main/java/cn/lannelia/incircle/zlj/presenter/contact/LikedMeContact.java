package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

/**
 * The first page goes to getLikedMeInfoSuccess and later pages to loadMoreLikedMeInfoSuccess.
 * noData carries a code.
 */
public interface LikedMeContact {

    interface View extends BaseView {

        /**
         * 首页loving in cage 数据加载成功
         */
        void getLikedMeInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * loving in cage 加载更多 数据加载成功
         */
        void loadMoreLikedMeInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * 没有更多数据了
         */
        void noData(int code);
    }

    interface Presenter {
        /**
         * loving in cage 获取数据
         */
        void getLikedMeInfo();

        /**
         * loving in cage loading 加载更多
         */
        void loadMoreLikedMeInfo();

        void hasBeenLocked(int hasLocked);
    }
}
