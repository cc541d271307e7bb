/*
 * Password-reset contract with three presenter calls: sending a code, verifying it against an
 * email, and resetting with a ResetPwdReq. A successful verification hands the view a resetToken
 * string. The force flag given to sendEmailVerifyCode also appears on onVerifyCodeSendSuccess,
 * alongside an errorInfo string.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.req.ResetPwdReq;

public interface ForgotPwdContact {

    interface View extends InteractiveContact.View {

        /**
         * 验证码验证完毕
         */
        void onVerifyUserCodeSuccess(String resetToken);

        /**
         * 验证码验证失败
         */
        void onVerifyUserCodeFailed(String errorInfo);

        /**
         * 重置密码成功
         */
        void onResetPwdSuccess(String msg);

        /**
         * 验证码发送成功
         */
        void onVerifyCodeSendSuccess(String errorInfo, boolean force);

        /**
         * 验证码发送失败
         */
        void onVerifyCodeSendFailed();

    }

    interface Presenter {

        /**
         * 校验用户
         */
        void verifyUserCode(String email, String verifyCode);


        /**
         * 用户重置密码
         */
        void resetPwd(ResetPwdReq resetPwdReq);

        /**
         * 忘记密码页面,发送验证码
         */
        void sendEmailVerifyCode(String email, boolean force);
    }
}
