package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Checks an e-mail code. type must be the op_from the code was sent with (VerifyCodeReq).
 */
public class VerifyUserCodeReq extends ApiBaseParams {

    @SerializedName("verify_code")
    private String code;
    @SerializedName("content")
    private String email;
    @SerializedName("op_from")
    private int type;

    public VerifyUserCodeReq(String code, String email, int type) {
        this.code = code;
        this.email = email;
        this.type = type;
    }
}
