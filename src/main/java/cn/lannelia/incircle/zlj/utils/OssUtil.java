/*
 * Uploads local files to Alibaba Cloud OSS using the temporary STS credentials, bucket, endpoint
 * and folder carried in AliOssResp. Each upload runs on an RxJava IO thread, and the resulting
 * object keys are delivered to the caller's Observer on the main thread. An object key is the
 * configured folder plus a random UUID and the source file's extension, so uploads never reuse a
 * name. One method uploads a single file and the other a list; a separate helper builds client
 * timeout and retry settings.
 */
package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OssUtil {

    /**
     * Emits one object key. An exception from putObject inside Observable.create is routed to the
     * observer's onError.
     */
    public static void updateFile(String filePath, AliOssResp params, Observer<String> observer) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String suffix = FileUtils.getFileExtension(filePath);
            // For example, a local file ending in ".jpg" with a file directory of "img/" gives the
            // key "img/" + UUID + ".jpg".
            String fileName = UUID.randomUUID().toString() + "." + suffix;

            PutObjectRequest put = new PutObjectRequest(params.getBucketName(),
                    params.getFileDir() + fileName, filePath);

            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(params.getAccessKey(),
                    params.getAccessKeySecret(), params.getSecurityToken());
            OSS oss = new OSSClient(Utils.getApp(), params.getEndPoint(), credentialProvider);
            oss.putObject(put);
            emitter.onNext(put.getObjectKey());
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Uploads the files one after another with a single client and emits all keys once, in input
     * order; an empty list emits an empty result. If one upload throws, the rest are skipped and
     * the error goes to onError, while files already sent stay in the bucket.
     */
    public static void updateFile(List<String> filePath, AliOssResp params, Observer<List<String>> observer) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Throwable {
                PutObjectRequest put;

                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(params.getAccessKey(),
                        params.getAccessKeySecret(), params.getSecurityToken());
                OSS oss = new OSSClient(Utils.getApp(), params.getEndPoint(), credentialProvider);
                List<String> result = new ArrayList<>();
                for (int i = 0; i < filePath.size(); i++) {
                    String suffix = FileUtils.getFileExtension(filePath.get(i));
                    String fileName = UUID.randomUUID().toString() + "." + suffix;
                    put = new PutObjectRequest(params.getBucketName(),
                            params.getFileDir() + fileName, filePath.get(i));

                    oss.putObject(put);
                    // Builds the same string that was passed as the object key above, so the
                    // results match what is stored.
                    result.add(params.getFileDir() + fileName);
                }
                emitter.onNext(result);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Both timeouts are in milliseconds (60 seconds); at most 20 requests run at once, and a
     * failed request is retried up to 2 times.
     */
    public static ClientConfiguration getClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(20); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        return conf;
    }
}
