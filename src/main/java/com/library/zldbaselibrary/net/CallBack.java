/*
 * Base RxJava observer for requests tied to a view: subclasses override onNext for results, while
 * errors close the view's loading dialog and are passed to its onError.
 */
package com.library.zldbaselibrary.net;

import com.library.zldbaselibrary.view.BaseView;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class CallBack<T> implements Observer<T> {
    private final BaseView mView;

    public CallBack(BaseView view) {
        mView = view;
    }

    @Override public void onSubscribe(@NonNull Disposable d) {

    }

    @Override public void onNext(@NonNull T resp) {
    }

    @Override public void onError(@NonNull Throwable e) {
        // With a null view the error is silently dropped.
        if (mView != null){
            mView.dismissLoadingDialog();
            mView.onError(e);
        }
    }

    @Override public void onComplete() {
    }
}
