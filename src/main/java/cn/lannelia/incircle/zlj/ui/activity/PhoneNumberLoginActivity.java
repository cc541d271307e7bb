/*
 * Signs a user in with a phone number and an SMS verification code. Both buttons first require the
 * agreement checkbox and a number that passes RegexUtils.isMobileSimple, then show a loading
 * dialog and hand off to the presenter. The presenter reports back through onCodeSendSuccess,
 * onSignInSuccess, onUserDetail or signUpAfterLogin. A successful sign-in triggers a server fetch
 * of the user detail, and only when that arrives does the screen post SignUpSuccessEvent and move
 * to MainActivity; a number that needs registering goes to SignUpActivity instead. A 60-second
 * timer throttles code requests, and touches outside the focused input close the keyboard.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.SignUpSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.PhoneNumberLoginPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.PhoneNumberLoginContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;

import org.greenrobot.eventbus.EventBus;

public class PhoneNumberLoginActivity extends BaseDatingMvpActivity<PhoneNumberLoginContact.View, PhoneNumberLoginPresenter> implements UserContact.UserCallback {

    private EditText mPhoneEt,mPwdEt;
    private TextView mVerifyCodeTv,mLoginTv,mAgreementTv, mDescTv;
    private CheckBox mAgreementCb;
    private ImageView mBackIv;


    @Override
    public PhoneNumberLoginPresenter initPresenter() {
        // The activity registers itself as the presenter's UserCallback here, which is how
        // onUserDetail and signUpAfterLogin reach this screen.
        PhoneNumberLoginPresenter presenter = new PhoneNumberLoginPresenter();
        presenter.setCallback(this);
        return presenter;
    }

    @Override
    public void initView(Bundle bundle) {
        setStatusBarColor(getColor(R.color.transparent));

        mPhoneEt = findViewById(R.id.mPhoneEt);
        mPwdEt = findViewById(R.id.mPwdEt);
        mVerifyCodeTv = findViewById(R.id.mVerifyCodeTv);
        mLoginTv = findViewById(R.id.mLoginTv);
        mAgreementCb = findViewById(R.id.mAgreementCb);
        mAgreementTv = findViewById(R.id.mAgreementTv);
        mDescTv = findViewById(R.id.mDescTv);
        mBackIv = findViewById(R.id.mBackIv);

        mDescTv.setText(getString(R.string.login_register_welcome_desc, getString(R.string.app_name)));
        mLoginTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checks run in order: agreement, phone format, then a non-empty code. The
                // first failure shows a message and returns, so no request is sent. The code is
                // only checked for emptiness; any non-empty text is passed on.
                if (!mAgreementCb.isChecked()) {
                    showMsg(getString(R.string.accept_agreement_hint));
                    return;
                }
                String phoneNumber = mPhoneEt.getText().toString();
                String code = mPwdEt.getText().toString();
                if (!RegexUtils.isMobileSimple(phoneNumber)) {
                    showMsg(getString(R.string.phone_number_format_error));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showMsg(getString(R.string.verify_code_format_error));
                    return;
                }

                // On the success path the loading dialog is closed in onUserDetail.
                showLoadingDialog(PhoneNumberLoginActivity.this, null);
                mPresenter.loginWithVerifyCode(phoneNumber, code);
            }
        });

        mVerifyCodeTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!mAgreementCb.isChecked()) {
                    showMsg(getString(R.string.accept_agreement_hint));
                    return;
                }
                String phoneNumber = mPhoneEt.getText().toString();
                if (!RegexUtils.isMobileSimple(phoneNumber)) {
                    showMsg(getString(R.string.phone_number_format_error));
                    return;
                }
                showLoadingDialog(PhoneNumberLoginActivity.this, null);
                mPresenter.sendVerifyCode(phoneNumber);
            }
        });

        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        initAgreement();
    }

    /**
     * Counts down 60 s in 1 s ticks and keeps the code button disabled while it runs. The field is
     * created along with the activity, but it only touches mVerifyCodeTv once start() is called,
     * which happens after initView has bound that view.
     */
    private final CountDownTimer mCodeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            mVerifyCodeTv.setEnabled(false);
            // The remaining milliseconds are integer-divided, so 45,300 ms left displays as "45s".
            mVerifyCodeTv.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mVerifyCodeTv.setEnabled(true);
            mVerifyCodeTv.setText(getString(R.string.get_code));
        }
    };

    @Override
    public void onCodeSendSuccess() {
        // Cancelling before starting makes a second successful send restart the full 60 seconds
        // instead of running two countdowns over the same view.
        mCodeCountDownTimer.cancel();
        mCodeCountDownTimer.start();
    }

    @Override
    public void onSignInSuccess(LoginInfo loginInfo) {
        // Sign-in alone does not navigate; the screen waits for the user detail to arrive in
        // onUserDetail.
        mPresenter.getUserDetailByServer();

    }

    private void initAgreement() {
        TextView agreement = findViewById(R.id.mAgreementTv);
        SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder();
        mSpannableBuilder.append(getString(R.string.agreement));

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links build a page address from the environment's base URL, with package
                // name, platform and channel as query parameters, and open it in WebActivity
                // through the "URL" extra.
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?package_name=" + AppUtils.getAppPackageName() + "&platform=" + "android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                Intent intent = new Intent(PhoneNumberLoginActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=" + "android" + "&channel=" + ChannelUtil.getInstance().getChannel();
                Intent intent = new Intent(PhoneNumberLoginActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        // The offsets 12–18 and 19–25 are character positions in the R.string.agreement text, with
        // the end exclusive. If that string or a translation changes, these must be adjusted or
        // the links land on the wrong characters; an offset past the text's length makes setSpan
        // throw.
        mSpannableBuilder.setSpan(agreementSpan, 12, 18, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableBuilder.setSpan(privacyPolicySpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan agreementForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.C_9049FF));
        ForegroundColorSpan privacyPolicyForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.C_9049FF));

        mSpannableBuilder.setSpan(agreementForegroundColorSpan, 12, 18, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableBuilder.setSpan(privacyPolicyForegroundColorSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreement.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        agreement.setText(mSpannableBuilder);
        // LinkMovementMethod is required for the ClickableSpans to receive taps; without it the
        // coloured text is not clickable.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onUserDetail(UserDetail userDetail) {
        // In order: the event is posted, the dialog is dismissed, then MainActivity is started
        // with the sync-success flag and this screen is finished.
        EventBus.getDefault().post(new SignUpSuccessEvent());
        dismissLoadingDialog();
        Intent intent = new Intent(PhoneNumberLoginActivity.this, MainActivity.class);
        intent.putExtra("KEY_USER_DETAIL_SYNC_SUCCESS", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void signUpAfterLogin(String phoneNumber) {
        // Finishing here means this login screen is not left underneath the sign-up screen.
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views after the activity is destroyed.
        mCodeCountDownTimer.cancel();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_phone_number_login;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so the tap still
        // reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: an input at left 40, top 300, 600 wide and 120 high gives right 640 and
            // bottom 420. A touch at rawX 700 lies outside, so the method returns true. The
            // comparisons are strict, so a touch exactly on an edge also counts as outside.
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }
}
