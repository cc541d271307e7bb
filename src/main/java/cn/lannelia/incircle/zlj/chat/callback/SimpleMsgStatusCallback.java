package cn.lannelia.incircle.zlj.chat.callback;

import com.hyphenate.EMCallBack;

/**
 * 消息发送状态回调，只关心发送成功
 * Message status callback for callers that only act on success; errors and progress are ignored.
 */
public abstract class SimpleMsgStatusCallback implements EMCallBack {

    @Override
    public abstract void onSuccess();

    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
