/*
 * View contract with loading-dialog and message display, a lifecycle provider, and an onError hook
 * that CallBack calls after closing the loading dialog.
 */
package com.library.zldbaselibrary.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle4.LifecycleProvider;

public interface BaseView {

    void showLoadingDialog(Context mContext,String msg);

    void dismissLoadingDialog();

    void showMsg(String msg);

    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider();

    public void onError(Throwable t);
}
