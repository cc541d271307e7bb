/*
 * The contract for the settings screen. The presenter signs out, sets private mode and checks for
 * updates. The view receives sign-out success, the isPrivate result or a failure, account-deletion
 * success, and UpdateInfo.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;

import com.library.zldbaselibrary.view.BaseView;

public interface SettingsContact {

    interface Presenter {
        /**
         * 退出登录
         */
        void signOut();

        /**
         * 更新隐私模式
         */
        void setPrivateMode();

        /**
         * 检查更新
         */
        void checkUpdate();
    }

    interface View extends BaseView {
        void onSignOutSuccess();

        void onPrivateModeSetSuccess(int isPrivate);

        void onPrivateModeSetFailed();

        void onDeleteAccountSuccess();

        void getUpdateInfoSuccess(UpdateInfo updateInfo);
    }
}
