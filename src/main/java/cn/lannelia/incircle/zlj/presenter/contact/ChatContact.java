/*
 * Declares the chat screen's view callbacks and presenter calls, built on Hyphenate EMMessage
 * objects and a locally stored HxConversationRelationship. Presenter calls take either an hxUserId
 * string or an int userId. getUserIdByHxUserId resolves the string id to a UserIdResp, and its
 * showDetail flag has a matching parameter on onUserIdLoadSuccess. getHxConversationRelationship
 * is the only presenter call here that returns its result directly instead of being void.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.UserIdResp;
import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;

import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.view.BaseView;

public interface ChatContact {

    interface View extends BaseView {
        /**
         * 聊天会话关系更新成功
         */
        void onRelationshipUpdateSuccess();

        /**
         * 根据聊天对象的hxId获取用户信息成功
         *
         * @param userIdResp 用户信息
         * @param showDetail 是否显示用户资料（点击头像的时候，传入true）
         */
        void onUserIdLoadSuccess(UserIdResp userIdResp, boolean showDetail);

        /**
         * 聊天user已锁定,禁用当前聊天user的聊天
         */
        void userHasBeenLocked(int status);

        /**
         * These five success callbacks take no arguments, so the view itself must already know
         * which user the action concerned.
         */
        void matchedSuccess();

        void onLikeSuccess();

        void blockSuccess();

        void nopeSuccess();

        void reportSuccess();
    }

    interface Presenter {

        /**
         * 上传聊天内容(回复后/打招呼后)
         */
        void uploadChat(String toUserId, EMMessage message);

        /**
         * 获取当前会话的{@link HxConversationRelationship}
         */
        HxConversationRelationship getHxConversationRelationship(String hxUserId);

        /**
         * 根据聊天对象的hxUserId 获取聊天对象的{@link UserIdResp}
         *
         * @param showDetail 是否显示用户资料（点击头像的时候，传入true）
         */
        void getUserIdByHxUserId(String hxUserId, boolean showDetail);

        /**
         * 校验用户锁定状态,可以发送消息的时候执行受此限制
         *
         * @param hxUserId 想要发送消息的用户id
         */
        void checkUserStatus(String hxUserId);

        /**
         * block identifies its target by a numeric userId, whereas the chat calls above use the
         * hxUserId string.
         */
        void block(int userId, String reason);

        void report(int username, int reportContentCode);
    }
}
