// Stand-in for Aliyun OSS's PutObjectRequest: which local file goes to which bucket and key.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private final String mBucketName;
    private final String mObjectKey;
    private final String mUploadFilePath;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        mUploadFilePath = uploadFilePath;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }
}
