/*
 * Serves as the entry screen for signing up or logging in. Each route is gated by an agreement
 * checkbox, and an unchecked box shows a popup pointing at it instead. Sign-up runs UMVerify
 * one-key authentication. A token accepted by the SDK goes to
 * GetStartPresenter.loginWithOneKeyToken, and a failure code in a fixed set opens phone-number
 * login. An account dialog collects an account and password for the presenter's loginWithReview.
 * The presenter answers through the View callbacks, which move to MainActivity, SuspendedActivity
 * or SignUpActivity. The activity is registered with EventBus from initView until onDestroy, so it
 * finishes itself when a SignUpSuccessEvent arrives.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.event.SignUpSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.GetStartPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.GetStartContact;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GetStartedActivity extends BaseDatingMvpActivity<GetStartContact.View, GetStartPresenter>
        implements GetStartContact.View, UMTokenResultListener {
    /**
     * Compared with the "code" field of the token JSON. Only this value together with a non-empty
     * "token" field leads to a presenter login.
     */
    public static final String ONE_KEY_LOGIN_SUCCESS = "600000";
    /**
     * Boolean extra; when true, initView asks the presenter to logoutHx before the screen is wired
     * up.
     */
    public static final String KEY_LOG_OUT_HX = "KEY_LOG_OUT_HX";
    /**
     * The frame, checkbox and root layout are kept as fields because showAgreementPop reads their
     * laid-out positions to place its popup.
     */
    private FrameLayout mAgreementFl;
    private CheckBox mAgreementCb;
    private ConstraintLayout mRootCl;
    /**
     * Created in initView; onDestroy clears its auth listener.
     */
    UMVerifyHelper umVerifyHelper;

    @Override
    public int nativeBarColor() {
        return ContextCompat.getColor(this, R.color.black);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_get_started;
    }

    @Override
    public GetStartPresenter initPresenter() {
        return new GetStartPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must be paired with the unregister in onDestroy. Without registering, onRegisterSuccess
        // would never fire.
        EventBus.getDefault().register(this);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarLightMode(true);
        TextView signUpTv = findViewById(R.id.mSignUpTv);
        TextView loginTv = findViewById(R.id.mLoginTv);
        TextView accountLoginTv = findViewById(R.id.mAccountLoginTv);
        mRootCl = findViewById(R.id.mRootCl);
        mAgreementCb = findViewById(R.id.mAgreementCb);
        mAgreementFl = findViewById(R.id.mAgreementFl);
        // Tapping anywhere in the surrounding frame flips the checkbox, not just the box itself.
        mAgreementFl.setOnClickListener(v -> mAgreementCb.setChecked(!mAgreementCb.isChecked()));
        // Passes this activity as the listener, but its own token callbacks are empty. The sign-up
        // click installs the listener that actually parses results.
        umVerifyHelper = UMVerifyHelper.getInstance(getApplicationContext(), this);
        umVerifyHelper.setLoggerEnable(true);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(KEY_LOG_OUT_HX, false)) {
                mPresenter.logoutHx();
            }
        }
        initAgreement();
        signUpTv.setOnClickListener(v -> {
            if (!mAgreementCb.isChecked()) {
                showAgreementPop();
                return;
            }
            // The steps run in order: configure the SDK, check the environment, install the result
            // listener, then request the token last, so the listener is in place before
            // getLoginToken is called.
            showLoadingDialog(GetStartedActivity.this, null);
            //设置一键登录SDK密钥
            umVerifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
            //检测一键登录环境
            umVerifyHelper.checkEnvAvailable(2);
            umVerifyHelper.setAuthListener(new UMTokenResultListener() {
                @Override
                public void onTokenSuccess(String json) {
                    // The dialog is dismissed first so it closes on every outcome. Only a success
                    // code with a non-empty token quits the SDK page and shows the dialog again
                    // for the presenter login. Any other code, an empty token or malformed JSON
                    // falls through with nothing further done.
                    dismissLoadingDialog();
                    String accessToken;
                    String code;
                    try {
                        JSONObject json1 = new JSONObject(json);
                        code = json1.getString("code");
                        accessToken = json1.getString("token");
                        if (ONE_KEY_LOGIN_SUCCESS.equals(code)) {// process the token when the result is ok.
                            if (!TextUtils.isEmpty(accessToken)) {
                                umVerifyHelper.quitLoginPage();
                                showLoadingDialog(GetStartedActivity.this, null);
                                mPresenter.loginWithOneKeyToken(accessToken);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.d("一键登录失败");
                    }
                }

                @Override
                public void onTokenFailed(String result) {
                    dismissLoadingDialog();
                    umVerifyHelper.quitLoginPage();
                    LogUtils.d(result);
                    // Stays 0 when the result is not JSON or its code is not numeric. Zero lies
                    // outside the accepted codes, so no navigation follows.
                    int code = 0;
                    try {
                        JSONObject json = new JSONObject(result);
                        code = Integer.parseInt(json.getString("code"));
                    } catch (Exception ignored) {

                    }
                    // Because && binds tighter than ||, this reads as "from 600002 to 600026
                    // inclusive, or exactly 700001". For example, 600011 opens phone login and
                    // 700002 does nothing.
                    if (code >= 600002 && code <= 600026 || code == 700001) {
                        startActivity(new Intent(GetStartedActivity.this, PhoneNumberLoginActivity.class));
                    }
                }
            });
            umVerifyHelper.getLoginToken(this, 5000);
        });
        loginTv.setOnClickListener(v -> {
            if (!mAgreementCb.isChecked()) {
                showAgreementPop();
                return;
            }
            // The same agreement gate as sign-up applies, but this path goes straight to
            // phone-number login without the SDK.
            startActivity(new Intent(GetStartedActivity.this, PhoneNumberLoginActivity.class));
        });
        // Runs after the white status bar color set at the top of initView, so the transparent
        // color is the one that remains.
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        accountLoginTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAccountLoginDialog();
            }
        });
    }

    /**
     * The dialog has its own agreement checkbox, independent of mAgreementCb. Login checks that
     * box first, then that both fields are non-empty, and only then shows loading and calls
     * loginWithReview. The dialog itself is not dismissed here.
     */
    private void showAccountLoginDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_account_login) {
            @Override
            public void onBind(CustomDialog customDialog, View v) {
                TextView loginTv = v.findViewById(R.id.mLoginTv);
                TextView userAgreementTv = v.findViewById(R.id.mUserAgreementTv);
                TextView privacyPolicyTv = v.findViewById(R.id.mPrivacyPolicyTv);
                CheckBox agreementCb = v.findViewById(R.id.mAgreementCb);
                EditText accountEt = v.findViewById(R.id.mAccountEt);
                EditText pwdEt = v.findViewById(R.id.mPwdEt);
                loginTv.setOnClickListener(v1 -> {
                    if (!agreementCb.isChecked()) {
                        showMsg(getString(R.string.agreement));
                        return;
                    }
                    String account = accountEt.getText().toString();
                    String pwd = pwdEt.getText().toString();
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                        showMsg(getString(R.string.account_pwd_enter_error));
                        return;
                    }
                    showLoadingDialog(GetStartedActivity.this, null);
                    mPresenter.loginWithReview(account, pwd);
                });
                userAgreementTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The URL is rebuilt on each click from the environment base URL plus the
                        // package name, a fixed platform value and the current channel as query
                        // parameters.
                        String baseUrl = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?package_name=" + AppUtils.getAppPackageName() +
                                "&platform=android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                        startActivity(new Intent(GetStartedActivity.this, WebActivity.class).putExtra("URL", baseUrl));
                    }
                });
                privacyPolicyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String baseUrl = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() +
                                "&platform=android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                        startActivity(new Intent(GetStartedActivity.this, WebActivity.class).putExtra("URL", baseUrl));
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(ContextCompat.getColor(this, R.color.c_bf27292b));
    }

    /**
     * 一键登录失败
     */
    @Override
    public void onTokenFailed(String s) {

    }

    @Override
    public void onTokenSuccess(String s) {

    }

    /**
     * 禁用页面
     */
    @Override
    public void goSuspendedPage() {
        // Closes every other activity before opening SuspendedActivity, then finishes this one, so
        // the suspended page is the only screen left.
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(this, SuspendedActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        // Flags MainActivity that the user detail sync succeeded, and finishes so back does not
        // return to this entry screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("KEY_USER_DETAIL_SYNC_SUCCESS", true);
        startActivity(intent);
        finish();
    }

    /**
     * 新用户登录 跳转到注册页面
     */
    @Override
    public void onNewUserLogin(String phoneNumber) {
        // This activity is not finished here, so back from sign-up returns to it. It closes later
        // through onRegisterSuccess.
        Intent intent = new Intent(GetStartedActivity.this, SignUpActivity.class);
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        startActivity(intent);
    }

    /**
     * Places the popup at the bottom-start of the root layout. x is the frame's left edge minus 6
     * dp, and y is measured up from the bottom: root bottom minus frame top, plus the nav bar
     * height, minus the frame's top padding, plus 10 px. For example, 2000 − 1700 + 0 − 20 + 10
     * gives 290. It relies on laid-out view positions, which click handlers always have.
     */
    private void showAgreementPop() {
        View view = LayoutInflater.from(GetStartedActivity.this).inflate(R.layout.pop_agreement, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(view);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOutsideTouchable(true);
        int navBarHeight = 0;
        // The nav bar height is added only when a navigation bar exists and is showing; otherwise
        // it stays 0.
        if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(this)) {
            //含有虚拟导航栏且是显示状态
            navBarHeight = BarUtils.getNavBarHeight();
        }
        ImageView iv = view.findViewById(R.id.mIv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        // Aligns the popup's arrow image with the checkbox centre; a box at left 40 with width 40
        // gives a start margin of 60.
        layoutParams.setMarginStart(mAgreementCb.getLeft() + mAgreementCb.getWidth() / 2);
        iv.setLayoutParams(layoutParams);
        mPopupWindow.showAtLocation(mRootCl, Gravity.BOTTOM | Gravity.START, mAgreementFl.getLeft() - SizeUtils.dp2px(6),
                mRootCl.getBottom() - mAgreementFl.getTop() + navBarHeight - mAgreementFl.getPaddingTop() + 10);
    }

    private void initAgreement() {
        TextView protocolTv = findViewById(R.id.mProtocolTv);
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(getString(R.string.agreement));
        ClickableSpan userAgreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String baseUrl = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?package_name=" + AppUtils.getAppPackageName() +
                        "&platform=android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                startActivity(new Intent(GetStartedActivity.this, WebActivity.class).putExtra("URL", baseUrl));
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String baseUrl = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() +
                        "&platform=android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                startActivity(new Intent(GetStartedActivity.this, WebActivity.class).putExtra("URL", baseUrl));
            }
        };
        // Offsets 12–18 and 19–25 are fixed character positions in R.string.agreement and must
        // match its text in every translation. If the text is shorter than 25 characters, setSpan
        // throws IndexOutOfBoundsException.
        spanStr.setSpan(userAgreementClickSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacyClickSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan userAgreementColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_974DFF));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_974DFF));
        spanStr.setSpan(userAgreementColorSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacyColorSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight means tapping a link shows no colored background behind it.
        protocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolTv.setText(spanStr);
        // Without LinkMovementMethod, the TextView would not dispatch taps to the ClickableSpans.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Delivered on the main thread and closes this entry screen once sign-up completes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(SignUpSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and clears the auth listener, which captures this activity, so
        // neither outlives the screen.
        EventBus.getDefault().unregister(this);
        if (umVerifyHelper != null) {
            umVerifyHelper.setAuthListener(null);
        }
    }
}
