/*
 * Status callback that TopPicksChatBinder passes to sendMsg; a successful send starts no further
 * work here.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;

class ChatSendCallback extends SimpleMsgStatusCallback {
    final TopPicksChatBinder binder;

    ChatSendCallback(final TopPicksChatBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onSuccess() {
    }
}
