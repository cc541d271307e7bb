/*
 * The fragment form of the MVP base: the fragment is the presenter's view, and loading and message
 * calls go to the ILoading from initLoading. Because initView runs later, from
 * BaseFragment.onViewCreated, the presenter is already attached there.
 */
package com.library.zldbaselibrary.ui.fragment;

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
 * The presenter is attached in onCreate, before the view is made and initView runs, and detached
 * in onDestroy.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView {

    public P mPresenter;
    private ILoading mLoading;
    private LifecycleProvider<Lifecycle.Event> mLifecycleProvider;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the fragment's own lifecycle, not its view's: requests that Http binds until
        // ON_DESTROY keep running while the view is torn down on the back stack and may answer
        // with no view present.
        mLifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        mLoading = initLoading();
        mPresenter = initPresenter();
        // Unchecked cast, as in the activity base: the subclass is expected to implement V.
        mPresenter.attach((V) this);
    }

    public abstract P initPresenter();

    /**
     * Called once per onCreate; override it to change the loading and message UI.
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

    /**
     * The presenter is detached here rather than in onDestroyView, so it stays attached while the
     * fragment's view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
