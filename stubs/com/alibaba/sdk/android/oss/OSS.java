// Stand-in for Aliyun OSS's OSS client interface: a blocking upload of one object.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.IOException;

public interface OSS {
    void putObject(PutObjectRequest request) throws IOException;
}
