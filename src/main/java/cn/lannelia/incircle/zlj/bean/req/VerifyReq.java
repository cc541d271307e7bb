/*
 * Request carrying one picture URL string, written under identity_picurl although the Java
 * property is verifyPhotoUrl.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class VerifyReq extends ApiBaseParams {

    @SerializedName("identity_picurl")
    private String verifyPhotoUrl;

    public VerifyReq(String verifyPhotoUrl) {
        this.verifyPhotoUrl = verifyPhotoUrl;
    }

    public VerifyReq() {
    }

    public String getVerifyPhotoUrl() {
        return verifyPhotoUrl;
    }

    public void setVerifyPhotoUrl(String verifyPhotoUrl) {
        this.verifyPhotoUrl = verifyPhotoUrl;
    }
}
