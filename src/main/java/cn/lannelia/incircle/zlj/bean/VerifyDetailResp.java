/*
 * Identity verification result read by Gson: identity_audit_status maps to verifyState and
 * identity_picurl to failedPicUrl. Both values can also be set directly through the two-argument
 * constructor or the setters.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyDetailResp {

    @SerializedName("identity_audit_status")
    private int verifyState;
    @SerializedName("identity_picurl")
    private String failedPicUrl;

    public VerifyDetailResp(int verifyState, String failedPicUrl) {
        this.verifyState = verifyState;
        this.failedPicUrl = failedPicUrl;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public String getFailedPicUrl() {
        return failedPicUrl;
    }

    public void setFailedPicUrl(String failedPicUrl) {
        this.failedPicUrl = failedPicUrl;
    }
}
