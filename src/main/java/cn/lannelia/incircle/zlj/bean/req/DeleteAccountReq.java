/*
 * Request body for deleting the account. It carries a picture value, a numeric reason type and
 * free-text reason next to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class DeleteAccountReq extends ApiBaseParams {

    /**
     * The JSON keys cross over the Java names: photoUrl is sent as pictures, reason as type, and
     * otherReason as reason.
     */
    @SerializedName("pictures")
    private String photoUrl;
    @SerializedName("type")
    private int reason;
    @SerializedName("reason")
    private String otherReason;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public DeleteAccountReq() {
    }

    public DeleteAccountReq(String photoUrl, int reason, String otherReason) {
        this.photoUrl = photoUrl;
        this.reason = reason;
        this.otherReason = otherReason;
    }
}
