/*
 * Entry-screen view callbacks for a login, a login under a new username, and a redirect to a
 * suspended page; the presenter is empty.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface GetStartContact {

    interface View extends BaseView {

        /**
         * 获取userId成功
         */
        void onLoginSuccess();

        /**
         * 换及登陆后 需要进行相关处理工作
         *
         * @param username 新的用户姓名
         */
        void onNewUserLogin(String username);

        void goSuspendedPage();
    }

    interface Presenter {

    }
}
