/*
 * Lets the user switch private mode with a checkbox and returns the last known mode to the calling
 * screen. The starting state comes from FastUserUtil's cached user detail, where a mode of 2 shows
 * the box checked. A click either goes straight to the presenter or opens a dialog that sends VIP
 * users to the presenter and everyone else to VipActivityDialogStyle. Presenter results come back
 * through onPrivateModeSetSuccess or onPrivateModeSetFailed, which set the checkbox from the
 * reported or locally stored mode.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.PrivateSettingsPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.PrivateSettingsContact;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class PrivateSettingsActivity extends BaseTitleBarActivity<PrivateSettingsContact.View, PrivateSettingsPresenter> implements PrivateSettingsContact.View{

    private CheckBox mPrivateCb;
    /**
     * Stays -1 when there is no cached user detail and no successful change, and callers then
     * receive -1 as the result.
     */
    private int mCurrentPrivateMode = -1;

    public final static String KEY_PRIVATE_MODE = "KEY_PRIVATE_MODE";
    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        mTitleTv.setText(R.string.privacy_settings);


        mPrivateCb = findViewById(R.id.mPrivateCb);
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail != null) {
            mCurrentPrivateMode = userDetail.getPrivateMode();
            mPrivateCb.setChecked(mCurrentPrivateMode == 2);
        }

        mPrivateCb.setOnClickListener(view -> {
            // Clicking a CheckBox toggles it by itself, so in the else branch the box is forced
            // back to unchecked; any change only happens through the dialog.
            if (FastUserUtil.getInstance().getUserDetail() != null && FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2) {
                showLoadingDialog(this, null);
                mPresenter.setPrivateMode();
            } else {
                mPrivateCb.setChecked(false);
                showOpenPrivateModelHint();
            }
        });
    }

    private void showOpenPrivateModelHint() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_open_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView cancel = v.findViewById(R.id.mCancelTv);
                TextView turnOn = v.findViewById(R.id.mTurnOnTv);

                cancel.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });

                turnOn.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The dialog is dismissed first, so it is gone whether the presenter call
                        // or the VIP screen follows.
                        dialog.dismiss();
                        if (FastUserUtil.getInstance().isVip()) {
                            showLoadingDialog(PrivateSettingsActivity.this, null);
                            mPresenter.setPrivateMode();
                        } else {
                            Intent intent = new Intent(PrivateSettingsActivity.this, VipActivityDialogStyle.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_private_settings;
    }

    @Override
    public PrivateSettingsPresenter initPresenter() {
        return new PrivateSettingsPresenter();
    }

    @Override
    public void onPrivateModeSetSuccess(int privateMode) {
        // Stored so that finish() returns the new mode to the caller.
        mCurrentPrivateMode = privateMode;
        dismissLoadingDialog();
        mPrivateCb.setChecked(privateMode == 2);
    }

    @Override
    public void onPrivateModeSetFailed() {
        // The box is set back from the presenter's locally stored detail; if that detail is null,
        // the box is left as it is.
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if (userDetailByLocal != null) {
            int privateMode = userDetailByLocal.getPrivateMode();
            mPrivateCb.setChecked(privateMode == 2);
        }
    }

    @Override
    public void finish() {
        // Because finish() is overridden, every close that goes through it reports RESULT_OK with
        // the current mode, even when the mode never changed.
        Intent intent = new Intent();
        intent.putExtra(KEY_PRIVATE_MODE, mCurrentPrivateMode);

        setResult(RESULT_OK, intent);
        super.finish();
    }
}
