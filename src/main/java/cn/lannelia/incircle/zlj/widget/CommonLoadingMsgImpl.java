/*
 * Implements the ILoading contract with one DialogX CustomDialog that is built on first use, made
 * non-cancelable and reused for every later call, plus a toast path for messages.
 * showLoadingDialog builds the dialog if needed, then resets its message TextView and shows it.
 * dismissLoadingDialog hides the dialog if it was ever built, and showMsg sends non-empty text to
 * ErrorToast with the application context.
 */
package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;

public class CommonLoadingMsgImpl implements ILoading {

    /**
     * Null until the first showLoadingDialog call, then kept and reused by every later show and
     * dismiss.
     */
    private CustomDialog mLoadingDialog;

    @Override
    public void showLoadingDialog(Context context, String tips) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_loading) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {

                        }
                    });
            mLoadingDialog.setCancelable(false);
        }
        // Looked up on every call because the dialog instance is shared, so the text and
        // visibility left over from the last call must be reset.
        TextView mLoadingMsgTv = ((TextView) mLoadingDialog.getCustomView().findViewById(R.id.mLoadingMsgTv));
        if (tips == null || tips.isEmpty()) {
            mLoadingMsgTv.setVisibility(View.GONE);
        } else {
            mLoadingMsgTv.setText(tips);
            mLoadingMsgTv.setVisibility(View.VISIBLE);
        }
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        // Null or empty messages are dropped, so no blank toast is shown.
        if (StringUtils.isEmpty(msg)) return;
        ErrorToast.show(Utils.getApp(), msg);
    }
}
