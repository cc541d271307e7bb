/*
 * Declares one view callback for a finished account deletion; the presenter interface
 * DeleteReasonPresenter declares no methods.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface DeleteReasonContact {

    interface View extends BaseView {

        /**
         * 账号注销成功
         */
        void onAccountDeleteSuccess();
    }

    interface DeleteReasonPresenter {
    }
}
