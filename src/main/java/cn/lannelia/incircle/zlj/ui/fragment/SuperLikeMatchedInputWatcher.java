/*
 * Keeps the look of the send button in the SuperLikeMatchedView dialog in step with its chat box.
 * On each text change it checks the whole field and sets one of the two drawables that the view
 * built. The before and after hooks do nothing.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class SuperLikeMatchedInputWatcher implements TextWatcher {
    final SuperLikeMatchedView bindView;
    final EditText chatContentEt;
    final TextView sendTv;
    final Drawable unEnableDrawable;
    final Drawable enableDrawable;

    /**
     * Both drawables come from SuperLikeMatchedView.onBind. They are built once per bind and
     * reused on every text change.
     */
    SuperLikeMatchedInputWatcher(final SuperLikeMatchedView bindView, final EditText chatContentEt, final TextView sendTv,
            final Drawable unEnableDrawable, final Drawable enableDrawable) {
        this.bindView = bindView;
        this.chatContentEt = chatContentEt;
        this.sendTv = sendTv;
        this.unEnableDrawable = unEnableDrawable;
        this.enableDrawable = enableDrawable;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check reads the EditText, not the changed span, so it judges the full text. It
        // changes only the background: the button stays clickable, and the send handler does its
        // own empty check.
        if (TextUtils.isEmpty(chatContentEt.getText().toString())) {
            //不可点击
            sendTv.setBackground(unEnableDrawable);
        } else {
            sendTv.setBackground(enableDrawable);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
