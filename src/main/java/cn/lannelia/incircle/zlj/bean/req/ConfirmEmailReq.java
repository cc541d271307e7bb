/*
 * Request body that confirms an email. It sends content, op_from and an integer verify_code next
 * to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class ConfirmEmailReq extends  ApiBaseParams{

    private String content;
    @SerializedName("op_from")
    private int opFrom;
    @SerializedName("verify_code")
    private int code;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOpFrom() {
        return opFrom;
    }

    public void setOpFrom(int opFrom) {
        this.opFrom = opFrom;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The argument order is content, opFrom, code, which differs from ResetPwdReq's order for
     * similar fields.
     */
    public ConfirmEmailReq(String content, int opFrom, int code) {
        this.content = content;
        this.opFrom = opFrom;
        this.code = code;
    }
}
