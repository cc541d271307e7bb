package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.presenter.contact.NewMatchSuccessContact;

import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

/**
 * Presenter for the new-match screen. Sending the first message comes from EasePresenter.sendMsg.
 */
public class NewMatchSuccessPresenter extends EasePresenter<NewMatchSuccessContact.View> implements NewMatchSuccessContact.Presenter {

    /**
     * Reports that the first message to a new match was sent (chat/chatByMatched). It runs from
     * the send callback, after the screen has finished, so no view or lifecycle is bound.
     */
    public void chat(int sysUserId) {
        ChatByMatchedReq req = new ChatByMatchedReq(sysUserId);
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance().create(Api.class).chatByMatched(req.encrypt());
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(null) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        });
    }
}
