/*
 * PrivateModeResp holds one int flag read from "is_hide". It is kept as the raw int and is 0 when
 * the key is missing.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class PrivateModeResp {

    @SerializedName("is_hide")
    private int isPrivateMode;

    public PrivateModeResp(int isPrivateMode) {
        this.isPrivateMode = isPrivateMode;
    }

    public PrivateModeResp() {
    }

    public int getIsPrivateMode() {
        return isPrivateMode;
    }

    public void setIsPrivateMode(int isPrivateMode) {
        this.isPrivateMode = isPrivateMode;
    }
}
