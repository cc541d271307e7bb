/*
 * Holds the upload credentials and target from a reply. Every field is read-only and stays null
 * when the reply omits its key.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary (STS) upload credentials and the place to upload to. fileDir ends with "/".
 */
public class AliOssResp {

    @SerializedName("access_key_id")
    private String accessKey;
    @SerializedName("access_key_secret")
    private String accessKeySecret;
    @SerializedName("security_token")
    private String securityToken;
    @SerializedName("bucket_name")
    private String bucketName;
    @SerializedName("end_point")
    private String endPoint;
    /**
     * Since fileDir ends with "/", a file name is appended with no extra separator, for example
     * fileDir plus "a.jpg".
     */
    @SerializedName("file_dir")
    private String fileDir;

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFileDir() {
        return fileDir;
    }
}
