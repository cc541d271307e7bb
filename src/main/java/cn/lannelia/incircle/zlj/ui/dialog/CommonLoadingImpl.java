/*
 * Implements ILoading with one lazily built, non-cancelable DialogX CustomDialog for loading and
 * toasts for messages. The dialog is kept and reused across calls, and each message method drops
 * null or empty text before showing anything.
 */
package cn.lannelia.incircle.zlj.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class CommonLoadingImpl implements ILoading {
    /**
     * Created on the first showLoading and kept for reuse; null means loading was never shown.
     */
    private CustomDialog customDialog;

    @Override
    public void showLoading(Context context, String msg) {
        if (customDialog == null) {
            customDialog = CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.view_common_loading) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {

                        }
                    }).setCancelable(false);
        }
        // Repeat calls while the dialog is already visible do nothing.
        if (!customDialog.isShow()) {
            customDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Before any showLoading there is no dialog to dismiss, so it returns.
        if (customDialog == null) {
            return;
        }
        customDialog.dismiss();
    }

    @Override
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showShort(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        // Error text goes through ErrorToast with the application context; the long variant passes
        // true as well.
        ErrorToast.show(Utils.getApp(), errorMsg);
    }

    @Override
    public void showLongMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showLong(msg);
    }

    @Override
    public void showLongErrorMsg(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        ErrorToast.show(Utils.getApp(), errorMsg, true);
    }
}
