/*
 * The account contract. The presenter signs in or up, starts verify-code login, fetches user
 * detail and default status from the server, and saves, clears or reads local user and login data.
 * Outcomes are declared on UserCallback rather than on a BaseView, and every callback has an empty
 * default, so a listener overrides only what it handles. The two local getters return their values
 * directly, unlike the void requests.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.req.SignReq;
import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.bean.resp.CheckStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

public interface UserContact {

    interface Presenter {
        /**
         * 登录
         * */
        void signIn(SignReq signReq);

        /**
         * 注册
         * */
        void signUp(SignUpReq signUpReq);

        /**
         * 通过验证码登录
         * */
        void loginWithVerifyCode(String country,String phoneNumber);

        /**
         * 获取用户信息
         * */
        void getUserDetailByServer();

        /**
         * 获取用户默认状态
         * */
        void getCheckStatus();

        /**
         * 清除用户信息
         * */
        void clearUserDetail();

        /**
         * * 保存用户信息
         */
        void saveUserDetail(UserDetail userDetail);

        /**
         * * 清除用户登录相关信息
         */
        void clearLoginInfo();

        /**
         * 获取本地用户登录信息
         * */
        LoginInfo getLocalLoginInfo();

        /**
         * 获取本地用户信息
         * */
        UserDetail getUserDetailByLocal();
    }

    interface UserCallback {

        default void onSignInSuccess(LoginInfo loginInfo) {

        }

        default void onSignUpSuccess(LoginInfo loginInfo) {

        }

        default void onUserDetail(UserDetail userDetail) {

        }

        default void onGetDefaultStatusSuccess(CheckStatusResp checkStatusResp) {

        }

        default void onCodeSendSuccess() {

        }

        default void onRegisterNickNameError() {

        }

        default void onDeleteAccountSuccess() {

        }

        default void onSignOutSuccess() {

        }

        /**
         * Gets the error message and the rejected local avatar path, the same shape as the
         * avatar-failure callbacks in SignUpContact and VerifyContact.
         */
        default void onAvatarCheckFailed(String errorMsg, String avatarLocalPath) {

        }

        default void signUpAfterLogin(String country) {

        }

        default void onUserDetailUpdateSuccess() {

        }
    }
}
