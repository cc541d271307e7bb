/*
 * The contract for the system-notification screen. The presenter refreshes, pages and clears
 * system messages and checks hasBeenLocked for a user id. The view receives a refreshed list, an
 * appended page, a load failure, a clear confirmation and an end-of-data signal.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.SysNotificationResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface NotificationContact {

    interface Presenter {

        /**
         * 刷新系统消息
         * */
        void refreshSysMsg();

        /**
         * 加载更多系统消息
         * */
        void loadMoreSysMsg();

        /**
         * 清除系统消息
         * */
        void clearSysMsg();

        /**
         * 是否屏蔽过
         */
        void hasBeenLocked(int userId);
    }

    interface View extends BaseView {

        void onRefreshSysMsgSuccess(List<SysNotificationResp> respList);

        void onLoadMoreSysMsgSuccess(List<SysNotificationResp> respList);

        void onSysMsgLoadFailed();

        void clearSysMsgSuccess();

        void noMoreData();
    }
}
