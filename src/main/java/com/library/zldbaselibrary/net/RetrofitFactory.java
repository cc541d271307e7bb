package com.library.zldbaselibrary.net;

import cn.lannelia.incircle.zlj.bean.LockDetail;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static volatile RetrofitFactory mInstance;
    private final Retrofit mRetrofit;

    /**
     * The base URL is read once, when the first request builds the factory.
     */
    private RetrofitFactory() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(EnvironmentUtil.getBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(RetrofitFactory::postLockDetail).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    /**
     * A locked account's reply (-11001) carries the lock reason and time in its data; they are
     * read from the raw reply (the call's own bean type would drop them) and left as the sticky
     * LockDetail that LockedActivity shows.
     */
    private static Response postLockDetail(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        try {
            JsonObject reply = new JsonParser().parse(response.peekBody(Long.MAX_VALUE).string()).getAsJsonObject();
            if (reply.has("status") && reply.get("status").getAsInt() == -11001 && reply.has("data") && reply.get("data").isJsonObject()) {
                EventBus.getDefault().postSticky(new Gson().fromJson(reply.get("data"), LockDetail.class));
            }
        } catch (RuntimeException notJson) {
            // Not a JSON reply (a web page, an upload): nothing to read.
        }
        return response;
    }

    public static RetrofitFactory getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitFactory.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitFactory();
                }
            }
        }
        return mInstance;
    }

    public <T> T create(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }
}
