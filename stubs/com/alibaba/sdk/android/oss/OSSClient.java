// Stand-in for Aliyun OSS's OSSClient: there is no cloud, so putObject copies the local file to
// <folder>/<object key>, the folder being the Java system property incircle.oss.dir, or
// <app cache dir>/oss when unset. The endpoint and credentials are not used.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSClient implements OSS {
    private final File mRoot;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider) {
        String dir = System.getProperty("incircle.oss.dir");
        mRoot = dir != null ? new File(dir) : new File(context.getCacheDir(), "oss");
    }

    @Override
    public void putObject(PutObjectRequest request) throws IOException {
        File target = new File(mRoot, request.getObjectKey());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        Files.copy(new File(request.getUploadFilePath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
