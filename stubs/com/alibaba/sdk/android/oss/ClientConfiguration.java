// Stand-in for Aliyun OSS's ClientConfiguration: holds the network settings the app sets; the
// stand-in client puts objects into a local folder, so none of them comes into play.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int mConnectionTimeout;
    private int mSocketTimeout;
    private int mMaxConcurrentRequest;
    private int mMaxErrorRetry;

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        mMaxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        mMaxErrorRetry = maxErrorRetry;
    }
}
