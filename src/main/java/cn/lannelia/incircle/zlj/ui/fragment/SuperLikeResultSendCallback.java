package cn.lannelia.incircle.zlj.ui.fragment;

import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Success callback for messages sent from the SuperLikeResultView dialog. The match event, the list
 * refresh and chatByMatched run only when beforeMatched was true. Otherwise a successful send does
 * nothing here.
 */
class SuperLikeResultSendCallback extends SimpleMsgStatusCallback {
    private final SuperLikeResultView bindView;
    private final boolean beforeMatched;
    private final InteractiveBean interactiveBean;

    SuperLikeResultSendCallback(final SuperLikeResultView bindView, final boolean beforeMatched, final InteractiveBean interactiveBean) {
        this.bindView = bindView;
        this.beforeMatched = beforeMatched;
        this.interactiveBean = interactiveBean;
    }

    @Override
    public void onSuccess() {
        if (beforeMatched) {
            EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
            EventBus.getDefault().post(new RefreshConversationListEvent());
            bindView.fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
        }
    }
}
