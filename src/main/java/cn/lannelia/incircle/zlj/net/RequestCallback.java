/*
 * RxJava Observer that reports to an optional BaseViewModel: each item and each error post false
 * to its isLoading, and an error is also posted to requestException. Built without a view model,
 * every callback does nothing.
 */
package cn.lannelia.incircle.zlj.net;

import cn.lannelia.incircle.zlj.viewmodel.BaseViewModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class RequestCallback<T> implements Observer<T> {

    private BaseViewModel viewModel;

    public RequestCallback() {
    }

    public RequestCallback(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        if (viewModel != null) {
            // postValue rather than setValue, so this stays valid when the observer runs off the
            // main thread.
            viewModel.isLoading.postValue(false);
        }
    }

    @Override
    public void onError(Throwable e) {

        if (viewModel != null) {
            viewModel.isLoading.postValue(false);
            viewModel.requestException.postValue(e);
        }
    }

    @Override
    public void onComplete() {

    }
}
