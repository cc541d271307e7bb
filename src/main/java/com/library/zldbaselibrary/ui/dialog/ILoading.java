/*
 * Contract for showing and dismissing a loading dialog and showing short messages.
 */
package com.library.zldbaselibrary.ui.dialog;

import android.content.Context;

public interface ILoading {

    void showLoadingDialog(Context context,String msg);

    void dismissLoadingDialog();

    void showMsg(String msg);
}
