/*
 * Turns the chat dialog's send button grey while the message field is empty and gives it a
 * gradient once it holds text. TopPicksChatBinder creates one watcher per dialog and supplies both
 * drawables, so the watcher builds nothing itself.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class ChatInputWatcher implements TextWatcher {
    final TopPicksChatBinder binder;
    final EditText chatContentEt;
    final TextView sendTv;
    final Drawable unEnableDrawable;
    final Drawable enableDrawable;

    ChatInputWatcher(final TopPicksChatBinder binder, final EditText chatContentEt, final TextView sendTv, final Drawable unEnableDrawable, final Drawable enableDrawable) {
        this.binder = binder;
        this.chatContentEt = chatContentEt;
        this.sendTv = sendTv;
        this.unEnableDrawable = unEnableDrawable;
        this.enableDrawable = enableDrawable;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field, not the edited span, so deleting the last character (for example
        // "a" to "") switches the button back to the grey drawable.
        if (TextUtils.isEmpty(chatContentEt.getText().toString())) {
            sendTv.setBackground(unEnableDrawable);
        } else {
            sendTv.setBackground(enableDrawable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
