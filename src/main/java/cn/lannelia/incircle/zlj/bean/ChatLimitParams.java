/*
 * Tracks, for one user, how many chats have been counted in the current time window and whether
 * another is allowed under a cap chosen by the signed-in user's gender. availableChat first picks
 * the cap, then calls resetChatCount to clear the counter once unitTime has passed since
 * lastUpdateTime, then compares the counter with the cap. consumeCountToChat adds one after a chat
 * is used. A reset also writes this object back into the Hawk-stored map under userId, so userId
 * and unitTime need to be set before checking.
 */
package cn.lannelia.incircle.zlj.bean;

import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.orhanobut.hawk.Hawk;

import java.util.Map;

/**
 * 聊天数量限制
 */
public class ChatLimitParams {

    private int userId;
    private long lastUpdateTime;  //上次重置聊天时间
    private int chattedCount;     //当前已聊天计数

    private int maleAvailableChatCount;
    private int femaleAvailableChatCount;

    /**
     * Window length, compared in resetChatCount against a difference of milliseconds. At zero, any
     * check where server time has not gone backwards resets the count.
     */
    private long unitTime;

    public long getUnitTime() {
        return unitTime;
    }

    public void setUnitTime(long unitTime) {
        this.unitTime = unitTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void resetChatCount() {
        // Server time is multiplied by 1000 before the comparison. Example: lastUpdateTime
        // 5,000,000, unitTime 3,600,000 and server time 8,600 give 8,600,000 − 5,000,000 =
        // 3,600,000, which is at least unitTime, so the count resets.
        long currentServerTime = App.getInstance().getCurrentServerTime() * 1000L;
        if (currentServerTime - lastUpdateTime >= unitTime) {
            lastUpdateTime = currentServerTime;
            chattedCount = 0;

            //update
            Map<Integer, ChatLimitParams> chatLimitParamsMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
            if (chatLimitParamsMap != null) {
                chatLimitParamsMap.put(userId, this);
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", chatLimitParamsMap);
            }
        }
    }

    /**
     * 检查是否可以聊天
     * @return T/F
     */
    public boolean availableChat() {
        final int availableChatCountByCurrentGender = getAvailableChatCountByCurrentGender();
        // A cap of 0 refuses the chat before any reset is tried; this includes the case where no
        // user detail is loaded.
        if (availableChatCountByCurrentGender == 0) {
            return false;
        }
        resetChatCount();
        return chattedCount < availableChatCountByCurrentGender;
    }

    private int getAvailableChatCountByCurrentGender() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            return 0;
        }
        // Gender 1 selects the male cap; every other value, including 0, selects the female cap.
        return userDetail.getGender() == 1 ? maleAvailableChatCount : femaleAvailableChatCount;
    }

    public int getMaleAvailableChatCount() {
        return maleAvailableChatCount;
    }

    public void setMaleAvailableChatCount(int availableChatCount) {
        this.maleAvailableChatCount = availableChatCount;
    }

    public int getFemaleAvailableChatCount() {
        return femaleAvailableChatCount;
    }

    public void setFemaleAvailableChatCount(int availableChatCount) {
        this.femaleAvailableChatCount = availableChatCount;
    }

    /**
     * Increments only in memory and does not check the cap itself; the new count is not written to
     * Hawk here.
     */
    public void consumeCountToChat() {
        chattedCount++;
    }



}
