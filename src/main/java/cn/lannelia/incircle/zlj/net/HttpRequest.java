package cn.lannelia.incircle.zlj.net;

import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.ReqFunc;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The MVVM twin of zldbase Http: unwraps the Api's BaseResp with ReqFunc, runs on io and delivers
 * on the main thread. There is no lifecycle binding; the view model outlives the screen.
 */
public class HttpRequest {

    private static volatile HttpRequest mInstance;

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        if (mInstance == null) {
            synchronized (HttpRequest.class) {
                if (mInstance == null) {
                    mInstance = new HttpRequest();
                }
            }
        }
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> void request(Observable observable, RequestCallback<T> callback) {
        Observable<T> o = observable.doOnNext(resp -> Http.keepServerTime((BaseResp<?>) resp)).flatMap(new ReqFunc<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        o.subscribe(callback);
    }
}
