/*
 * Runs once a message from the matched dialog is sent. It posts a NewMatchCheckEvent for the
 * recipient's user id and a conversation-list refresh on the default EventBus, then calls the
 * fragment presenter's chatByMatched with that same id.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;

import org.greenrobot.eventbus.EventBus;

class MatchedSendCallback extends SimpleMsgStatusCallback {
    final TopPicksMatchedBinder binder;
    final TopPicksResp.TopPicks topPicks;

    MatchedSendCallback(final TopPicksMatchedBinder binder, final TopPicksResp.TopPicks topPicks) {
        this.binder = binder;
        this.topPicks = topPicks;
    }

    @Override
    public void onSuccess() {
        EventBus.getDefault().post(new NewMatchCheckEvent(topPicks.getUserId()));
        EventBus.getDefault().post(new RefreshConversationListEvent());
        binder.fragment.mPresenter.chatByMatched(topPicks.getUserId());
    }
}
