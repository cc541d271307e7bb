/*
 * Lets the user confirm an email address with a code sent to it. initView binds the views, fills
 * the email field from the presenter's locally stored user detail, and wires the listeners.
 * Tapping the send label checks the email and asks the presenter to send a code; tapping confirm
 * checks the email and code and asks the presenter to confirm. The presenter answers through
 * onVerifyCodeSendSuccess, which restarts a countdown that disables the send label, and
 * onEmailConfirmSuccess, which shows a dialog whose OK returns RESULT_OK. The confirm button's
 * background follows the field contents but never blocks the click.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.EmailConfirmPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.EmailConfirmContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;

public class EmailConfirmActivity extends BaseDatingMvpActivity<EmailConfirmContact.View, EmailConfirmPresenter> implements EmailConfirmContact.View {
    private ConstraintLayout mTitleBarCl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mTimeCountTv;
    private EditText mEmailEt;
    private EditText mCodeEt;
    private TextView mConfirmTv;
    private LinearLayout mRootLl;


    /**
     * Runs for 61000 ms with 1000 ms ticks, so the first tick, just under 61000 ms, shows 60 s
     * after integer division (60999 / 1000 = 60).
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division makes any tick with under 1000 ms left give 0, so the label is
            // reset here instead of showing "0 s"; the timer's own onFinish later sets the same
            // state again.
            long exactSecond = millisUntilFinished / 1000;
            if (exactSecond <= 0) {
                mCountDownTimer.onFinish();
                return;
            }
            mTimeCountTv.setText(exactSecond + " s");
            // The label is disabled while counting, so taps on it don't start another send.
            mTimeCountTv.setEnabled(false);

        }

        @Override
        public void onFinish() {
            mTimeCountTv.setText(getString(R.string.send_code));
            mTimeCountTv.setEnabled(true);
        }
    };
    private Drawable enableDrawable;
    private Drawable unEnableDrawable;

    @Override
    public EmailConfirmPresenter initPresenter() {

        return new EmailConfirmPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mTimeCountTv = findViewById(R.id.mTimeCountTv);
        mEmailEt = findViewById(R.id.mEmailEt);
        setStatusBarLightMode(true);
        setStatusBarColor(getColor(R.color.C_FFFFFF));
        // Posted so it runs after layout. It adds the status bar height to half the inflated top
        // padding, e.g. a 24 px bar and 16 px padding give 32 px.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + (mTitleBarCl.getPaddingTop() / 2), 0, mTitleBarCl.getPaddingBottom()));
        mCodeEt = findViewById(R.id.mCodeEt);
        mConfirmTv = findViewById(R.id.mConfirmTv);
        mBackIv.setOnClickListener(v -> {

            finish();
        });
        mRootLl = findViewById(R.id.mRootLl);
        mTitleTv.setText(getString(R.string.email_confirm_title));
        // The text watchers are added only below, so filling the email here does not run
        // refreshConfirmBtnState. The button keeps the grey look set further down until the user
        // edits a field.
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if (null != userDetailByLocal) {

            mEmailEt.setText(userDetailByLocal.getEmail());
        }
        // Checks emptiness before format, so an empty field gets the "required" message rather
        // than the "wrong format" one.
        mTimeCountTv.setOnClickListener(v -> {

            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {

                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            showLoadingDialog(this, null);
            mPresenter.sendEmailVerifyCode(email);
        });
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Repeats the send label's email checks and then only requires a non-empty code. This
        // guards the request even when the button looks disabled.
        mConfirmTv.setOnClickListener(v -> {
            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {

                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String code = mCodeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ErrorToast.show(this, getString(R.string.enter_your_verify_code));
                return;
            }
            showLoadingDialog(this, null);
            mPresenter.confirmEmail(email, code);
        });
        // Both drawables share the ripple, 30 dp corners and 180° angle; they differ only in
        // gradient colours, purple for ready and flat grey for not ready.
        enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientAngle(180)
                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                .build();
        unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setGradientAngle(180)
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientColor(getColor(R.color.C_C2C2C2), getColor(R.color.C_C2C2C2))
                .build();
        // Starts with the grey look, since no watcher has fired yet.
        mConfirmTv.setBackground(unEnableDrawable);
        // Tapping the background hides the soft keyboard.
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(EmailConfirmActivity.this);

            }
        });
    }

    /**
     * Applies the same three checks as the confirm click, in the same order, but only swaps the
     * background. Any failure gives the grey drawable; only a well-formed email plus a non-empty
     * code gives the gradient.
     */
    private void refreshConfirmBtnState() {

        String email = mEmailEt.getText().toString();
        if (email.isEmpty()) {

            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (TextUtils.isEmpty(mCodeEt.getText().toString())) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        mConfirmTv.setBackground(enableDrawable);
    }

    @Override
    public void onEmailConfirmSuccess() {
        // Stops the countdown because the screen is about to close through the success dialog.
        mCountDownTimer.cancel();
        dismissLoadingDialog();
        // The dialog is non-cancelable, so OK is the only way out of it; OK sets RESULT_OK and
        // closes the activity.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_agreement) {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                TextView contentTv = v.findViewById(R.id.mContentTv);
                TextView okTv = v.findViewById(R.id.mOkTv);
                contentTv.setText(getString(R.string.email_confirm_success));
                contentTv.setTextColor(getColor(R.color.C_262626));
                contentTv.setGravity(Gravity.START);
                okTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public void onVerifyCodeSendSuccess() {
        // Cancelling first makes every successful send restart the count from 61 s instead of
        // leaving an older run ticking.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so no later tick writes to mTimeCountTv after the activity is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int layoutId() {
        // Its view ids are the ones initView looks up with findViewById.
        return R.layout.activity_confirm_email;
    }

}
