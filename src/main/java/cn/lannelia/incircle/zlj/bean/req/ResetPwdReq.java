/*
 * Request body for resetting the password. It sends password, content, verify_code and op_from
 * next to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class ResetPwdReq extends ApiBaseParams{

    /**
     * The Java name pwd maps to the JSON key password.
     */
    @SerializedName("password")
    private String pwd;
    private String content;
    @SerializedName("verify_code")
    private int verifyCode;
    @SerializedName("op_from")
    private int opFrom;

    public ResetPwdReq() {

    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getOpFrom() {
        return opFrom;
    }

    public void setOpFrom(int opFrom) {
        this.opFrom = opFrom;
    }

    /**
     * The argument order is pwd, content, verifyCode, opFrom. Because verifyCode and opFrom are
     * both ints, passing them swapped still compiles.
     */
    public ResetPwdReq(String pwd, String content, int verifyCode, int opFrom) {
        this.pwd = pwd;
        this.content = content;
        this.verifyCode = verifyCode;
        this.opFrom = opFrom;
    }
}
