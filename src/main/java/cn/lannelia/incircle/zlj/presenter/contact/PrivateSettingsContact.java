/*
 * setPrivateMode on the presenter pairs with view callbacks that report the resulting isPrivate
 * value or a failure.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface PrivateSettingsContact {

    interface Presenter {

        void setPrivateMode();
    }

    interface View extends BaseView {

        void onPrivateModeSetSuccess(int isPrivate);

        void onPrivateModeSetFailed();
    }
}
