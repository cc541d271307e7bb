package com.library.zldbaselibrary.exception;

/**
 * A reply whose status is not success. originJson is the whole reply as JSON (may be null), so
 * callers can read its data back as a BaseResp.
 */
public class ReqException extends Exception {
    private final int errorCode;
    private final String errorMsg;
    private final String originJsonStr;

    public ReqException(int code, String msg, String originJson) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
        this.originJsonStr = originJson;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOriginJsonStr() {
        return originJsonStr;
    }
}
