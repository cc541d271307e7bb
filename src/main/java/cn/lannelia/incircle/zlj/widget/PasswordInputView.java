package cn.lannelia.incircle.zlj.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Verification code input of CODE_LENGTH characters. The input listener gets the code once the
 * last character is typed, and the current text when the keyboard's action key is pressed.
 */
public class PasswordInputView extends AppCompatEditText {

    /**
     * ForgotFragment2 treats a code of 4 characters as complete.
     */
    public static final int CODE_LENGTH = 4;

    public interface InputListener {
        void onInput(String code);
    }

    private InputListener mInputListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the TextView constructor, before the listener can be set.
        if (mInputListener != null && lengthAfter > lengthBefore && text.length() == CODE_LENGTH) {
            mInputListener.onInput(text.toString());
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (mInputListener != null) {
            mInputListener.onInput(getText() == null ? "" : getText().toString());
        }
    }
}
