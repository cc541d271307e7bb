/*
 * The startup contract. The presenter loads base configuration, checks the version, updates
 * location and creates the notification channel. The view either shows an update dialog with a
 * change log, a force flag and a URL, or moves on to the next page.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface SplashContact {

    interface Presenter {
        /**
         * 获取服务端和本地信息
         */
        void initAppBaseConfig();

        /**
         * 校验版本更新
         * */
        void openApp();

        /**
         * 更新定位信息
         * */
        void updateLocation();

        /**
         * 创建消息通道
         * */
        void createNotificationChannel();
    }

    interface View extends BaseView {

        void showUpdateDialog(String changeLog, boolean forceUpdate, String url);

        void goNextPage();
    }
}
