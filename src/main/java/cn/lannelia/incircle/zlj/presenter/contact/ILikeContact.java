package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

/**
 * The first page goes to getILikeSuccess and later pages to loadMoreILikeSuccess. noData carries a
 * code.
 */
public interface ILikeContact {

    interface View extends BaseView {

        /**
         * 首页loving in cage 数据加载成功
         */
        void getILikeSuccess(InteractiveDetail interactiveDetail);

        /**
         * loving in cage 加载更多数据加载成功
         */
        void loadMoreILikeSuccess(InteractiveDetail interactiveDetail);

        /**
         * 没有更多数据了
         */
        void noData(int code);
    }

    interface Presenter {
        /**
         * loving in cage 获取数据
         */
        void getILike();

        /**
         * loving in cage loading 加载更多
         */
        void loadMoreILike();

        void hasBeenLocked(int hasLocked);
    }
}
