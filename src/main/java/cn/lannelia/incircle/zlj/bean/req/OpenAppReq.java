package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Start-up report; deviceInfo is a JSON text describing the device and app.
 */
public class OpenAppReq extends ApiBaseParams {

    @SerializedName("device_info")
    private String deviceInfo;

    public OpenAppReq() {
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
