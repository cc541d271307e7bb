/*
 * Paged kiss list: getKiss pairs with getKissInfoSuccess and loadMoreKiss with
 * loadMoreKissInfoSuccess, both receiving an InteractiveDetail, and noData carries an int code.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface KissContact {

    interface View extends BaseView {

        /**
         * 首页kiss 数据加载成功
         */
        void getKissInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * kiss 加载更多数据加载成功
         */
        void loadMoreKissInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * 没有更多数据了
         */
        void noData(int code);
    }

    interface Presenter {
        /**
         * kiss 获取数据
         */
        void getKiss();

        /**
         * kiss loading 加载更多
         */
        void loadMoreKiss();

        void hasBeenLocked(int hasLocked);
    }
}
