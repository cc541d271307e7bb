package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Built empty, then given the new password by setNewPwd; Gson sends it as new_password.
 */
public class ChangePwdReq extends ApiBaseParams {

    @SerializedName("new_password")
    private String newPwd;

    public ChangePwdReq() {
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
