/*
 * The presenter loads and pages super-like-me info and checks hasBeenLocked for a user id. The
 * view gets each page as an InteractiveDetail, or an int status for the no-data case.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface SuperLikeMeContact {

    interface Presenter {

        void getSuperLikeMeInfo();

        void loadMoreSuperLikeMeInfo();

        void hasBeenLocked(int userId);
    }

    interface View extends BaseView {

        void getSuperLikeMeInfoSuccess(InteractiveDetail superLikeMeDetail);

        void loadMoreSuperLikeMeInfoSuccess(InteractiveDetail superLikeMeDetail);

        void noData(int status);
    }
}
