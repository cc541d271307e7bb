/*
 * Implements ILoading with one lazily built, non-cancelable DialogX CustomDialog that is reused
 * across calls and sits over a tinted mask. Each showLoadingDialog call resets the message
 * TextView before showing the dialog. dismissLoadingDialog hides the dialog if it exists, and
 * showMsg sends non-empty text to ErrorToast with the application context.
 */
package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;

public class MaskLoadingMsgImpl implements ILoading {

    /**
     * Null until the first showLoadingDialog call, then shared by every later show and dismiss.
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
            // The mask color is resolved once, when the dialog is built, from the context of that
            // first call. Later calls reuse it whatever context they pass.
            mLoadingDialog.setMaskColor(ContextCompat.getColor(context, R.color.C_8C262626));
        }
        // Looked up on each call because the dialog is reused, so the text and visibility from the
        // previous call must be overwritten.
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
        // Null or empty messages are ignored, so no blank toast appears.
        if (StringUtils.isEmpty(msg)) return;
        ErrorToast.show(Utils.getApp(), msg);
    }
}
