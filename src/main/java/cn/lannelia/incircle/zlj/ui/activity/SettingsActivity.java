/*
 * Runs the settings screen through a presenter in the SettingsContact view contract. initView
 * wires each row to a web page, another screen, a confirmation dialog or a presenter call. It also
 * reads the cached user detail and update data stored in Hawk. Presenter results come back through
 * the View callbacks below: update info, sign-out, account deletion and private mode. Those
 * callbacks dismiss the loading dialog that was shown before the call, except after a private-mode
 * failure. The update badge and the About row's click behaviour are set first by checkUpdate from
 * cached data. getUpdateInfoSuccess replaces them when the presenter answers.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.PreloadDataStatus;
import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.SettingsPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.SettingsContact;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The base class supplies mPresenter, mTitleTv and the loading helpers used here. It gets the
 * presenter from initPresenter, the loading view from initLoading and the content layout from
 * layoutId.
 */
public class SettingsActivity extends BaseTitleBarActivity<SettingsContact.View, SettingsPresenter> implements SettingsContact.View {

    /**
     * These views are fields because callbacks outside initView update them: the email result,
     * update info and private-mode results. Views used only for click wiring stay local to
     * initView.
     */
    private TextView mConfirmEmailTv, mConfirmedEmailTv,mPermissionManagerTv;
    private CircleImageView mUpdateStatusCiv;
    private ConstraintLayout mAboutCl;
    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * activity is constructed, before it is started, as the Activity Result API requires. The
     * Integer input is ignored and always opens EmailConfirmActivity. parseResult turns RESULT_OK
     * into 1 and any other result code into 0.
     */
    private final ActivityResultLauncher<Integer> mConfirmEmailLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
            return new Intent(SettingsActivity.this, EmailConfirmActivity.class);
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            if (i == RESULT_OK) {
                return 1;
            }
            return 0;
        }
    }, integer -> {
        // Only a successful confirmation rereads the local user detail, so the verified address
        // appears without restarting the screen. A cancelled result leaves the views as they were.
        if (integer == 1) {
            UserDetail userDetail = mPresenter.getUserDetailByLocal();
            // This is the same check initView uses on entry: the address is shown only when the
            // cached detail has isVerifyEmail equal to 2.
            if (userDetail != null && userDetail.getIsVerifyEmail() == 2) {
                mConfirmedEmailTv.setText(userDetail.getEmail());
                mConfirmedEmailTv.setVisibility(View.VISIBLE);
            }
        }
    });
    /**
     * The check box mirrors the cached privateMode value, and it is reverted when a presenter call
     * fails.
     */
    private CheckBox mPrivateCb;

    @Override
    public SettingsPresenter initPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        TextView mVersionNameTv = findViewById(R.id.mVersionNameTv);
        TextView mLogoutTv = findViewById(R.id.mLogoutTv);
        TextView mDeleteAccountTv = findViewById(R.id.mDeleteAccountTv);
        TextView mTermsOfUseTv = findViewById(R.id.mTermsOfUseTv);
        TextView mPrivacyPolicyTv = findViewById(R.id.mPrivacyPolicyTv);
        TextView mPwdTv = findViewById(R.id.mPwdTv);
        TextView mCommunityRuleTv = findViewById(R.id.mCommunityRuleTv);
        mConfirmEmailTv = findViewById(R.id.mConfirmEmailTv);
        TextView mSoftAppealTv = findViewById(R.id.mSoftAppealTv);
        TextView mRefundTv = findViewById(R.id.mRefundTv);
        mConfirmedEmailTv = findViewById(R.id.mConfirmedEmailTv);
        mPermissionManagerTv = findViewById(R.id.mPermissionManagerTv);
        mUpdateStatusCiv = findViewById(R.id.mUpdateStatusCiv);
        mAboutCl = findViewById(R.id.mAboutCl);
        mPrivateCb = findViewById(R.id.mPrivateCb);

        // The version label is filled from the string resource with the installed app's version
        // name as its format argument.
        mVersionNameTv.setText(getString(R.string.version, AppUtils.getAppVersionName()));
        mLogoutTv.setOnClickListener(view -> showLogOutDialog());
        mDeleteAccountTv.setOnClickListener(view -> showDeleteAccountDialog());
        // Navigation rows use SingleClickListener, while the logout and delete rows use plain
        // lambdas that only open a dialog.
        mTermsOfUseTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?" +
                        "package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        mPrivacyPolicyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // This follows the same pattern as the terms page, only with the privacypolicy
                // path. WebActivity reads the address from the "URL" extra.
                String url = EnvironmentUtil.getBaseUrl() +
                        "index/webpage/privacypolicy?" +
                        "package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        mPwdTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(SettingsActivity.this, PwdActivity.class));
            }
        });
        mSoftAppealTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                // FeedbackActivity receives a fixed title and an OSS type of 2 through these two
                // extras.
                intent.putExtra("KEY_TITLE", "软件申述");
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });
        mRefundTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The query is filled positionally. A service URL "S" gives
                // "S?c2=<package>&c3=android&c4=<channel>&c5=<versionName>".
                String url = String.format("%s?c2=%s&c3=android&c4=%s&c5=%s",
                        CommonInfo.getInstance().getCustomerServiceUrl(),
                        AppUtils.getAppPackageName(),
                        ChannelUtil.getInstance().getChannel(),
                        AppUtils.getAppVersionName());
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        mTitleTv.setText(getString(R.string.settings));
        mTitleTv.setTextSize(20);
        mCommunityRuleTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // This uses the same query layout as the other web pages, with the communityRules
                // path.
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/communityRules?" +
                        "package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        // On entry the verified email is shown only for a cached detail with isVerifyEmail 2.
        // Otherwise the view keeps the visibility set in the layout.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null && userDetail.getIsVerifyEmail() == 2) {
            mConfirmedEmailTv.setText(userDetail.getEmail());
            mConfirmedEmailTv.setVisibility(View.VISIBLE);
        }
        mConfirmEmailTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The 0 argument has no effect because createIntent ignores its input.
                mConfirmEmailLauncher.launch(0);
            }
        });
        // This runs after the update badge and the About row have been looked up, because
        // checkUpdate changes both.
        checkUpdate();
        // A CheckBox toggles itself before its click listener runs, so the branch reads the cached
        // privateMode, not the box. When that value is 2 the presenter is called at once with a
        // loading dialog. Otherwise the box is unchecked again and the hint dialog decides whether
        // to call it. The outcome arrives in onPrivateModeSetSuccess or onPrivateModeSetFailed.
        mPrivateCb.setOnClickListener(v -> {
            if (FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2) {
                showLoadingDialog(this, null);
                mPresenter.setPrivateMode();
            } else {
                mPrivateCb.setChecked(false);
                showOpenPrivateModelHint();
            }
        });

        mPermissionManagerTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
             startActivity(new Intent(SettingsActivity.this, PermissionManagerActivity.class));
            }
        });

        // setChecked does not fire an OnClickListener, so this initial sync makes no presenter
        // call.
        mPrivateCb.setChecked(FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2);
    }
    /**
     * A cancellable dialog asks before private mode is changed. Cancel only closes it, and the box
     * stays unchecked because the click listener already reverted it.
     */
    private void showOpenPrivateModelHint() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_open_hint) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTurnOnTv = v.findViewById(R.id.mTurnOnTv);

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });
                mTurnOnTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The dialog is closed before the loading dialog appears, so the two are
                        // not shown together, and only then does the presenter request start.
                        dialog.dismiss();
                        showLoadingDialog(SettingsActivity.this,null);
                        mPresenter.setPrivateMode();
                    }
                });
            }
        })
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
        ;
    }
    /**
     * Cached data is used when preload status says a soft update was fetched and update info is
     * stored. If the preload status is missing, its soft-update flag is false, or the update info
     * is missing, it asks the presenter instead. That answer arrives in getUpdateInfoSuccess. Only
     * the cached path binds the About row here.
     */
    public void checkUpdate() {
        // The default covers an absent key. The null check below still covers a stored null.
        PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", new PreloadDataStatus(false, false));
        if (preloadDataStatus == null) {
            mPresenter.checkUpdate();
            return;
        }
        if (!preloadDataStatus.isSoftUpdate()) {
            mPresenter.checkUpdate();
            return;
        }
        UpdateInfo updateInfo = Hawk.get("O_UPDATE_INFO", null);
        if (updateInfo == null) {
            mPresenter.checkUpdate();
            return;
        }
        // The status is copied into a local variable so the lambdas below can capture it. Later
        // clicks use the value from this call.
        int status = updateInfo.getStatus();
        mUpdateStatusCiv.setVisibility(View.GONE);
        // Statuses 2, 3 and 4 show the badge, and any other status hides it.
        if (status == 2 || status == 3 || status == 4) {
            mUpdateStatusCiv.setVisibility(View.VISIBLE);
        } else {
            mUpdateStatusCiv.setVisibility(View.GONE);
        }
        // Clicking About with status 2, 3 or 4 opens the update dialog built from the cached info.
        // Any other status shows the latest-version toast.
        mAboutCl.setOnClickListener(v -> {
            if (status == 2 || status == 3 || status == 4) {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                        TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        mTitleTv.setText(getString(R.string.notifications));
                        mGotItTv.setText(getString(R.string.update));
                        mNotificationContentTv.setText(updateInfo.getContent());

                        // With status 4 the dialog stays open after Update and cannot be
                        // cancelled, so it remains on screen while the user goes to the download.
                        mGotItTv.setOnClickListener(v1 -> {
                            if (status != 4) {
                                dialog.dismiss();
                            }
                            // An empty or null download URL does nothing more. For statuses other
                            // than 4 the dialog has already been closed.
                            if (TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                                return;
                            }
                            if (updateInfo.getDownloadUrl().startsWith("https://play.google.com/")) {
                                String packageName = "";
                                try {
                                    packageName = Uri.parse(updateInfo.getDownloadUrl()).getQueryParameter("id");
                                } catch (Exception exception) {
                                    // an unparsable URL leaves the id empty
                                }
                                // getQueryParameter returns null when id is absent, and
                                // TextUtils.isEmpty treats both null and "" as missing. Both cases
                                // show the URL error toast.
                                if (TextUtils.isEmpty(packageName)) {
                                    ErrorToast.show(Utils.getApp(), getString(R.string.update_url_error));
                                    return;
                                }
                                if (AppUtils.isAppInstalled("com.android.vending")) {
                                    Uri uri = Uri.parse("market://details?id=" + packageName);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setData(uri);
                                    intent.setPackage("com.android.vending");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                // A URL that is not a Play Store link is handed unchanged to
                                // ACTION_VIEW, and the system picks the handling app.
                                Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        // Cancel with status 4 finishes every activity. Otherwise it only closes
                        // the dialog.
                        mCancelTv.setOnClickListener(v12 -> {
                            if (status == 4) {
                                ActivityUtils.finishAllActivities();
                            } else {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
            } else {
                ToastUtils.showShort(getString(R.string.is_latest_version));
            }
        });
    }

    @Override
    public void getUpdateInfoSuccess(UpdateInfo updateInfo) {
        int status = updateInfo.getStatus();
        if (status == 2 || status == 3 || status == 4) {
            mUpdateStatusCiv.setVisibility(View.VISIBLE);
        } else {
            mUpdateStatusCiv.setVisibility(View.GONE);
        }
        // Status 2 only shows the badge and the About dialog. Statuses 3 and 4 also pop the dialog
        // up without a click.
        if (status == 3 || status == 4) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                    TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                    mTitleTv.setText(getString(R.string.notifications));
                    mGotItTv.setText(getString(R.string.update));
                    mNotificationContentTv.setText(updateInfo.getContent());

                    mGotItTv.setOnClickListener(v1 -> {
                        if (status != 4) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                            return;
                        }
                        if (updateInfo.getDownloadUrl().startsWith("https://play.google.com/")) {
                            String packageName = "";
                            try {
                                packageName = Uri.parse(updateInfo.getDownloadUrl()).getQueryParameter("id");
                            } catch (Exception exception) {
                                // an unparsable URL leaves the id empty
                            }
                            if (TextUtils.isEmpty(packageName)) {
                                ErrorToast.show(Utils.getApp(), getString(R.string.update_url_error));
                                return;
                            }
                            if (AppUtils.isAppInstalled("com.android.vending")) {
                                Uri uri = Uri.parse("market://details?id=" + packageName);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setData(uri);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });

                    mCancelTv.setOnClickListener(v12 -> {
                        if (status == 4) {
                            ActivityUtils.finishAllActivities();
                        } else {
                            dialog.dismiss();
                        }
                    });
                }
            }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
        }
        // This listener mirrors the cached one, but its Update button ignores the download URL.
        mAboutCl.setOnClickListener(v -> {
            if (status == 2 || status == 3 || status == 4) {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                        TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        mTitleTv.setText(getString(R.string.notifications));
                        mGotItTv.setText(getString(R.string.update));
                        mNotificationContentTv.setText(updateInfo.getContent());

                        mGotItTv.setOnClickListener(v1 -> {
                            if (status != 4) {
                                dialog.dismiss();
                            }
                            // The store link uses this app's own package name from AppUtils, not
                            // the id in the server's download URL.
                            if (AppUtils.isAppInstalled("com.android.vending")) {
                                Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setData(uri);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        mCancelTv.setOnClickListener(v12 -> {
                            if (status == 4) {
                                ActivityUtils.finishAllActivities();
                            } else {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
            } else {
                ToastUtils.showShort(getString(R.string.is_latest_version));
            }
        });
    }

    /**
     * Confirming logout closes the dialog, shows loading and calls signOut. The result comes back
     * in onSignOutSuccess.
     */
    private void showLogOutDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_logout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
                        holder.setText(R.id.mOkTv, getString(R.string.exit));
                        holder.setOnClickListener(R.id.mOkTv, view -> {
                            dialog.dismiss();
                            showLoadingDialog(SettingsActivity.this, null);
                            mPresenter.signOut();
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    /**
     * Confirming here only opens DeleteAccountActivity. Nothing is deleted from this dialog.
     */
    private void showDeleteAccountDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_delete_account)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
                        holder.setText(R.id.mOkTv, getString(R.string.delete));
                        holder.setOnClickListener(R.id.mOkTv, view -> {
                            dialog.dismiss();
                            startActivity(new Intent(SettingsActivity.this, DeleteAccountActivity.class));
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onSignOutSuccess() {
        dismissLoadingDialog();
        NotificationUtils.cancelAll();
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(this, GetStartedActivity.class));
        Hawk.delete("O_LOGIN_INFO");
        LongConnectUtil.getInstance().disconnection();
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);
        finish();
    }

    @Override
    public void onDeleteAccountSuccess() {
        dismissLoadingDialog();
        NotificationUtils.cancelAll();
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(this, GetStartedActivity.class));
        Hawk.delete("O_LOGIN_INFO");
        Hawk.delete("O_USER_DETAIL");
        LongConnectUtil.getInstance().disconnection();
        finish();
    }

    @Override
    public void onPrivateModeSetSuccess(int status) {
        dismissLoadingDialog();
        mPrivateCb.setChecked(status == 2);
    }

    @Override
    public void onPrivateModeSetFailed() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            int status = userDetail.getPrivateMode();
            mPrivateCb.setChecked(status == 2);
        }
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings;
    }
}
