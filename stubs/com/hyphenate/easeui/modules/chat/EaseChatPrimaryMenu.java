/*
 * Lays out the controls with constraints: the quick-reply frame spans the top, and inRow chains
 * each control below it, with the text field stretched (width 0) between "+" and the talk button,
 * which sits left of Send. Each control's id is set before any constraint refers to it.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * Stand-in for the Hyphenate UI kit's EaseChatPrimaryMenu, built in code: one ConstraintLayout
 * (child 0) holding a hidden FrameLayout across the top (the app's id mQuickControllerFl, for the
 * app's quick replies) and a row of "+" (extend menu, id btn_extend), the text field (et_message),
 * "Hold to talk" (btn_talk) and the send button (the app's id btn_send). EaseChatInputMenu handles
 * the buttons.
 */
public class EaseChatPrimaryMenu extends FrameLayout {

    private final EditText editText;
    final Button extendButton;
    final Button talkButton;
    final Button sendButton;

    EaseChatPrimaryMenu(Context context) {
        super(context);
        ConstraintLayout root = new ConstraintLayout(context);
        FrameLayout quickController = new FrameLayout(context);
        quickController.setId(EaseCommonUtils.appId(context, "mQuickControllerFl"));
        quickController.setVisibility(View.GONE);
        extendButton = newButton(context, "+", EaseCommonUtils.appId(context, "btn_extend"));
        editText = new EditText(context);
        editText.setId(EaseCommonUtils.appId(context, "et_message"));
        editText.setMaxLines(4);
        talkButton = newButton(context, "Hold to talk", EaseCommonUtils.appId(context, "btn_talk"));
        sendButton = newButton(context, "Send", EaseCommonUtils.appId(context, "btn_send"));

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(quickController, params);
        params = inRow(quickController, LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(extendButton, params);
        params = inRow(quickController, LayoutParams.WRAP_CONTENT);
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(sendButton, params);
        params = inRow(quickController, LayoutParams.WRAP_CONTENT);
        params.endToStart = sendButton.getId();
        root.addView(talkButton, params);
        params = inRow(quickController, 0);
        params.startToEnd = extendButton.getId();
        params.endToStart = talkButton.getId();
        root.addView(editText, params);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Inserts text at the cursor.
     */
    public void onTextInsert(CharSequence text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }

    private static Button newButton(Context context, String text, int id) {
        Button button = new Button(context);
        button.setText(text);
        button.setId(id);
        return button;
    }

    private static ConstraintLayout.LayoutParams inRow(View above, int width) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.topToBottom = above.getId();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }
}
