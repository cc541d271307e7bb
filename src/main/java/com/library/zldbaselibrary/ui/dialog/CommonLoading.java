/*
 * Shows a loading dialog built from the dialog_common layout with an optional message, and shows
 * short toasts; one dialog reference is kept, so dismissLoadingDialog closes the most recent one.
 */
package com.library.zldbaselibrary.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.R;

public class CommonLoading implements ILoading{
    private CustomDialog mDialog;
    @Override
    public void showLoadingDialog(Context mContext,String msg) {
        // Each call builds a new dialog; any earlier one is dismissed first so it is not left
        // open after dismiss.
        if (mDialog != null){
            mDialog.dismiss();
        }
        // onBind runs when the dialog inflates its view, using the msg passed to this call.
        mDialog=CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_common) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        //进行 V 层面的操作
                        TextView mMsgTv =  v.findViewById(R.id.mMsgTv);
                        // A null or empty message hides the text view instead of showing blank
                        // text.
                        if (msg == null || msg.isEmpty()){
                            mMsgTv.setVisibility(View.GONE);
                        }else {
                            mMsgTv.setText(msg);
                        }
                    }
                });
        mDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mDialog != null){
            // mDialog stays set after dismissing, so repeated calls dismiss the same dialog again.
            mDialog.dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }
}
