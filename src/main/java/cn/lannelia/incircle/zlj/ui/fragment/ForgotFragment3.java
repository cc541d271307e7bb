/*
 * Final step of the reset: takes a new password twice and, once both pass validation, hands it to
 * the hosting ForgotPwdActivity's resetPwd. Edits in either field only switch the next arrow
 * between its normal and enabled icons based on emptiness; the full rules run on click. A checkbox
 * toggles masking of the first field, and tapping the root layout hides the keyboard.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.ui.activity.ForgotPwdActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotFragment3 extends BaseFragment {
    private EditText mNewPwdEt;
    private EditText mNewPwd2Et;
    private ImageView mNextIv;
    private CheckBox mShowPwdCb;
    /**
     * Anchored pattern allowing 6 to 20 ASCII letters or digits. "abc123" matches, "abc_12" fails
     * on the underscore, and a 21-character string fails on length; the outer group does not
     * affect matching.
     */
    private final String mPwdPattern = "(^[A-Za-z0-9]{6,20}$)";

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_3;
    }

    @Override
    public void initView(View view) {
        mNewPwdEt = view.findViewById(R.id.mNewPwdEt);
        mNewPwd2Et = view.findViewById(R.id.mNewPwd2Et);
        mNextIv = view.findViewById(R.id.mNextIv);
        mShowPwdCb = view.findViewById(R.id.mShowPwdCb);
        LinearLayout mRootLl = view.findViewById(R.id.mRootLl);
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Only the first field changes masking; the confirmation field keeps its existing
                // transformation.
                mNewPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation change.
            mNewPwdEt.setSelection(mNewPwdEt.getText().toString().length());
        });

        mNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkDataStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNewPwd2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkDataStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNextIv.setOnClickListener(v -> {
            ForgotPwdActivity activity = (ForgotPwdActivity) getActivity();
            if (activity == null) return;
            // Checks run in a fixed order, each showing one error and stopping: empty, shorter
            // than 6, pattern, then the same three for the confirmation, then equality.
            String pwd = mNewPwdEt.getText().toString();
            if (pwd.isEmpty()) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_required));
                return;
            }
            // This length test gives the specific too-short message. A password longer than 20
            // passes it and is caught by the pattern instead, with the letters-and-numbers
            // message.
            if (pwd.length() < 6) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_too_short));
                return;
            }
            // Compiled on each click and reused for the confirmation. Because the pattern is
            // anchored with ^ and $, find acts as a whole-string match.
            Pattern pwdPattern = Pattern.compile(mPwdPattern);
            Matcher pwdMatcher = pwdPattern.matcher(pwd);
            if (!pwdMatcher.find()) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_english_letters_and_numbers_only));
                return;
            }
            String pwd2 = mNewPwd2Et.getText().toString();
            if (pwd2.isEmpty()) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_required));
                return;
            }
            if (pwd2.length() < 6) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_too_short));
                return;
            }
            pwdMatcher = pwdPattern.matcher(pwd2);
            if (!pwdMatcher.find()) {
                ErrorToast.show(requireContext(), getString(R.string.sign_up_english_letters_and_numbers_only));
                return;
            }
            // Equality is checked last, so two valid but different passwords such as "abc123" and
            // "abc124" get the mismatch error.
            if (!pwd2.equals(pwd)) {
                ErrorToast.show(requireContext(), getString(R.string.different_password));
                return;
            }
            activity.resetPwd(pwd);
        });
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });
    }

    /**
     * Tests only that both fields are non-empty; the first empty one returns early with the normal
     * icon, and nothing here blocks the click.
     */
    private void checkDataStatus() {
        String pwd = mNewPwdEt.getText().toString();
        if (pwd.isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        pwd = mNewPwd2Et.getText().toString();
        if (pwd.isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_enabled);
    }

}
