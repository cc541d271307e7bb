package com.hyphenate.easeui.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for the Hyphenate UI kit's MessageListItemClickListener: clicks on the message list's
 * rows and the status of messages the chat layout sends. A click hook returning true has handled
 * the click; otherwise the kit does its default (resend, or its own long-click menu).
 */
public interface MessageListItemClickListener {

    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    boolean onResendClick(EMMessage message);

    void onUserAvatarClick(String username);

    void onMessageCreate(EMMessage message);

    void onMessageSuccess(EMMessage message);

    void onMessageError(EMMessage message, int code, String error);

    void onMessageInProgress(EMMessage message, int progress);
}
