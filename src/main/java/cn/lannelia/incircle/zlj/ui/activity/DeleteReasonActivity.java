/*
 * Shows the follow-up screen for a chosen deletion reason and performs the final deletion. The
 * reason code, the reason-7 text and the photo paths come from the extras that
 * DeleteAccountActivity sets. Codes 1 and 2 get one title, one description and a button to the
 * main page; higher codes get another set and a button to feedback. Confirming goes through two
 * dialogs, a notice and then a typed confirmation word, before the presenter's deleteAccount call.
 * Cancel in either dialog opens SettingsActivity and closes this screen. onAccountDeleteSuccess
 * clears stored login data and restarts at GetStartedActivity.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.presenter.DeleteReasonPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.DeleteReasonContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * 删除账号原因页面
 */
public class DeleteReasonActivity extends BaseTitleBarActivity<DeleteReasonContact.View, DeleteReasonPresenter> implements DeleteReasonContact.View {
    /**
     * Extra keys shared with DeleteAccountActivity, which fills them before starting this screen.
     */
    public static final String EXTRA_KEY_OTHER_REASON = "EXTRA_KEY_OTHER_REASON";
    public static final String EXTRA_KEY_REASON = "EXTRA_KEY_REASON";
    public static final String EXTRA_KEY_PIC = "EXTRA_KEY_PIC";

    /**
     * Defaults to 1, so a missing intent or extra selects the first title set and the main-page
     * button.
     */
    private int reason = 1;
    /**
     * After initView this is never null: a missing or empty extra becomes an empty string.
     */
    private String otherReasonContent = "";
    /**
     * Cropped photo file paths, passed unchanged to the presenter.
     */
    private ArrayList<String> deleteAccountBeans = new ArrayList<>();


    @NonNull
    @Override
    public DeleteReasonPresenter initPresenter() {
        return new DeleteReasonPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_delete_reason;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        TextView reasonTitleTv = findViewById(R.id.mReasonTitleTv);
        TextView reasonDescTv = findViewById(R.id.mDeleteReasonDescTv);
        TextView discoverMoreTv = findViewById(R.id.mDiscoverMoreTv);
        TextView deleteTrueTv = findViewById(R.id.mDeleteTrueTv);

        titleTv.setText(getString(R.string.delete_account));

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        if (intent != null) {
            reason = intent.getIntExtra(EXTRA_KEY_REASON, 1);
            otherReasonContent = intent.getStringExtra(EXTRA_KEY_OTHER_REASON);
            deleteAccountBeans = intent.getStringArrayListExtra(EXTRA_KEY_PIC);

            if (TextUtils.isEmpty(otherReasonContent)) {
                otherReasonContent = "";
            }

            // Codes 1 and 2 share the first title and description, and 3 to 7 share the second.
            // Example: reason 7 shows delete_reason_title_2.
            if (reason <= 2) {
                reasonTitleTv.setText(R.string.delete_reason_title_1);
                reasonDescTv.setText(R.string.delete_reason_desc_1);
            } else {
                reasonTitleTv.setText(R.string.delete_reason_title_2);
                reasonDescTv.setText(R.string.delete_reason_desc_2);
            }
        }

        // The same split chooses the button: above 2 it offers feedback, otherwise discovering
        // more people.
        discoverMoreTv.setText(getString(reason > 2 ? R.string.feedback_to_us : R.string.discover_more_people));

        discoverMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();

                // Above 2 the button opens FeedbackActivity with type 2; otherwise it opens
                // MainActivity at page 0.
                if (reason > 2) {
                    intent.setClass(DeleteReasonActivity.this, FeedbackActivity.class);

                    intent.putExtra("KEY_OSS_TYPE", 2);
                } else {
                    intent.setClass(DeleteReasonActivity.this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                }

                startActivity(intent);
                // Either target replaces this screen, so going back does not return to the
                // deletion flow.
                finish();
            }
        });

        deleteTrueTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPleaseNoteDialog();
            }
        });
    }

    /**
     * First step of the deletion: a notice dialog. Only its Delete button leads on to the typed
     * confirmation.
     */
    private void showPleaseNoteDialog() {
        CustomDialog
                .show(new OnBindView<CustomDialog>(R.layout.dialog_please_note) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        TextView deleteTv = v.findViewById(R.id.mDeleteTv);

                        cancelTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // Cancel leaves the flow entirely by opening SettingsActivity and
                                // closing this screen.
                                startActivity(new Intent(DeleteReasonActivity.this, SettingsActivity.class));
                                finish();
                            }
                        });
                        deleteTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // The notice dialog is dismissed before the input dialog opens, so
                                // only one dialog shows at a time.
                                showInputDialog();
                            }
                        });
                    }
                })
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }

    private void showInputDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_account_input) {
            @Override
            public void onBind(CustomDialog deleteDialog, View v) {
                EditText mInputEt = v.findViewById(R.id.mInputEt);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView deleteTv = v.findViewById(R.id.mDeleteTv);
                ConstraintLayout rootLayout = v.findViewById(R.id.mRootCl);

                cancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        deleteDialog.dismiss();
                        // Same exit as the notice dialog's Cancel: back to SettingsActivity, with
                        // this screen closed.
                        startActivity(new Intent(DeleteReasonActivity.this, SettingsActivity.class));
                        finish();
                    }
                });
                deleteTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The input must equal the literal confirmation word once surrounding
                        // spaces are trimmed. Anything else shows a toast and keeps the dialog
                        // open.
                        if (mInputEt.getText().toString().trim().equals("删除")) {
                            deleteDialog.dismiss();
                            // The loading overlay stays up until onAccountDeleteSuccess dismisses
                            // it.
                            showLoadingDialog(DeleteReasonActivity.this, null);
                            // Other-reason text is sent only for code 7; otherwise null is passed.
                            mPresenter.deleteAccount(reason, reason == 7 ? otherReasonContent : null, deleteAccountBeans);
                        } else {
                            // The toast uses the application context and sits at the top, 100 dp
                            // down.
                            ErrorToast.show(Utils.getApp(), getString(R.string.please_enter_delete), Gravity.TOP, SizeUtils.dp2px(100));
                        }
                    }
                });

                rootLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        KeyboardUtils.hideSoftInput(DeleteReasonActivity.this);
                    }
                });
            }
        })
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);

    }

    @NonNull
    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    public void onAccountDeleteSuccess() {
        dismissLoadingDialog();

        // Closes every activity except the newest, which is this one; it stays until finish() at
        // the end.
        ActivityUtils.finishAllActivitiesExceptNewest();
        // Started before this activity finishes, so it becomes the screen shown.
        startActivity(new Intent(this, GetStartedActivity.class));

        // Clears the stored login info and user detail, and resets the sync flag in Hawk storage.
        Hawk.delete("O_LOGIN_INFO");
        Hawk.delete("O_USER_DETAIL");
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);

        // Drops the long-lived connection held by LongConnectUtil's shared instance.
        LongConnectUtil.getInstance().disconnection();

        finish();
    }
}
