/*
 * Message-tab contract combining new matches, received likes and Hyphenate conversations in one
 * view. The presenter declares only three calls: a paged getNewMatched, getUserDetailToChat and
 * hasBeenLocked. The view has result callbacks for conversation loading, unread counts, locked or
 * recalled messages, user-info repair and HxVipVerifyStatus sync. onHxUserInfoFixedSuccess and
 * onHxVipVerifyStatusSyncSuccess have the same signatures as the HxListener methods in
 * EaseContact, so one method can serve both.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;

import com.hyphenate.chat.EMConversation;
import com.library.zldbaselibrary.view.BaseView;

import java.util.HashMap;
import java.util.List;

public interface MsgContact {

    interface View extends BaseView {
        /**
         * 获取新配对成功
         * @param allMatchResp 数据
         */
        void onNewMatchLoadSuccess(AllMatchResp allMatchResp, boolean loadMoreMode);

        /**
         * 获取新配对失败
         */
        void onNewMatchLoadFailed(int errorCode, boolean loadMoreMode);

        /**
         * Unlike onNewMatchLoadSuccess, this takes a bare list plus a separate int count rather
         * than the whole response object.
         */
        void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> likedMeInfoRespList, int count);

        /**
         * 获取全部会话成功
         */
        void loadAllConversationSuccess(List<EMConversation> conversations);

        /**
         * 获取全部会话失败
         */
        void loadAllConversationFailed();

        /**
         * 未读会话解析完成
         * @param unReadCount 未读数
         */
        void onUnReadConversationParseSuccess(int unReadCount);

        /**
         * 获取新匹配信息成功
         */
        void onNewMatchedInfoLoadSuccess(AllMatchResp.AllMatch allMatchList);

        /**
         * 指定的删除会话会话
         * @param hxUserIdSearched 指定的hxUserID
         */
        void onDeleteConversationSuccess(String hxUserIdSearched);

        /**
         * 查看指定匹配的朋友
         */
        void onViewedMatchedFriendSuccess(int userIdViewed);

        /**
         * This and onRecalledMsgFind each pass an int describing what was found, not the
         * conversation itself.
         */
        void onLockedConversationFind(int checkStatus);

        void onRecalledMsgFind(int messageType);

        /**
         * 会话头像,昵称修复成功
         */
        void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> modifiedHxUserInfo);

        /**
         * 调用检索消息
         * @return 会话总数
         */
        int existConversion();

        /**
         * 检查匹配到的聊天会话后
         * @param allMatchList 配对数组
         */
        void onNewMatchChatStatusCheckFinish(List<AllMatchResp.AllMatch> allMatchList);

        /**
         * 聊天user已锁定,禁用当前聊天user的聊天
         */
        void toChatFailedByLocked(int status);

        /**
         * 跳转聊天页面
         */
        void toChat(ChatObjInfo chatObjInfo);

        /**
         * 环信用户vip/认证状态同步成功
         */
        void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> hxVipVerifyStatusHashMap);

        void showNotificationConfigDialog();
    }

    interface Presenter {

        /**
         * Its loadMoreMode flag also appears on both onNewMatchLoadSuccess and
         * onNewMatchLoadFailed.
         */
        void getNewMatched(boolean loadMoreMode);

        /**
         * 获取用户详情,用于聊天
         *
         * @param userId 用户id
         */
        void getUserDetailToChat(int userId);


        void hasBeenLocked(int hasLocked);
    }
}
