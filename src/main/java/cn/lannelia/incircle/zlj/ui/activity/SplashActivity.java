/*
 * Gates startup on a stored agreement flag, starts app setup through SplashPresenter, and then
 * routes to MainActivity or GetStartedActivity. Without the flag it shows the agreement dialog and
 * waits for a UiMessage to call init. Once agreed, init fires the presenter's setup calls and
 * schedules a 2 s wait, extended by 3 s if the common list has not loaded. An update dialog from
 * the presenter cancels these waits and takes over navigation, using updateFirstChoice and
 * updateSecondChoice to detect a trip out to the store and back. Every route ends in goNextPage,
 * which does nothing while the update dialog is showing.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.presenter.SplashPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.SplashContact;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.NoBottomLineClickSpan;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SplashActivity extends BaseDatingMvpActivity<SplashContact.View, SplashPresenter>
        implements SplashContact.View, UiMessageUtils.UiMessageCallback {
    /**
     * Bound to the main thread's looper, since the activity creates it. It holds both wait
     * runnables and is cleared in onDestroy.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set on each update request; a forced update blocks every route forward except closing the
     * app.
     */
    private boolean isForceUpdate;

    /**
     * Set once the user taps update and the link handling gets past its early returns.
     */
    private boolean updateFirstChoice = false;
    /**
     * Set by onStop after updateFirstChoice, meaning the app actually went to the background after
     * the tap.
     */
    private boolean updateSecondChoice = false;
    private CustomDialog updateDialog;

    @Override
    public SplashPresenter initPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void initView(Bundle saveStateInstance) {
        // The flag is written only when the user accepts in the agreement dialog.
        if (SPUtils.getInstance().getBoolean("KEY_AGREEMENT", false)) {
            init();
        } else {
            // The listener stays registered until onDestroy; handleMessage runs init when the
            // matching message arrives.
            UiMessageUtils.getInstance().addListener(this);
            showAgreementDialog();
        }
    }

    /**
     * Runs only after agreement, either at once or from handleMessage. Navigation at 2 s depends
     * only on getCommonListResult at that moment, not on the other presenter calls finishing.
     */
    private void init() {
        mPresenter.initAppBaseConfig();
        mPresenter.checkUpdate();
        mPresenter.openApp();

        NotificationUtils.cancelAll();
        mPresenter.getCommonList();
        mHandler.postDelayed(mFirstWaitRunnable, 2000);
        mPresenter.createNotificationChannel();
        mPresenter.updateLocation();

        mPresenter.loadRandomMatchConfig();

        //初始化微信API
        App.getInstance().wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * Final fallback: navigates whether or not the common list arrived.
     */
    private final Runnable mSecondWaitRunnable = this::goNextPage;

    /**
     * Timeline: at 2 s, navigate if the common list loaded; otherwise navigate at 5 s.
     */
    private final Runnable mFirstWaitRunnable = () -> {
        boolean getCommonListResult = mPresenter.getCommonListResult();
        if (getCommonListResult) {
            //如果公共配置获取成功，直接跳转
            goNextPage();
        } else {
            //如果获取不成功，多等3s
            mHandler.postDelayed(mSecondWaitRunnable, 3000);
        }

    };


    @Override
    public void showUpdateDialog(String content, boolean isForceUpdate, String downUrl) {
        this.isForceUpdate = isForceUpdate;
        //取消初始化的等待跳转
        mHandler.removeCallbacks(mFirstWaitRunnable);
        mHandler.removeCallbacks(mSecondWaitRunnable);
        updateDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mTitleTv.setText(getString(R.string.notifications));
                mGotItTv.setText(getString(R.string.update));
                mNotificationContentTv.setText(content);
                mGotItTv.setOnClickListener(v1 -> {
                    //去更新
                    if (TextUtils.isEmpty(downUrl)) {
                        return;
                    }
                    // For Play links the id query parameter is read and a details link is rebuilt
                    // from it. For example, a URL ending in ?id=x.y opens details?id=x.y in the
                    // Play Store app, or in any handler for that URL when the store app is
                    // missing. A missing id shows update_url_error and stops.
                    if (downUrl.startsWith("https://play.google.com/")) {
                        String appId = "";
                        try {
                            Uri uri = Uri.parse(downUrl);
                            appId = uri.getQueryParameter("id");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(appId)) {
                            ErrorToast.show(Utils.getApp(), getString(R.string.update_url_error));
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                        intent.setPackage("com.android.vending");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            //可以接收
                            startActivity(intent);
                        } else {
                            //没有应用市场，通过浏览器跳转到Google Play
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }
                    } else {
                        // Other URLs open through any app that handles ACTION_VIEW. A failure
                        // shows bad_update_url, and the choice below is still recorded.
                        try {
                            Uri uri = Uri.parse(downUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ErrorToast.show(SplashActivity.this, getString(R.string.bad_update_url));
                        }
                    }
                    updateFirstChoice = true;
                });
                mCancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // A forced update makes declining close every activity. An optional update
                    // runs goNextPage after 100 ms on a fresh Handler, once dismiss has been
                    // called.
                    if (isForceUpdate) {
                        ActivityUtils.finishAllActivities();
                    } else {
                        // 不强制更新，添加延迟操作
                        new Handler().postDelayed(() -> goNextPage(), 100);
                    }
                });
            }
        })
                .setCancelable(false)
                .setExitAnimDuration(0)
                .setEnterAnimDuration(0)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    private void showAgreementDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_agreement_new) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tvAgreement = v.findViewById(R.id.mAgreementTv);
                TextView tvAgree = v.findViewById(R.id.mAgreeTv);
                TextView tvNo = v.findViewById(R.id.mNoTv);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(getString(R.string.agreement_desc));
                //协议文字点击
                NoBottomLineClickSpan userAgreementSpan = new NoBottomLineClickSpan(widget -> {
                    // Both links build a URL from the environment base URL, the package name and
                    // the channel, and open it in WebActivity.
                    String url = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
                    Intent webIntent = new Intent(SplashActivity.this, WebActivity.class);
                    webIntent.putExtra("URL", url);
                    startActivity(webIntent);
                });
                NoBottomLineClickSpan mPrivacySpan = new NoBottomLineClickSpan(widget -> {
                    String url = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
                    Intent webIntent = new Intent(SplashActivity.this, WebActivity.class);
                    webIntent.putExtra("URL", url);
                    startActivity(webIntent);
                });
                // The click spans and color spans sit at fixed character offsets in
                // agreement_desc, so every translation of that string must put the two link words
                // at those positions.
                builder.setSpan(userAgreementSpan, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(mPrivacySpan, 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 设置颜色
                ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.C_974DFF));
                ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.C_974DFF));

                builder.setSpan(privacyColorSpan, 60,66 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(agreementColorSpan, 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvAgreement.setHighlightColor(getColor(android.R.color.transparent));
                tvAgreement.setText(builder);
                tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                //同意协议
                tvAgree.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Stores the flag so later launches skip the dialog, and posts true to
                        // App's mAgreement. init is not called here; it is called from
                        // handleMessage.
                        SPUtils.getInstance().put("KEY_AGREEMENT", true);
                        App.getInstance().mAgreement.postValue(true);
                        dialog.dismiss();
                    }
                });
                //不同意协议
                tvNo.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Declining closes every activity and stores nothing, so the dialog
                        // appears again on the next launch.
                        dialog.dismiss();
                        ActivityUtils.finishAllActivities();
                    }
                });
            }
        }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_bf27292b));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for the store after tapping update triggers onStop, which marks the second step.
        if (updateFirstChoice) {
            updateSecondChoice = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the store after an optional update, this clears both flags, closes the
        // dialog and continues. For a forced update the dialog stays and the user cannot continue.
        if (updateFirstChoice && updateSecondChoice && !isForceUpdate) {
            //执行提交操作
            updateFirstChoice = false;
            updateSecondChoice = false;
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            // Delayed by 100 ms after dismiss, because goNextPage returns early for as long as
            // updateDialog.isShow() is true.
            mHandler.postDelayed(this::goNextPage, 100);
        }
    }

    @Override
    public int nativeBarColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

    @Override
    public void goNextPage() {
        //如果更新对话框显示那么不要执行操作
        if (updateDialog != null && updateDialog.isShow()) {
            return;
        }

        // Clears the timed waits so a call from the dialog path is not followed by a second
        // navigation.
        mHandler.removeCallbacks(mFirstWaitRunnable);
        mHandler.removeCallbacks(mSecondWaitRunnable);
        // Any locally stored login goes to the main screen; otherwise the user goes to the start
        // flow.
        if (mPresenter.getLocalLoginInfo() != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GetStartedActivity.class));
        }
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void handleMessage(UiMessageUtils.UiMessage localMessage) {
        // Only message id 145 starts init; other ids are ignored.
        if (localMessage.getId() == 145) {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every runnable queued on mHandler, including the delayed goNextPage from
        // onResume, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        UiMessageUtils.getInstance().removeListener(this);
    }
}
