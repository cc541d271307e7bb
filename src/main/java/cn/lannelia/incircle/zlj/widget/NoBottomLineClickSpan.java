package cn.lannelia.incircle.zlj.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable text without the underline. The link colour is not applied either: callers colour
 * the text with their own ForegroundColorSpan.
 */
public class NoBottomLineClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public NoBottomLineClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
