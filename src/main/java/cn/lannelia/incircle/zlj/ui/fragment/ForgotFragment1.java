/*
 * Collects the email address for a password reset and hands it to the hosting ForgotPwdActivity,
 * which sends the verification code. The field is prefilled from a cached user detail when one
 * exists. Every edit restyles the send button to show whether the text is a valid email, and the
 * click checks the address again before calling the activity. Tapping the root layout hides the
 * soft keyboard.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.ui.activity.ForgotPwdActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;
import com.orhanobut.hawk.Hawk;

public class ForgotFragment1 extends BaseFragment {
    private EditText mEmailEt;
    private Button mSendBtn;

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_1;
    }

    @Override
    public void initView(View view) {
        mEmailEt = view.findViewById(R.id.mEmailEt);
        mSendBtn = view.findViewById(R.id.mSendBtn);
        LinearLayout mRootLl = view.findViewById(R.id.mRootLl);
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, and also on the setText from the cached user detail
                // below, because this listener is added first. A prefilled valid address therefore
                // already shows the button as active.
                refreshNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSendBtn.setOnClickListener(v -> {
            String email = mEmailEt.getText().toString();
            // The button is only restyled, never disabled, so the click repeats both checks; empty
            // text gets the required-field error before the format check runs.
            if (email.isEmpty()) {
                //邮箱地址为必填项。
                ErrorToast.show(requireContext(), getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                //邮箱格式不正确
                ErrorToast.show(requireContext(), getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            // A null activity means the fragment is detached, and the click is then dropped.
            ForgotPwdActivity activity = (ForgotPwdActivity) getActivity();
            if (activity == null) return;
            activity.sendEmailVerifyCode(email);
        });

        // Reads the user detail cached under O_USER_DETAIL; when nothing is cached, the null
        // default leaves the field empty.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail != null) {
            mEmailEt.setText(userDetail.getEmail());
        }
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });
    }

    /**
     * Applies the same non-empty and RegexUtils.isEmail test as the click handler, switching
     * between the enabled and normal background and text colors. It changes only the look, not
     * whether the button can be clicked.
     */
    private void refreshNextButtonState() {
        String email = mEmailEt.getText().toString();
        if (!TextUtils.isEmpty(email) && RegexUtils.isEmail(email)) {
            mSendBtn.setBackgroundResource(R.drawable.shape_pwd_button_enabled);
            mSendBtn.setTextColor(getContext().getColor(R.color.C_FFFFFF));
        } else {
            mSendBtn.setBackgroundResource(R.drawable.shape_forgot_pwd_send_bg_normal);
            mSendBtn.setTextColor(getContext().getColor(R.color.C_B2B2B2));
        }
    }
}
