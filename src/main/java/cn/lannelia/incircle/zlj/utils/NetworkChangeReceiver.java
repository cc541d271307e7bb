/*
 * Listens for connectivity-change broadcasts, checks on an IO thread whether the network is
 * usable, and calls the listener on the main thread only when it is. Losing connectivity produces
 * no callback.
 */
package cn.lannelia.incircle.zlj.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * May be null; it is checked before each call.
     */
    private OnNetworkEnabledListener listener;

    public NetworkChangeReceiver(OnNetworkEnabledListener listener) {
        this.listener = listener;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // subscribeOn applies to the source wherever it appears, so NetworkUtils.isAvailable()
            // runs on the IO scheduler; the result is then delivered on the main thread. The
            // subscription is not kept, which is what the CheckResult suppression covers.
            Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(NetworkUtils.isAvailable()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(isEnabled -> {
                        if (isEnabled) {
                            if (listener != null)
                                listener.onEnabled();
                        }
                    });
        }
    }


    public interface OnNetworkEnabledListener {
        void onEnabled();
    }
}
