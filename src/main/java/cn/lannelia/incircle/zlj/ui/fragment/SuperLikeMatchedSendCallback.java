package cn.lannelia.incircle.zlj.ui.fragment;

import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Success callback for messages sent from the SuperLikeMatchedView dialog. There is no beforeMatched
 * check, so every successful send calls chatByMatched first and then posts both events.
 */
class SuperLikeMatchedSendCallback extends SimpleMsgStatusCallback {
    private final SuperLikeMatchedView bindView;
    private final InteractiveBean interactiveBean;

    SuperLikeMatchedSendCallback(final SuperLikeMatchedView bindView, final InteractiveBean interactiveBean) {
        this.bindView = bindView;
        this.interactiveBean = interactiveBean;
    }

    @Override
    public void onSuccess() {
        bindView.fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
        EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }
}
