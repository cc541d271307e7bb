/*
 * Nope request against another user, sending that user's id and a view type.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class Nope extends ApiBaseParams {

    /**
     * This userId is a separate field from the inherited one. It is sent as be_user_id, while the
     * logged-in user's id still goes out as user_id, and getUserId here returns the target user.
     */
    @SerializedName("be_user_id")
    private int userId;
    @SerializedName("view_type")
    private String viewType;

    public Nope() {

    }

    public Nope(int userId, String viewType) {
        this.userId = userId;
        this.viewType = viewType;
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

}
