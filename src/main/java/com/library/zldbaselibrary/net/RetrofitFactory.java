package com.library.zldbaselibrary.net;

import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static RetrofitFactory mInstance;
    private final Retrofit mRetrofit;

    /**
     * The base URL is read once, when the first request builds the factory.
     */
    private RetrofitFactory() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(EnvironmentUtil.getBaseUrl())
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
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
