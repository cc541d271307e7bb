package com.library.zldbaselibrary.net.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope. Status 1 is success; data may still be null then (ReqFunc turns
 * that into EmptyDataException with code 1).
 */
public class BaseResp<T> {
    private int status;
    private String msg;
    private T data;
    @SerializedName("server_time")
    private long serverTime;

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getServerTime() {
        return serverTime;
    }
}
