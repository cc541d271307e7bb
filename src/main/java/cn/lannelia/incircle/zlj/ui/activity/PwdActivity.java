/*
 * Lets the user enter a new password twice and submit it to PwdPresenter. Two text watchers
 * restyle the confirm button whenever either field changes. The click handler checks that both
 * fields are filled, at least six characters long and equal, then shows a loading dialog and calls
 * changePwd. The presenter answers through onPwdChangeSuccess, which closes the dialog and the
 * screen. Each checkbox toggles masking of one field only.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.presenter.PwdPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.PwdContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.noober.background.drawable.DrawableCreator;

public class PwdActivity extends BaseDatingMvpActivity<PwdContact.View, PwdPresenter> implements PwdContact.View {


    private EditText mPwdEt;
    private EditText mRePwdEt;
    private TextView mConfirmTv;
    /**
     * Both drawables are built once in initView and swapped by checkButtonEnabled; only the
     * background changes, so the button stays clickable while grey.
     */
    private Drawable enableDrawable;
    private Drawable unEnableDrawable;

    @Override
    public void onPwdChangeSuccess() {
        // Closes the loading dialog opened in the confirm handler before the screen goes away.
        dismissLoadingDialog();
        finish();
    }

    @Override
    public PwdPresenter initPresenter() {
        return new PwdPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A light status bar on a white background gives dark status icons over the white title
        // bar.
        setStatusBarLightMode(true);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mPwdEt = findViewById(R.id.mPwdEt);
        mRePwdEt = findViewById(R.id.mRePwdEt);
        mConfirmTv = findViewById(R.id.mConfirmTv);
        CheckBox mShowPwdCb = findViewById(R.id.mShowPwdCb);
        CheckBox mShowPwdCb2 = findViewById(R.id.mShowPwdCb2);
        LinearLayout mRootLl = findViewById(R.id.mRootLl);

        // Pill shape with 30dp corners and a left-to-right purple gradient, shown when both fields
        // hold text.
        enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientAngle(180)
                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                .build();
        // The same gradient colour at both ends gives a flat grey pill for the unready state.
        unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setGradientAngle(180)
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientColor(getColor(R.color.C_C2C2C2), getColor(R.color.C_C2C2C2))
                .build();
        // Checked shows the plain text; unchecked masks it again.
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the caret, so it is put back after the
            // last character, e.g. at index 8 for an eight-character entry.
            mPwdEt.setSelection(mPwdEt.getText().toString().length()); // 重新设置光标位置
        });
        mShowPwdCb2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mRePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mRePwdEt.setSelection(mRePwdEt.getText().toString().length()); // 重新设置光标位置
        });

        mTitleTv.setText(getString(R.string.password));
        mBackIv.setOnClickListener(v -> finish());
        ConstraintLayout clTitleMine = findViewById(R.id.mTitleBarCl);
        // Posting defers this until the bar is attached; the existing top padding is halved and
        // the status bar height added so the title clears the status bar. It runs once, so the
        // padding does not pile up.
        clTitleMine.post(() -> clTitleMine.setPadding(0, clTitleMine.getPaddingTop() / 2 + BarUtils.getStatusBarHeight(), 0, clTitleMine.getPaddingBottom()));
        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in this field re-evaluates the button style.
                checkButtonEnabled();
            }

            @Override

            public void afterTextChanged(Editable s) {

            }

        });
        mRePwdEt.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonEnabled();
            }

            @Override

            public void afterTextChanged(Editable s) {

            }

        });

        // Checks run in a fixed order and stop at the first failure: first field empty, first
        // field shorter than 6, then the same two checks on the second field, then equality. For
        // example, "abc12" fails the length check, and "abc123" with "abc124" fails only at
        // equality.
        mConfirmTv.setOnClickListener(v -> {
            String mPwd = mPwdEt.getText().toString();
            String mRePwd = mRePwdEt.getText().toString();
            if (mPwd.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_required));
                return;
            }
            if (mPwd.length() < 6) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_too_short));
                return;
            }
            if (mRePwd.isEmpty()) {
                // The second field reuses the first field's messages in lower case.
                ErrorToast.show(this, getString(R.string.sign_up_password_is_required).toLowerCase());
                return;
            }
            if (mRePwd.length() < 6) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_too_short).toLowerCase());
                return;
            }
            if (!mPwd.equals(mRePwd)) {
                ErrorToast.show(this, getString(R.string.inconsistent_password));
                return;
            }

            // The dialog stays up until onPwdChangeSuccess dismisses it.
            showLoadingDialog(PwdActivity.this, "");
            mPresenter.changePwd(mPwd);
        });

        // The fields start empty, so the button starts grey.
        mConfirmTv.setBackground(unEnableDrawable);
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping empty space in the root layout hides the soft keyboard.
                KeyboardUtils.hideSoftInput(PwdActivity.this);
            }
        });
    }

    /**
     * Checks only for emptiness, so "abc" and "xyz" turn the button purple even though the click
     * handler rejects them. The button is grey when either field is empty and purple when both
     * hold text.
     */
    private void checkButtonEnabled() {
        if (mPwdEt.getText().toString().isEmpty()) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (mRePwdEt.getText().toString().isEmpty()) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        mConfirmTv.setBackground(enableDrawable);
    }
}
