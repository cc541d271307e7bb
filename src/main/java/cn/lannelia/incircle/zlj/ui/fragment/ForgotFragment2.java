/*
 * Second step of the reset: shows the address the code went to, reads the code typed into a
 * PasswordInputView and passes it to the hosting ForgotPwdActivity for verification. A countdown
 * timer created with the fragment drives the resend label. It starts when the view is built,
 * disables the label while running, enables it on finish, and restarts whenever the activity
 * reports that a code was sent. Clicking the enabled label asks the activity to resend, and
 * onDestroyView cancels the timer.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.ui.activity.ForgotPwdActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.PasswordInputView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

import java.util.regex.Pattern;

public class ForgotFragment2 extends BaseFragment {
    public static final String KEY_EMAIL = "KEY_EMAIL";
    private PasswordInputView mVcv;
    private TextView mCountDownTv;
    private TextView mEmailTitleTv;

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_2;
    }

    @Override
    public void initView(View view) {
        TextView mTitle = view.findViewById(R.id.mTitle);
        mEmailTitleTv = view.findViewById(R.id.mEmailTitleTv);
        mVcv = view.findViewById(R.id.mVerifyPiv);
        mCountDownTv = view.findViewById(R.id.mCountDownTv);
        ImageView mNextIv = view.findViewById(R.id.mNextIv);
        LinearLayout mRootLl = view.findViewById(R.id.mRootLl);

        mCountDownTv.setOnClickListener(v -> {
            ForgotPwdActivity baseActivity = (ForgotPwdActivity) getActivity();
            if (baseActivity == null) return;
            baseActivity.resendEmailVerifyCode();
        });

        // This is the input view's own submit path; unlike the next-arrow click, it also hides the
        // keyboard before handing the code to the activity.
        mVcv.setInputListener(str -> {
            ForgotPwdActivity baseActivity = (ForgotPwdActivity) getActivity();
            if (baseActivity == null) return;
            if (StringUtils.isEmpty(str)) {
                ErrorToast.show(requireContext(), getString(R.string.enter_your_verify_code));
                return;
            }
            KeyboardUtils.hideSoftInput(getActivity());
            baseActivity.verifyUserCode(str);
        });

        mVcv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four or more characters switch the arrow to its enabled icon, but the click
                // below still accepts any non-empty code.
                if (s.toString().length() >= 4) {
                    mNextIv.setImageResource(R.drawable.icon_next_enabled);
                } else {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNextIv.setOnClickListener(v -> {
            Editable text = mVcv.getText();
            // Exits quietly when the input holds no Editable or the fragment has no activity.
            if (text == null) return;
            ForgotPwdActivity baseActivity = (ForgotPwdActivity) getActivity();
            if (baseActivity == null) return;
            String str = text.toString();
            if (StringUtils.isEmpty(str)) {
                ErrorToast.show(requireContext(), getString(R.string.enter_your_verify_code));
                return;
            }
            baseActivity.verifyUserCode(str);
        });
        // Starts the first countdown as soon as the view is built, so resending stays disabled for
        // about a minute from the start.
        mCountDownTimer.start();
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the title from the activity's current email on every resume.
        showEmailTitleInfo();
    }

    private void showEmailTitleInfo() {
        ForgotPwdActivity baseActivity = (ForgotPwdActivity) getActivity();
        if (baseActivity == null) return;
        String email = baseActivity.getEmail();
        if (TextUtils.isEmpty(email)) return;
        String emailCodeTitle = requireContext().getString(R.string.verification_code_input_hint, email);
        // Split around the literal email so it can be shown in bold
        String[] split = emailCodeTitle.split(Pattern.quote(email));
        emailCodeTitle = split[0] + "<b>" + email + "</b>" + split[1];
        mEmailTitleTv.setText(Html.fromHtml(emailCodeTitle));
    }

    /**
     * The timer runs 61000 ms with 1000 ms ticks. The first tick arrives with about 60999 ms left,
     * shown as 60 s, and the ticks then count down before onFinish enables the label.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(61000, 1000) {
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            // Integer division can reach 0 on a late tick with under a second left; the finished
            // state is then shown directly instead of "0 s".
            if (second <= 0f) {
                mCountDownTimer.onFinish();
                return;
            }
            String text = requireContext().getString(R.string.resend_email)
                    + "<font color='#974DFF'> " + second + " s</font>";
            mCountDownTv.setText(Html.fromHtml(text));
            mCountDownTv.setEnabled(false);
        }

        public void onFinish() {
            String text = "<font color='#974DFF'>" + requireContext().getString(R.string.resend_email) + "</font >";
            mCountDownTv.setText(Html.fromHtml(text));
            mCountDownTv.setEnabled(true);
        }
    };

    /**
     * Guarded by isAdded so a callback that arrives after the fragment has left its activity does
     * not touch views. It clears the entered code and restarts the full countdown.
     */
    public void verifyCodeSendSuccess() {
        if (isAdded()) {
            mVcv.setText("");
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCountDownTimer.cancel();
    }

    /**
     * Clears the code and restarts the countdown as verifyCodeSendSuccess does, but with no
     * isAdded check.
     */
    public void resendVerifyCodeSuccess() {
        mVcv.setText("");
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }
}
