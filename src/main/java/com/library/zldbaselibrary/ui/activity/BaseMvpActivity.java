/*
 * Base for screens built as MVP, where the activity is itself the presenter's view. Loading,
 * dialog and message calls go to the ILoading that initLoading returns, and presenters reach the
 * screen's lifecycle through getLifecycleProvider.
 */
package com.library.zldbaselibrary.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.dialog.CommonLoading;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.view.BaseView;
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle4.LifecycleProvider;

/**
 * onCreate order: content view (BaseActivity), lifecycle provider, loading, presenter attached,
 * then initView. The presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    /**
     * Null until onCreate has run initPresenter; subclasses read it from initView on.
     */
    public P mPresenter;
    private ILoading mLoading;
    private LifecycleProvider<Lifecycle.Event> mLifecycleProvider;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the presenter is attached, so getLifecycleProvider already answers when
        // attach and initView run.
        mLifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        // Set before initView, so a subclass may show a loading dialog there; any of the three
        // forwarding methods called before onCreate would meet a null.
        mLoading = initLoading();
        mPresenter = initPresenter();
        // The cast is unchecked: the subclass is expected to implement V itself, and nothing here
        // checks it.
        mPresenter.attach((V) this);
        initView(savedInstanceState);
    }

    public abstract P initPresenter();

    public void initView(Bundle savedInstanceState) {
    }

    /**
     * Called once per onCreate; override it to swap the loading and message UI for the whole
     * screen.
     */
    public ILoading initLoading() {
        return new CommonLoading();
    }

    @Override
    public void showLoadingDialog(Context mContext, String msg) {
        mLoading.showLoadingDialog(mContext, msg);
    }

    @Override
    public void dismissLoadingDialog() {
        mLoading.dismissLoadingDialog();
    }

    @Override
    public void showMsg(String msg) {
        mLoading.showMsg(msg);
    }

    @Override
    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        return mLifecycleProvider;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
