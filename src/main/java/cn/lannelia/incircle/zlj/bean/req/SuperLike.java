/*
 * Request body for a like-type action on another user. Gson writes userId under be_user_id,
 * viewType under view_type and isMatch under is_match, alongside whatever ApiBaseParams
 * contributes.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class SuperLike extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int userId;

    /**
     * 操作类型
     */
    @SerializedName("view_type")
    private String viewType;

    /**
     * Sent as a plain int. Because it is primitive it is always written, so an unset value goes
     * out as 0.
     */
    @SerializedName("is_match")
    private int isMatch;

    public SuperLike() {
    }

    public SuperLike(int userId, String viewType, int isMatch) {
        this.userId = userId;
        this.viewType = viewType;
        this.isMatch = isMatch;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public int getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(int isMatch) {
        this.isMatch = isMatch;
    }
}
