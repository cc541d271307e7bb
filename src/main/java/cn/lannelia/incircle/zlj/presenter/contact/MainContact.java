/*
 * Home-screen contract. The presenter declares startup checks and loads: update, IP address,
 * system notifications, day and chat recommendations, and base data. The view answers with dialogs
 * and load callbacks. showUpdateDialog receives a version name, a force flag and a download URL,
 * and showCheckStatusDialog takes its title as an int rather than a string.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;

import com.library.zldbaselibrary.view.BaseView;

import java.util.ArrayList;

public interface MainContact {

    interface View extends BaseView {

        void initHx();

        void onRecommendUserLoadSuccess(ArrayList<DayRecommend> dayRecommendList);

        void onHxTokenLoadSuccess();

        void onCommonInfoLoadSuccess();

        void showUpdateDialog(String versionName, boolean forceUpdate, String downloadUrl);

        void showCheckStatusDialog(int title, String content, boolean cancel, int status);

        void showVPNLimitDialog();

        void showPrivateModeHintDialog();

        void goSuspendedPage();
    }

    interface Presenter {

        /**
         * 检查升级
         */
        void checkUpdate();

        void checkIPAddress();

        void loadSystemNotification();

        void turnOffPrivateMode();

        void loadDayRecommend();

        void loadRecommendChat();

        void initBaseData();

        void addNewMsgUnreadCount();

    }
}
