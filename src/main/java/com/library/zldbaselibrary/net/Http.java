package com.library.zldbaselibrary.net;

import androidx.lifecycle.Lifecycle;

import cn.lannelia.incircle.zlj.app.App;

import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class Http {

    private static volatile Http mInstance;

    private Http() {
    }

    public static Http getInstance() {
        if (mInstance == null) {
            synchronized (Http.class) {
                if (mInstance == null) {
                    mInstance = new Http();
                }
            }
        }
        return mInstance;
    }

    /**
     * ReqFunc unwraps the data, the call runs on the io scheduler and the result comes back on the
     * main thread, ended when the given lifecycle is destroyed, so a screen that pauses still gets it.
     */
    public <T> void request(Observable<BaseResp<T>> observable, CallBack<T> callBack, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        Observable<T> o = observable.doOnNext(Http::keepServerTime).flatMap(new ReqFunc<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (lifecycleProvider != null) {
            o = o.compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY));
        }
        o.subscribe(callBack);
    }

    /**
     * Every reply carries the server's time (seconds); the app reads it as Hawk "L_SERVER_TIME"
     * in milliseconds once App.isUpdatedServerTime is set.
     */
    public static void keepServerTime(BaseResp<?> resp) {
        if (resp.getServerTime() > 0) {
            Hawk.put("L_SERVER_TIME", resp.getServerTime() * 1000L);
            App.getInstance().isUpdatedServerTime = true;
        }
    }

    public <T> void request(Observable<BaseResp<T>> observable, CallBack<T> callBack) {
        request(observable, callBack, null);
    }
}
