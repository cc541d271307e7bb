/*
 * Two-step email check: sendEmailVerifyCode pairs with onVerifyCodeSendSuccess, and confirmEmail,
 * which takes the email plus the code, pairs with onEmailConfirmSuccess; neither step declares a
 * failure callback.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface EmailConfirmContact {

    interface View extends BaseView {
        /**
         * 验证码发送成功
         */
        void onVerifyCodeSendSuccess();

        /**
         * 邮箱验证成功成功
         */
        void onEmailConfirmSuccess();
    }

    interface Presenter {
        /**
         * 发送邮箱验证码
         */
        void sendEmailVerifyCode(String email);

        /**
         * 邮箱验证
         */
        void confirmEmail(String email, String verifyCode);
    }
}
