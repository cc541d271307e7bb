/*
 * Gson-mapped limit settings: two swipe caps, two public-photo caps, and a recount interval that
 * arrives as a string. buildDefaultConfig supplies fixed fallback values through the full
 * constructor. The no-argument constructor leaves every number 0 and the interval null, ready for
 * Gson to fill.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞数量限制相关
 */
public class InteractiveLimit {

    /**
     *  Hot单元首次总滑动限制数量
     */
    @SerializedName("hot_first_swipe_limit_num")
    private int hotFirstSwipeLimitNum;

    /**
     *  Hot单元二次滑动限制数量
     */
    @SerializedName("hot_second_swipe_limit_num")
    private int hotSecondSwipeLimitNum;

    /**
     * 个人公开相片未完善限制数量
     */
    @SerializedName("complete_public_photo_limit_num")
    private int completePublicPhotoLimitNum;

    /**
     *  个人公开相片未审核限制数量
     */
    @SerializedName("check_public_photo_limit_num")
    private int checkPublicPhotoLimitNum;

    /**
     *  Hot单元关闭重新计数间隔时长
     */
    @SerializedName("hot_swipe_limit_time")
    private String hotSwipeLimitTime;

    public InteractiveLimit() {

    }

    /**
     * Parameters follow the field order. Four int parameters sit next to each other, so swapping
     * two of them compiles without warning.
     */
    public InteractiveLimit(int hotFirstSwipeLimitNum, int hotSecondSwipeLimitNum, int completePublicPhotoLimitNum, int checkPublicPhotoLimitNum, String hotSwipeLimitTime) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;
        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }

    public static InteractiveLimit buildDefaultConfig() {
        // The values map by position: first swipe 50, second swipe 10, complete-photo 50,
        // check-photo 1, interval "43200". The interval is kept as a String, and the caller has to
        // parse it.
        return new InteractiveLimit(50, 10, 50, 1, "43200");
    }

    public int getHotFirstSwipeLimitNum() {
        return hotFirstSwipeLimitNum;
    }

    public void setHotFirstSwipeLimitNum(int hotFirstSwipeLimitNum) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;
    }

    public int getHotSecondSwipeLimitNum() {
        return hotSecondSwipeLimitNum;
    }

    public void setHotSecondSwipeLimitNum(int hotSecondSwipeLimitNum) {
        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
    }

    public int getCompletePublicPhotoLimitNum() {
        return completePublicPhotoLimitNum;
    }

    public void setCompletePublicPhotoLimitNum(int completePublicPhotoLimitNum) {
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
    }

    public int getCheckPublicPhotoLimitNum() {
        return checkPublicPhotoLimitNum;
    }

    public void setCheckPublicPhotoLimitNum(int checkPublicPhotoLimitNum) {
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
    }

    /**
     * Returns the raw string as it was set or mapped from JSON; nothing here parses or checks it,
     * so a null or non-numeric value reaches the caller unchanged.
     */
    public String getHotSwipeLimitTime() {
        return hotSwipeLimitTime;
    }

    public void setHotSwipeLimitTime(String hotSwipeLimitTime) {
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }
}
