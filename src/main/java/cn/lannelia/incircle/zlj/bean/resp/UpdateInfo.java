package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of common/softUpdate. status 3 offers an optional update, 4 forces it.
 */
public class UpdateInfo {

    private int status;
    private String content;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
