/*
 * From one SignUpReq, the presenter uploads the avatar and signs up; it can also open the app. The
 * view receives login info, a nickname error or user detail.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface SignUpContact {

    interface Presenter {
        /**
         * 上传头像
         */
        void uploadHeadAndSignUp(SignUpReq signUpReq);

        void openApp();
    }

    interface View extends BaseView {
        void onSignUpSuccess(LoginInfo loginInfo);

        void onRegisterNickNameError();

        void onUserDetail(UserDetail userDetail);

        /**
         * Does nothing by default, so only views that handle avatar rejection need to override it.
         */
        default void onAvatarCheckFailed(String errorMsg, String avatarLocalPath) {

        }
    }
}
