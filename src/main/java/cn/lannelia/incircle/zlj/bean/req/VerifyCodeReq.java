/*
 * Request pairing an opFrom code, sent as op_from, with a content string sent under the key
 * content.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeReq extends ApiBaseParams {
    /**
     * 操作来源
     */
    @SerializedName("op_from")
    private  int opFrom;

    private String content;

    public int getOpFrom() {
        return opFrom;
    }

    public void setOpFrom(int opFrom) {
        this.opFrom = opFrom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public VerifyCodeReq() {
    }

    /**
     * opFrom is a primitive int, so it is always serialized and stays 0 when only the no-arg
     * constructor is used.
     */
    public VerifyCodeReq(int opFrom, String content) {
        this.opFrom = opFrom;
        this.content = content;
    }
}
