// Stand-in for Aliyun OSS's OSSStsTokenCredentialProvider: holds the temporary STS credentials
// the app is given; the stand-in client does not check them.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider {
    private final String mAccessKeyId;
    private final String mSecretKeyId;
    private final String mSecurityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        mAccessKeyId = accessKeyId;
        mSecretKeyId = secretKeyId;
        mSecurityToken = securityToken;
    }
}
