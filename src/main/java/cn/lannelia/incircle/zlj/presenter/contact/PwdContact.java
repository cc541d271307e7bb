/*
 * changePwd on the presenter takes the new password; the view only receives success.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface PwdContact {

    interface Presenter {

       void changePwd(String pwd);
    }

    interface View extends BaseView {

        void onPwdChangeSuccess();
    }
}
