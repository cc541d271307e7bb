/*
 * Reports swipe decisions on another user to the server. nope sends its request and ignores both
 * result and errors. On success, like sends a like command message, pre-caches the chat user's
 * info and refreshes red-dot data, and on a system match it tells the view and posts a
 * NewMatchEvent. An error code of 102 is handled as a match by parsing the success payload out of
 * the exception's raw JSON.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.Like;
import cn.lannelia.incircle.zlj.bean.req.Nope;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.contact.RecommendContact;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class RecommendPresenter extends InteractivePresenter<RecommendContact.View> implements RecommendContact.Presenter {
    /**
     * onError is overridden without calling super, so the base CallBack error handling is skipped
     * along with any message.
     */
    public void nope(int nopeUserId) {
        Nope nope = new Nope(nopeUserId, "user_info");
        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<NopeSwipeResult>> observable = api.nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult result) {

            }

            @Override
            public void onError(Throwable t) {
                //忽略错误，不做提示
            }
        },getView().getLifecycleProvider());
    }

    public void like(int likeUserId, final String hxUserId) {
        Like like = new Like(likeUserId, 0, "user_info");
        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<SwipeResult>> observable = api.like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult result) {
                // The command message, cache step and red-dot refresh run for every successful
                // like; only a getIsSystemMatch of 1 goes on to the view and the event.
                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserId, result.getIsAddNum(), result.getIsAddNumPoint());
                preCacheHxUserInfo(hxUserId);
                //刷新红点数据
                result.resetRedDotNotificationLiveData();
                if (result.getIsSystemMatch() == 1) {//系统匹配
                    //匹配成功以后，通知别人
                    getView().matchedSuccess(likeUserId);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserId, likeUserId, result.getReadStatus()));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ReqException) {
                    ReqException reqException = (ReqException) t;
                    // The raw JSON is parsed into the same BaseResp<SwipeResult> shape a success
                    // would carry, then two command messages go out: the like message to the user
                    // name from the response and the matched message to hxUserId.
                    // preCacheHxUserInfo runs before parsing, so it happens even when parsing
                    // fails; a parse error or null data lands in the catch, which only logs and
                    // leaves the view untouched.
                    if (reqException.getErrorCode() == 102) {
                        //102时按匹配成功处理
                        try {
                            preCacheHxUserInfo(hxUserId);
                            BaseResp<SwipeResult> response = new Gson().fromJson(reqException.getOriginJsonStr(),
                                    new TypeToken<BaseResp<SwipeResult>>(){}.getType());
                            SwipeResult result = response.getData();
                            EventBus.getDefault().post(new NewMatchEvent(hxUserId, likeUserId, result.getReadStatus()));
                            //发送cmd消息
                            CmdMsgSender.getInstance().sendLikeCmdMsg(result.getHxUserName(), result.getIsAddNum(), result.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserId, result.getIsAddNum(), result.getIsAddNumPoint());
                            //刷新红点数据
                            result.resetRedDotNotificationLiveData();
                            getView().matchedSuccess(likeUserId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.d("parse RedDotInfo Failed when request like");
                        }
                    }
                }
            }

        }, getView().getLifecycleProvider());
    }
}
