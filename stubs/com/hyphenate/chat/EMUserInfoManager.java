package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMUserInfoManager: looks up the profiles accounts
 * published to the IM server, answering on the main looper. No account publishes one here, so
 * each profile is empty (see EMUserInfo).
 */
public class EMUserInfoManager {

    EMUserInfoManager() {
    }

    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            EMClient.runOnMain(() -> callback.onError(HyphenateErrors.USER_NOT_LOGIN, "not logged in"));
            return;
        }
        Map<String, EMUserInfo> result = new HashMap<>();
        for (String userId : userIds) {
            result.put(userId, new EMUserInfo());
        }
        EMClient.runOnMain(() -> callback.onSuccess(result));
    }
}
