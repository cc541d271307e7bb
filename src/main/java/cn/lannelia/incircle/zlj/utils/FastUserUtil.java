package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;

import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

/**
 * Keeps the stored user detail (Hawk "O_USER_DETAIL") and login info ("O_LOGIN_INFO") in memory,
 * so the many reads skip Hawk. Callers call refreshData() after they store new values. A key that
 * has been deleted (log-out) reads as null; a key missing from memory is read from Hawk.
 */
public class FastUserUtil {

    private static final String KEY_USER_DETAIL = "O_USER_DETAIL";
    private static final String KEY_LOGIN_INFO = "O_LOGIN_INFO";

    private static volatile FastUserUtil mInstance;

    private UserDetail mUserDetail;
    private LoginInfo mLoginInfo;
    /**
     * The relationship of the chat that is open, set by ChatActivity.
     */
    private HxConversationRelationship mConversationRelationship;

    private FastUserUtil() {
        refreshData();
    }

    public static FastUserUtil getInstance() {
        if (mInstance == null) {
            synchronized (FastUserUtil.class) {
                if (mInstance == null) {
                    mInstance = new FastUserUtil();
                }
            }
        }
        return mInstance;
    }

    public void refreshData() {
        mUserDetail = Hawk.get(KEY_USER_DETAIL, null);
        mLoginInfo = Hawk.get(KEY_LOGIN_INFO, null);
    }

    public UserDetail getUserDetail() {
        if (!Hawk.contains(KEY_USER_DETAIL)) {
            mUserDetail = null;
        } else if (mUserDetail == null) {
            mUserDetail = Hawk.get(KEY_USER_DETAIL, null);
        }
        return mUserDetail;
    }

    public LoginInfo getLoginInfo() {
        if (!Hawk.contains(KEY_LOGIN_INFO)) {
            mLoginInfo = null;
        } else if (mLoginInfo == null) {
            mLoginInfo = Hawk.get(KEY_LOGIN_INFO, null);
        }
        return mLoginInfo;
    }

    /**
     * False without a stored user detail.
     */
    public boolean isVip() {
        UserDetail userDetail = getUserDetail();
        return userDetail != null && userDetail.isVip();
    }

    public void preCacheConversationRelationship(HxConversationRelationship relationship) {
        mConversationRelationship = relationship;
    }

    /**
     * Whether a received message of the open chat shows its content, from the cached relationship
     * (no database read): a VIP sees every message; otherwise it is shown when this user sent the
     * conversation's first message, or when no relationship is recorded for the message's
     * conversation.
     */
    public boolean isShowMsgFast(EMMessage message) {
        if (isVip()) {
            return true;
        }
        HxConversationRelationship relationship = mConversationRelationship;
        if (relationship == null || !message.conversationId().equals(relationship.friendHxUserId)) {
            return true;
        }
        return relationship.firstMsgUserId == relationship.myUserId;
    }
}
