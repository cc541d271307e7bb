/*
 * LoginInfo is the Gson-mapped login result. It carries the app's user id and session token, a
 * separate "hxim" login token and username, and a device-changed indicator.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {
    @SerializedName("user_id")
    private int userId;
    private String token;
    @SerializedName("hxim_login_token")
    private String hxLoginToken;
    @SerializedName("hxim_username")
    private String hxUserName;
    //是否换设备登录
    @SerializedName("device_changed")
    private int isChangedDevice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHxLoginToken() {
        return hxLoginToken;
    }

    public void setHxLoginToken(String hxLoginToken) {
        this.hxLoginToken = hxLoginToken;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public int getIsChangedDevice() {
        return isChangedDevice;
    }

    public void setIsChangedDevice(int isChangedDevice) {
        this.isChangedDevice = isChangedDevice;
    }

    /**
     * isChangedDevice is left out, so an instance made here reports 0 until setIsChangedDevice is
     * called.
     */
    public LoginInfo(int userId, String token, String hxLoginToken, String hxUserName) {
        this.userId = userId;
        this.token = token;
        this.hxLoginToken = hxLoginToken;
        this.hxUserName = hxUserName;
    }
}
