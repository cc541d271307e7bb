package com.hyphenate.easeui.modules.chat;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.ChatLimitCallback;

/**
 * Stand-in for the Hyphenate UI kit's chat input menu: the primary menu over the extend menu.
 * Send hands the typed text to the chat layout and clears the field once it went; "+" shows or
 * hides the extend menu; "Hold to talk" goes to the chat fragment's onRecordTouch. Extend menu
 * items and recording first ask the ChatLimitCallback, if set.
 */
public class EaseChatInputMenu extends LinearLayout {

    private final EaseChatPrimaryMenu primaryMenu;
    private final EaseChatExtendMenu extendMenu;
    private ChatLimitCallback chatLimitCallback;

    EaseChatInputMenu(EaseChatLayout chatLayout) {
        super(chatLayout.getContext());
        setOrientation(VERTICAL);
        primaryMenu = new EaseChatPrimaryMenu(getContext());
        extendMenu = new EaseChatExtendMenu(getContext());
        extendMenu.setVisibility(View.GONE);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        primaryMenu.sendButton.setOnClickListener(v -> {
            String text = primaryMenu.getEditText().getText().toString();
            if (!TextUtils.isEmpty(text) && chatLayout.sendTyped(text)) {
                primaryMenu.getEditText().setText("");
            }
        });
        primaryMenu.extendButton.setOnClickListener(v ->
                extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        primaryMenu.talkButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !chatAvailable()) {
                return true;
            }
            return chatLayout.onRecordTouch(v, event);
        });
        extendMenu.setOnItemClickListener(v -> {
            extendMenu.setVisibility(View.GONE);
            if (chatAvailable()) {
                chatLayout.onExtendMenuItemClick(v, v.getId());
            }
        });
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public EaseChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }

    /**
     * Closes the extend menu if open (false: the back press is used up), else true.
     */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == View.VISIBLE) {
            extendMenu.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    private boolean chatAvailable() {
        if (chatLimitCallback == null || chatLimitCallback.availableChat()) {
            return true;
        }
        chatLimitCallback.showVipInterceptViewClick();
        return false;
    }
}
