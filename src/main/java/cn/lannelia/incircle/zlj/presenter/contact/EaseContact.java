/*
 * Declares the Hyphenate chat layer as two interfaces. The Presenter logs in and out, loads
 * conversations, pre-caches user info, and updates a conversation-relationship record from
 * messages sent and received. HxListener gives every one of its methods an empty default body, so
 * a listener overrides only the results it needs. Login and logout report through an EMCallBack
 * passed in, while conversation loads and relationship updates have matching HxListener methods.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;

public interface EaseContact {
    /**
     * 环信相关回调
     */
    interface HxListener {

        default void onHxLoginSuccess() {

        }

        /**
         * 获取全部会话成功
         */
        default void onAllConversationLoadSuccess(List<EMConversation> conversations) {

        }

        /**
         * 获取全部会话失败
         */
        default void onAllConversationLoadFailed() {

        }

        /**
         * 会话关系更新
         */
        default void onRelationshipUpdateSuccess() {

        }

        default void deleteConversationSuccess(String hxUserId) {

        }

        default void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> updatedHxUserInfo) {

        }

        default void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> hxVipVerifyStatusHashMap) {

        }

    }


    interface Presenter {

        /**
         * 环信登录
         */
        void loginChat(String hxAccount, String hxPwd, EMCallBack listener);

        /**
         * 环信退出登录计划
         */
        void logoutChat(EMCallBack callBack);

        /**
         * 获取全部会话
         */
        void getAllConversation();


        /**
         * 提前缓存环信用户信息
         */
        void preCacheHxUserInfo(String hxUserId);

        /**
         * Batch overload of the single-id preCacheHxUserInfo above.
         */
        void preCacheHxUserInfo(List<String> hxUserIdList);

        void refreshUserInfoNow(String hxUserId);

        /**
         * 更新会话关系
         *
         * @param emMessageList 输入消息
         */
        void updateHxConversationRelationshipByReceiveMsg(List<EMMessage> emMessageList);

        /**
         * 更新会话关系
         *
         * @param emMessage 输出消息
         */
        void updateHxConversationRelationshipBySendMsg(EMMessage emMessage, int sendRequestType);

        void deleteConversation(String hxUserId);

        void firstOpenAppInit(String hxUerId, String hxPwd);

        void loadAllConversation();
    }
}
