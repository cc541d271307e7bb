package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Like request sent for another user. It carries that user's id, a match flag and a view type.
 */
public class Like extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int beUserId;
    /**
     * useFakeMatch is serialized under the key is_match.
     */
    @SerializedName("is_match")
    private int useFakeMatch;
    @SerializedName("view_type")
    private String viewType;

    /**
     * Leaves beUserId and the match flag at 0 and viewType null. Gson sends the zeros and leaves
     * out the null view type.
     */
    public Like() {

    }

    public Like(int beUserId, int useFakeMatch, String viewType) {
        this.beUserId = beUserId;
        this.useFakeMatch = useFakeMatch;
        this.viewType = viewType;
    }

    public int getBeUserId() {
        return beUserId;
    }

    public void setBeUserId(int beUserId) {
        this.beUserId = beUserId;
    }

    public int getUseFakeMatch() {
        return useFakeMatch;
    }

    public void setUseFakeMatch(int useFakeMatch) {
        this.useFakeMatch = useFakeMatch;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
