package com.library.zldbaselibrary.exception;

/**
 * A successful reply (code 1) without data. Not a ReqException: callers test ReqException first
 * and EmptyDataException after it, and the base views' error toasts only handle ReqException.
 * originJson is taken for the same constructor shape as ReqException; nothing reads it back.
 */
public class EmptyDataException extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public EmptyDataException(int code, String msg, String originJson) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
