/*
 * Loads the system notification list in pages, clears it on the server and sends a lock check,
 * passing results to the bound view. Refresh and load-more share one request object: load-more
 * moves its page number forward and refresh sets it back to 1. Each received item with a sender
 * gets HTML display text built from its escaped content, with fixed phrases recolored and
 * localized, after the colored, escaped nickname. Every call goes through Http with the view's
 * lifecycle provider.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.HasBeenLockedReq;
import cn.lannelia.incircle.zlj.bean.req.SysNotificationReq;
import cn.lannelia.incircle.zlj.bean.resp.SysNotificationResp;
import cn.lannelia.incircle.zlj.presenter.contact.NotificationContact;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;

import android.text.TextUtils;

import java.util.List;

public class NotificationPresenter extends BasePresenter<NotificationContact.View> implements NotificationContact.Presenter{
    /**
     * Shared by refresh and load-more, so it always holds the page asked for last; it is encrypted
     * again for each call.
     */
    private SysNotificationReq mReq;

    public NotificationPresenter() {
        // Starts at page 1; the second argument, 30, stays the same for every request this
        // presenter sends.
        mReq = new SysNotificationReq(1, 30);
    }

    @Override
    public void refreshSysMsg() {
        // Going back to 1 means the next load-more asks for page 2, whatever pages were loaded
        // before.
        mReq.setPage(1);
        Observable observable = RetrofitFactory.getInstance()
            .create(Api.class)
            .sysMsg(mReq.encrypt());
        Http.getInstance().request(observable, new CallBack<List<SysNotificationResp>>(getView()) {

            @Override
            public void onNext(List<SysNotificationResp> resp) {
                // Items with a null sender reach the view without any formatted content set.
                for (SysNotificationResp notification : resp) {
                    SysNotificationResp.FromUser fromUser = notification.getFromUser();
                    if (fromUser != null) {
                        // Escaping comes before the replacements, so the font tags added below
                        // stay markup while a '<' from the server shows as text. The four phrases
                        // have no characters to escape, so they still match after escaping.
                        String content = htmlText(notification.getContent());
                        if (content.contains("public photos")) {
                            content = content.replace("public photos", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.public_photos) +"</font>");
                        }
                        if (content.contains("private photos")) {
                            content = content.replace("private photos", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.private_photos) +"</font>");
                        }
                        if (content.contains("personal introduction")) {
                            content = content.replace("personal introduction", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.personal_introduction) +"</font>");
                        }
                        // replace swaps every occurrence, so 'updated avatar' becomes 'updated '
                        // followed by the localized avatar string inside the purple font tag.
                        if (content.contains("avatar")) {
                            content = content.replace("avatar", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.avatar) +"</font>");
                        }
                        // For nickname 'Ann' and content 'a<b' this gives the purple tag around
                        // 'Ann', two spaces, then 'a&lt;b'.
                        notification.setFormatContent("<font color='#974DFF'>" + htmlText(fromUser.getNickname()) + "</font>" + "  " + content);
                    }
                }
                // The red dot count is zeroed only after a successful refresh, never on load-more
                // or on an error.
                getView().onRefreshSysMsgSuccess(resp);
                //清除系统通知红点数
                RedDotNotification.getInstance().setSysNotificationTotal(0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    // EmptyDataException with error code 1 is shown as no more data; any other
                    // failure is shown as a load failure.
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        getView().noMoreData();
                    }else {
                        getView().onSysMsgLoadFailed();
                    }
                }else {
                    getView().onSysMsgLoadFailed();
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loadMoreSysMsg() {
        int page = mReq.getPage();
        // The page moves forward before the request so this call asks for the next page; onError
        // moves it back.
        mReq.setPage(page + 1);
        Observable observable = RetrofitFactory.getInstance()
            .create(Api.class)
            .sysMsg(mReq.encrypt());
        Http.getInstance().request(observable, new CallBack<List<SysNotificationResp>>(getView()) {

            @Override
            public void onNext(List<SysNotificationResp> resp) {
                // Same formatting as in refreshSysMsg, so a change to one loop needs the same
                // change in the other.
                for (SysNotificationResp notification : resp) {
                    SysNotificationResp.FromUser fromUser = notification.getFromUser();
                    if (fromUser != null) {
                        String content = htmlText(notification.getContent());
                        if (content.contains("public photos")) {
                            content = content.replace("public photos", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.public_photos) +"</font>");
                        }
                        if (content.contains("private photos")) {
                            content = content.replace("private photos", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.private_photos) +"</font>");
                        }
                        if (content.contains("personal introduction")) {
                            content = content.replace("personal introduction", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.personal_introduction) +"</font>");
                        }
                        if (content.contains("avatar")) {
                            content = content.replace("avatar", "<font color='#974DFF'>"+ App.getInstance().getString(R.string.avatar) +"</font>");
                        }
                        notification.setFormatContent("<font color='#974DFF'>" + htmlText(fromUser.getNickname()) + "</font>" + "  " + content);
                    }
                }
                getView().onLoadMoreSysMsgSuccess(resp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Moves the page back only if no other call changed it meanwhile. Page 2 goes to 3
                // and a failure returns it to 2, but if a refresh set it to 1 first, it stays 1.
                // No more data also moves it back, so the next load-more asks for the same page
                // again.
                if (mReq.getPage() == page + 1) {
                    mReq.setPage(page);
                }
                if (e instanceof EmptyDataException) {
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        getView().noMoreData();
                    }else {
                        getView().onSysMsgLoadFailed();
                    }
                }else {
                    getView().onSysMsgLoadFailed();
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void clearSysMsg() {
        ApiBaseParams params = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance()
            .create(Api.class)
            .clearSysMsg(params.encrypt());
        // onNext does nothing; the view hears of a successful clear only through
        // EmptyDataException code 1 in onError, and any other error shows the network error toast.
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String resp) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        getView().clearSysMsgSuccess();
                    }else {
                        getView().showMsg(Utils.getApp().getString(R.string.network_error_toast));
                    }
                }else {
                    getView().showMsg(Utils.getApp().getString(R.string.network_error_toast));
                }
            }
        }, getView().getLifecycleProvider());
    }


    /**
     * Null stays null. Otherwise HTML special characters are escaped, so "a<b" becomes "a&lt;b".
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public void hasBeenLocked(int userId) {
        // Sends the user id with the fixed value 'notifications'; both callbacks are empty, so the
        // result never reaches the view.
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "notifications");
        Observable observable = RetrofitFactory.getInstance()
            .create(Api.class)
            .hasBeenLocked(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {

            @Override
            public void onNext(String resp) {
            }

            @Override
            public void onError(Throwable e) {
            }
        }, getView().getLifecycleProvider());
    }
}
