/*
 * Acts as the chat presenter between the Hyphenate chat SDK (EMClient), the app's local database
 * tables, Hawk key-value storage and a listener set by the screen. Login goes through
 * firstOpenAppInit, which then loads conversations; getAllConversation reads, filters, hides and
 * sorts them, and along the way starts user-profile caching, message-record sync and VIP status
 * sync. Hidden-conversation rows, recall markers in a conversation's ext field and cached profiles
 * are shared by the delete, recall, receive and load paths, so those paths must stay in step with
 * the filters in getAllConversation. Most results reach the screen through the HxListener after
 * being moved to the main thread.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.HxConversationExtData;
import cn.lannelia.incircle.zlj.bean.HxUserInfoExt;
import cn.lannelia.incircle.zlj.bean.JustBaseHxInfo;
import cn.lannelia.incircle.zlj.bean.req.ChatReq;
import cn.lannelia.incircle.zlj.bean.req.SyncHxVipVerifyStatusReq;
import cn.lannelia.incircle.zlj.bean.req.UpdateHxUserInfoReq;
import cn.lannelia.incircle.zlj.bean.resp.HxVipVerifyStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.HxConversationRelationshipDao;
import cn.lannelia.incircle.zlj.db.dao.HxUserInfoDao;
import cn.lannelia.incircle.zlj.db.dao.HxVipVerifyStatusDao;
import cn.lannelia.incircle.zlj.db.dao.NoShowHxConversationDao;
import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;
import cn.lannelia.incircle.zlj.db.entity.NoShowHxConversation;
import cn.lannelia.incircle.zlj.presenter.contact.EaseContact;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.HxMsgSyncUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.ReqFunc;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.library.zldbaselibrary.view.BaseView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Builds on UserPresenter and calls the inherited getView, getLocalLoginInfo and
 * getUserDetailByLocal throughout. It also implements EMValueCallBack for a conversation map, but
 * both of those callbacks are empty.
 */
public class EasePresenter<V extends BaseView> extends UserPresenter<V> implements EaseContact.Presenter, EMValueCallBack<Map<String, EMConversation>> {

    //修改缓存用户信息最大次数
    private final static int USER_INFO_RELOAD_MAX_COUNT = 3;

    /**
     * Single receiver for every result this presenter reports; each call site checks it for null,
     * so leaving it unset drops results instead of failing.
     */
    private EaseContact.HxListener mListener;
    //网络获取数据
    private boolean isFirstNetWorkLoad = false;
    /**
     * Counts consecutive retries of preCacheHxUserInfo(List) after SDK error code 1. It rises by
     * one per retry up to USER_INFO_RELOAD_MAX_COUNT and goes back to 0 only when a load emits its
     * result.
     */
    int mUserInfoReloadCount = 0;
    /**
     * Re-entry guard for preCacheHxUserInfo(List). It is set before the work starts and cleared on
     * emit, on complete, on error, on a non-retryable SDK error, or just before a delayed retry
     * calls the method again, so overlapping calls are dropped rather than queued.
     */
    boolean mUserInfoIsLoading = false;
    /**
     * In-flight guard for syncHxVipVerifyStatus; it is cleared in both onNext and onError of the
     * request.
     */
    boolean hxVipStatusSyncing = false;

    /**
     * Replaces any earlier listener. Results from requests already in flight go to whichever
     * listener is set when they finish.
     */
    public void setOnHxUserInfoUpdateListener(EaseContact.HxListener listener) {
        this.mListener = listener;
    }

    /**
     * Brings the SDK session in line with the given account before conversations are used. There
     * are three cases: already connected as userName, so it just loads and reports success;
     * connected as someone else, so it logs out and then logs in; not connected, so it logs in.
     * Every failure branch still calls loadAllConversation so local data is available, but
     * onHxLoginSuccess fires only on the success branches.
     */
    @Override
    public void firstOpenAppInit(String userName, String pwd) {
        if (EMClient.getInstance().isConnected()) { //登录状态

            // Compares the SDK's current user with userName to decide whether the existing session
            // can be reused as is.
            if (EMClient.getInstance().getCurrentUser().equals(userName)) { //对应用户环信登录
                L.d("成功点————————————————1");

                loadAllConversation();

                if (mListener != null) {
                    mListener.onHxLoginSuccess();
                }

            } else { //对应用户环信未登录
                // The logout has to finish before loginChat starts, so the login is started from
                // inside the logout success callback. If logout fails, no login is attempted and
                // only local conversations are loaded.
                logoutChat(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        //正常流程，重新登录即可
                        loginChat(userName, pwd, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                L.d("成功点————————————————2");

                                loadAllConversation();

                                if (mListener != null) {
                                    mListener.onHxLoginSuccess();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                // A failed re-login still loads local conversations, but the
                                // listener is not told, so the screen gets no login-success
                                // signal.
                                L.d("成功点————————————————3");

                                loadAllConversation();
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        L.d("成功点————————————————4");

                        loadAllConversation();
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

            }

        } else { //未登录状态

            //当前环信Sdk无登录状态
            loginChat(userName, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {

                    L.d("成功点————————————————5");

                    loadAllConversation();

                    if (mListener != null) {
                        mListener.onHxLoginSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // The SDK error code and message are only logged; the caller sees no failure
                    // callback.
                    L.d("登录失败：code=" + i + "，error=" + s);

                    L.d("成功点————————————————6");

                    loadAllConversation();
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        }
    }

    @Override
    public void loginChat(String userName, String pwd, EMCallBack callBack) {
        // The second argument goes to loginWithToken, so it must be a login token.
        // getAllConversation passes LoginInfo.getHxLoginToken here through firstOpenAppInit.
        EMClient.getInstance().loginWithToken(userName, pwd, callBack);
    }

    @Override
    public void logoutChat(EMCallBack callBack) {
        // The result comes back only through callBack; firstOpenAppInit chains the next login on
        // its success.
        EMClient.getInstance().logout(true, callBack);
    }

    @Override
    public void preCacheHxUserInfo(String hxUserId) {

        // Refreshes one user's cached nickname and avatar at most once per 24 hours. The cache
        // lookup runs on the calling thread before the SDK fetch, and the write happens later
        // inside the SDK callback.
        L.d("preCacheHxUserInfo----------2");

        //当前时间戳
        final long currentTime = System.currentTimeMillis();

        HxUserInfo oldHxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(hxUserId);

        final boolean finalIsNewFriend;
        if (oldHxUserInfo == null) {
            finalIsNewFriend = true;
        } else {

            long oldTime = oldHxUserInfo.lastUpdateTime;

            // 24 * 60 * 60 * 1000L is 86,400,000 ms. Example: with lastUpdateTime 1,000 the limit
            // is 86,401,000, so at currentTime 86,400,999 it returns, and at 86,401,000 or later
            // it fetches again.
            if (currentTime < oldTime + 24 * 60 * 60 * 1000L) {
                //不可以刷新
                return;
            }

            finalIsNewFriend = false;
        }

        // Entries missing an avatar or a nickname are skipped, so an incomplete profile never
        // overwrites the cache and its timestamp is not moved; the next call fetches again.
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{hxUserId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> map) {

                L.d("preCacheHxUserInfo----------4");

                for (Map.Entry<String, EMUserInfo> entry : map.entrySet()) {

                    String hxUserId = entry.getKey();
                    String headImageUrl = entry.getValue().getAvatarUrl();
                    String nickName = entry.getValue().getNickname();

                    if (StringUtils.isEmpty(headImageUrl)) {
                        continue;
                    }

                    if (StringUtils.isEmpty(nickName)) {
                        continue;
                    }

                    // finalIsNewFriend and oldHxUserInfo come from the lookup made before the
                    // fetch. The update branch changes that same entity, and the avatar is stored
                    // after passing through CommonInfo.getHxUserAvatarPrefixUrl.
                    if (finalIsNewFriend) {

                        HxUserInfo newHxUserInfo = new HxUserInfo();
                        newHxUserInfo.lastUpdateTime = currentTime;
                        newHxUserInfo.hxUserId = hxUserId;
                        newHxUserInfo.hxNickName = nickName;
                        newHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);

                        DB.getInstance().getAppDB().hxUserInfoDao().insert(newHxUserInfo);

                    } else {

                        oldHxUserInfo.lastUpdateTime = currentTime;
                        oldHxUserInfo.hxUserId = hxUserId;
                        oldHxUserInfo.hxNickName = nickName;
                        oldHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);

                        DB.getInstance().getAppDB().hxUserInfoDao().update(oldHxUserInfo);
                    }

                }

            }

            @Override
            public void onError(int i, String s) {

            }

        });
    }


    /**
     * 检测空缺的环信用户信息，进行拉取并通知调用接口的用户进行展示
     *
     * @param hxUserId 传入的需要检测的hxUserId
     */
    @Override
    public void preCacheHxUserInfo(List<String> hxUserId) {

        // Works on an io thread. It collects ids whose cache row is missing or older than 24
        // hours, fetches up to 100 of them from the SDK, writes complete profiles to the cache,
        // then reloads and sorts all conversations and emits both the ids with incomplete profiles
        // and that list. The main-thread observer sends the incomplete ids to
        // notificationServiceUpdateHxUserInfo and the list to onAllConversationLoadSuccess. If
        // nothing is stale, the stream completes without emitting.
        if (mUserInfoIsLoading) {
            return;
        }

        mUserInfoIsLoading = true;

        Observable.create((ObservableOnSubscribe<Pair<List<String>, List<EMConversation>>>) emitter -> {
                    HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                    Map<String, HxUserInfo> needGetHxUserInfo = new HashMap<>();
                    long currentTimeMillis = System.currentTimeMillis();
                    for (String id : hxUserId) {
                        HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(id);
                        if (hxUserInfo == null) {
                            // A null value marks an id with no cached row; the callback later
                            // inserts for null and updates the stored entity otherwise. Using a
                            // HashMap also collapses duplicate ids into one request entry.
                            needGetHxUserInfo.put(id, null);
                            continue;
                        }

                        //超过24小时缓存时间，那么直接缓存
                        if (currentTimeMillis > hxUserInfo.lastUpdateTime + 24 * 60 * 60 * 1000L) {
                            // The strict greater-than means a row exactly 86,400,000 ms old still
                            // counts as fresh here, while the single-id overload refreshes at that
                            // exact boundary.
                            needGetHxUserInfo.put(id, hxUserInfo);
                        }
                    }

                    //没有需要请求缓存的hxUserId，则直接return
                    if (needGetHxUserInfo.isEmpty()) {
                        // onComplete reaches the observer's onComplete, which clears
                        // mUserInfoIsLoading. No conversation reload happens on this path.
                        emitter.onComplete();
                        return;
                    }

                    List<String> getHxUserInfo = new ArrayList<>(needGetHxUserInfo.keySet());
                    //一次最多拿100条用户数据
                    if (getHxUserInfo.size() > 100) {
                        // Caps one request at 100 ids. Example: 150 stale ids sends the first 100
                        // in HashMap iteration order; the other 50 stay stale and are picked up by
                        // a later call.
                        getHxUserInfo = getHxUserInfo.subList(0, 100);
                    }

                    String[] tempArray = new String[getHxUserInfo.size()];
                    getHxUserInfo.toArray(tempArray);
                    L.d("HX用户信息----------开始缓存");

                    // The stream emits only from inside this callback, so the emission waits for
                    // the SDK reply; observeOn still delivers it on the main thread.
                    EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(tempArray, new EMValueCallBack<Map<String, EMUserInfo>>() {
                        @Override
                        public void onSuccess(Map<String, EMUserInfo> map) {

                            L.d("HX用户信息----------缓存完成");

                            // Collects ids whose SDK profile lacks an avatar or nickname. These
                            // are not cached here and are later requested from the app's own API
                            // through notificationServiceUpdateHxUserInfo.
                            List<String> blankHxUserInfo = new ArrayList<>();

                            //对所有所需数据奥进行遍历，找出未缓存到指定数据信息的环信hxId，这些数据需要手动调接口进行获取
                            for (Map.Entry<String, EMUserInfo> entry : map.entrySet()) {

                                String hxUserId = entry.getKey();
                                String headImageUrl = entry.getValue().getAvatarUrl();
                                String nickName = entry.getValue().getNickname();

                                if (StringUtils.isEmpty(headImageUrl)) {
                                    blankHxUserInfo.add(hxUserId);
                                    continue;
                                }

                                if (StringUtils.isEmpty(nickName)) {
                                    blankHxUserInfo.add(hxUserId);
                                    continue;
                                }

                                //获取Ext层数据（携带旧系统id等数据）
                                String ext = entry.getValue().getExt();
                                // The ext JSON carries a system user id. If ext is empty or fails
                                // to parse, sysUserId is stored as 0.
                                HxUserInfoExt hxUserInfoExt = null;
                                if (!TextUtils.isEmpty(ext)) {
                                    Gson gson = new Gson();
                                    try {
                                        hxUserInfoExt = gson.fromJson(ext, HxUserInfoExt.class);
                                    } catch (JsonSyntaxException e) {
                                        L.d("Hx Ext Error");
                                    }
                                }

                                // Looks up the entity saved in needGetHxUserInfo before the fetch:
                                // null means the id had no row, so insert; otherwise that entity
                                // is updated in place.
                                HxUserInfo oldHxUserInfo = needGetHxUserInfo.get(hxUserId);
                                if (oldHxUserInfo == null) {
                                    HxUserInfo hxUserInfo = new HxUserInfo();
                                    hxUserInfo.lastUpdateTime = currentTimeMillis;
                                    hxUserInfo.hxUserId = hxUserId;
                                    hxUserInfo.hxNickName = nickName;
                                    hxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);
                                    hxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();
                                    hxUserInfoDao.insert(hxUserInfo);
                                } else {
                                    oldHxUserInfo.lastUpdateTime = currentTimeMillis;
                                    oldHxUserInfo.hxUserId = hxUserId;
                                    oldHxUserInfo.hxNickName = nickName;
                                    oldHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);
                                    oldHxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();
                                    hxUserInfoDao.update(oldHxUserInfo);
                                }

                            }

                            L.d("HX用户信息----------重新加载");


                            // After the cache writes, the whole conversation list is reloaded so
                            // the screen can redraw with the new names and avatars.
                            Map<String, EMConversation> allConversationMap = EMClient.getInstance().chatManager().getAllConversations();

                            // An empty local list falls back to the server only if the user has
                            // not used clear-all (getConversationClearState is false). After a
                            // clear-all, an empty list stays empty so cleared chats are not pulled
                            // back.
                            if (allConversationMap.isEmpty()) {
                                if (!getConversationClearState()) { // 没有清除过聊天
                                    try {
                                        allConversationMap = EMClient.getInstance().chatManager().fetchConversationsFromServer();
                                    } catch (HyphenateException ignored) {
                                        allConversationMap = null;
                                    }
                                }
                            }

                            // A null map (the server fetch failed) or an empty one ends in
                            // onError, which only clears mUserInfoIsLoading and logs; the listener
                            // is not told.
                            if (allConversationMap == null || allConversationMap.isEmpty()) {
                                emitter.onError(new Throwable());
                                return;
                            }

                            List<EMConversation> conversationResult = new ArrayList<>();
                            synchronized (this) {
                                for (EMConversation conversation : allConversationMap.values()) {
                                    // This reload drops every conversation with no loaded
                                    // messages, including ones that getAllConversation keeps for a
                                    // recall marker, and it does not consult the
                                    // hidden-conversation table.
                                    if (conversation.getAllMessages().size() == 0) {
                                        continue;
                                    }

                                    // The system conversation is marked read and left out, so it
                                    // never appears in the list.
                                    if (TextUtils.equals(conversation.conversationId(), "em_system")) {//过滤系统消息会话
                                        conversation.markAllMessagesAsRead();
                                    } else {
                                        conversationResult.add(conversation);
                                    }
                                }
                            }

                            // The Pair holds the same list object that is sorted just below, so
                            // the emitted pair carries the sorted order.
                            Pair<List<String>, List<EMConversation>> dataResult = new Pair<>(blankHxUserInfo, conversationResult);

                            //对最近聊天信息进行排序
                            Collections.sort(conversationResult, (s1, s2) -> {
                                // The sort key is the last message's time or, when no message is
                                // loaded, the recall time stored in the ext field; missing or
                                // unreadable ext gives 0. Long.compare(s2Time, s1Time) sorts
                                // newest first. Example: s1 = A at 200 and s2 = B at 100 gives
                                // compare(100, 200) = -1, so A comes first; a key of 0 sinks to
                                // the end.
                                EMMessage s1Message = s1.getLastMessage();
                                EMMessage s2Message = s2.getLastMessage();
                                long s1Time = 0, s2Time = 0;

                                if (s1Message != null) {
                                    s1Time = s1Message.getMsgTime();
                                } else {
                                    String s1Ext = s1.getExtField();

                                    if (!TextUtils.isEmpty(s1Ext)) {

                                        Gson gson = new Gson();

                                        try {

                                            HxConversationExtData hxConversationExtData = gson.fromJson(s1Ext, HxConversationExtData.class);

                                            s1Time = hxConversationExtData.getRecallMegServerTime();

                                        } catch (Exception e) {

                                            s1Time = 0;

                                        }

                                    }
                                }
                                if (s2Message != null) {
                                    s2Time = s2Message.getMsgTime();
                                } else {
                                    String s2Ext = s2.getExtField();

                                    if (!TextUtils.isEmpty(s2Ext)) {

                                        Gson gson = new Gson();

                                        try {

                                            HxConversationExtData hxConversationExtData = gson.fromJson(s2Ext, HxConversationExtData.class);

                                            s2Time = hxConversationExtData.getRecallMegServerTime();

                                        } catch (Exception e) {

                                            s2Time = 0;

                                        }

                                    }
                                }
                                return Long.compare(s2Time, s1Time);
                            });


                            emitter.onNext(dataResult);
                        }

                        @Override
                        public void onError(int erroeCode, String errorMsg) {


                            Bundle bundle = new Bundle();
                            bundle.putInt("errorCode", erroeCode);
                            bundle.putInt("userId", FastUserUtil.getInstance().getLoginInfo().getUserId());
                            bundle.putString("desc", errorMsg);

                            // Only error code 1 is retried, after 2500 ms on the main thread.
                            // Example: failures at counts 0, 1 and 2 schedule retries and raise
                            // the count to 1, 2 and 3; the next failure sees 3, which is not below
                            // the limit, so it stops, giving at most four attempts. The guard is
                            // cleared right before each retry so the re-entry check lets it
                            // through.
                            if (erroeCode == 1) {//网络异常
                                if (mUserInfoReloadCount < USER_INFO_RELOAD_MAX_COUNT) {
                                    mUserInfoReloadCount = mUserInfoReloadCount + 1;
                                    L.d("HX用户信息----------加载失败，正在进行第 " + mUserInfoReloadCount + " 次尝试");
                                    ThreadUtils.runOnUiThreadDelayed(() -> {
                                        mUserInfoIsLoading = false;
                                        preCacheHxUserInfo(hxUserId);
                                    }, 2500);

                                } else {
                                    mUserInfoIsLoading = false;
                                }

                            } else {
                                mUserInfoIsLoading = false;
                            }
                        }
                    });
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Pair<List<String>, List<EMConversation>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Pair<List<String>, List<EMConversation>> blankHxUserInfoAndData) {

                // Clears the guard and the retry counter first, so the early returns below cannot
                // leave either one set.
                mUserInfoIsLoading = false;

                mUserInfoReloadCount = 0;

                List<EMConversation> conversationResult = blankHxUserInfoAndData.second;

                L.d("HX用户信息----------重新加载---完成");

                List<String> blankHxUserInfo = blankHxUserInfoAndData.first;

                //立即更新HX用户信息（补个表)
                if (!blankHxUserInfo.isEmpty()) {
                    notificationServiceUpdateHxUserInfo(blankHxUserInfo);
                }

                //新消息排列顺序更新
                if (conversationResult.isEmpty()) {
                    // An empty list or a missing listener ends here; an empty result is not
                    // reported as a failure.
                    return;
                }

                if (mListener == null) {
                    return;
                }

                mListener.onAllConversationLoadSuccess(conversationResult);
            }

            @Override
            public void onError(Throwable e) {
                mUserInfoIsLoading = false;

                L.d("HX用户信息----------重新加载---失败");

            }

            // Reached when no id needed fetching; clearing the guard lets the next call run.
            @Override
            public void onComplete() {
                mUserInfoIsLoading = false;
            }
        });
    }

    /**
     * Does the user-info precache without the conversation reload and without the 100-id cap. The
     * staleness check runs on an io thread, the SDK fetch is sent for every stale or missing id,
     * complete profiles are written in the SDK callback, and ids with incomplete profiles go to
     * notificationServiceUpdateHxUserInfo on the main thread. It has no re-entry guard or retry,
     * and SDK errors are ignored.
     */
    public void preCacheHxUserInfoWhenDataLoaded(List<String> hxUserId) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Map<String, HxUserInfo>>() {

            @Override
            public Map<String, HxUserInfo> doInBackground() throws Throwable {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                Map<String, HxUserInfo> needGetHxUserInfo = new HashMap<>();
                long currentTimeMillis = System.currentTimeMillis();
                for (String id : hxUserId) {

                    HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(id);
                    if (hxUserInfo == null) {
                        needGetHxUserInfo.put(id, null);
                        continue;
                    }

                    //超过24小时缓存时间，那么直接缓存
                    if (currentTimeMillis > hxUserInfo.lastUpdateTime + 24 * 60 * 60 * 1000L) {
                        // Uses the same strict 24-hour rule as preCacheHxUserInfo(List): a null
                        // value means no row, a stored entity means a stale row.
                        needGetHxUserInfo.put(id, hxUserInfo);
                    }

                }
                return needGetHxUserInfo;
            }

            @Override
            public void onSuccess(Map<String, HxUserInfo> result) {
                // onSuccess of a ThreadUtils SimpleTask runs on the main thread; an empty map
                // means every id is still fresh.
                if (result.isEmpty()) {
                    L.d("preCacheHxUserInfoWhenDataLoaded--" + 0);

                    return;
                }

                L.d("preCacheHxUserInfoWhenDataLoaded--" + result.size());

                Set<String> getHxUserInfo = result.keySet();
                String[] tempArray = new String[getHxUserInfo.size()];
                getHxUserInfo.toArray(tempArray);
                // Sends every stale or missing id in one request.
                EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(tempArray, new EMValueCallBack<Map<String, EMUserInfo>>() {
                    @Override
                    public void onSuccess(Map<String, EMUserInfo> map) {

                        L.d("preCacheHxUserInfoWhenDataLoaded--Success" + result.size());

                        // Writes happen inside the SDK callback and use a new timestamp, not the
                        // one from the staleness scan.
                        HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                        List<String> blankHxUserInfo = new ArrayList<>();
                        long currentTimeMillis = System.currentTimeMillis();

                        for (Map.Entry<String, EMUserInfo> entry : map.entrySet()) {

                            String hxUserId = entry.getKey();
                            String headImageUrl = entry.getValue().getAvatarUrl();
                            String nickName = entry.getValue().getNickname();

                            if (StringUtils.isEmpty(headImageUrl)) {
                                blankHxUserInfo.add(hxUserId);
                                continue;
                            }

                            if (StringUtils.isEmpty(nickName)) {
                                blankHxUserInfo.add(hxUserId);
                                continue;
                            }

                            //获取Ext层数据（携带旧系统id等数据）
                            String ext = entry.getValue().getExt();
                            HxUserInfoExt hxUserInfoExt = null;
                            if (!TextUtils.isEmpty(ext)) {
                                Gson gson = new Gson();
                                try {
                                    hxUserInfoExt = gson.fromJson(ext, HxUserInfoExt.class);
                                } catch (JsonSyntaxException e) {
                                    L.d("Hx Ext Error");
                                }
                            }

                            // result holds the entity found during the scan, or null, and that
                            // decides insert or update just as in the list overload.
                            HxUserInfo oldHxUserInfo = result.get(hxUserId);
                            if (oldHxUserInfo == null) {
                                HxUserInfo hxUserInfo = new HxUserInfo();
                                hxUserInfo.lastUpdateTime = currentTimeMillis;
                                hxUserInfo.hxUserId = hxUserId;
                                hxUserInfo.hxNickName = nickName;
                                hxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);
                                hxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();
                                hxUserInfoDao.insert(hxUserInfo);
                            } else {
                                oldHxUserInfo.lastUpdateTime = currentTimeMillis;
                                oldHxUserInfo.hxUserId = hxUserId;
                                oldHxUserInfo.hxNickName = nickName;
                                oldHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);
                                oldHxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();
                                hxUserInfoDao.update(oldHxUserInfo);
                            }

                        }

                        L.d("preCacheHxUserInfoWhenDataLoaded--blankUserInfo" + blankHxUserInfo.size());

                        if (blankHxUserInfo.isEmpty()) {
                            return;
                        }

                        // Posted to the UI thread, where notificationServiceUpdateHxUserInfo reads
                        // getView and its lifecycle provider.
                        ThreadUtils.runOnUiThread(() ->
                                notificationServiceUpdateHxUserInfo(blankHxUserInfo)
                        );

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                });


            }
        });
    }

    /**
     * Asks the app's own API for profiles the SDK returned incomplete, inserts them into the cache
     * and reports the non-empty entries through onHxUserInfoFixedSuccess. It does nothing without
     * an attached view, because the request is bound to the view's lifecycle provider.
     */
    public void notificationServiceUpdateHxUserInfo(List<String> blankHxUserInfo) {
        if (getView() == null) {
            return;
        }

        // Joins the ids with commas and then cuts the trailing comma, so the list must be
        // non-empty; both callers check this. Example: [a, b] gives a,b, and then a,b.
        StringBuilder sb = new StringBuilder();
        for (String item : blankHxUserInfo) {
            sb.append(item).append(",");
        }
        String allHxUserId = sb.toString();
        String reallyHxUserId = allHxUserId.substring(0, allHxUserId.length() - 1);

        UpdateHxUserInfoReq req = new UpdateHxUserInfoReq(reallyHxUserId);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).updateHxUserInfo(req.encrypt());
        Http.getInstance().request(observable, new CallBack<List<UpdatedHxUserInfo>>(getView()) {
            @Override
            public void onNext(List<UpdatedHxUserInfo> list) {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();

                long currentTimeMillis = System.currentTimeMillis();
                List<UpdatedHxUserInfo> result = new ArrayList<>();
                for (UpdatedHxUserInfo item : list) {

                    String hxUserId = item.getHxUserId();
                    String hxNickName = item.getHxNickName();
                    String hxHead = item.getHxHead();

                    // Skips only entries where id, nickname and avatar are all empty; a partly
                    // filled entry is still written.
                    if (TextUtils.isEmpty(hxUserId) && TextUtils.isEmpty(hxNickName) && TextUtils.isEmpty(hxHead)) {
                        continue;
                    }

                    result.add(item);

                    HxUserInfo hxUserInfo = new HxUserInfo();
                    hxUserInfo.hxUserId = item.getHxUserId();
                    hxUserInfo.hxNickName = item.getHxNickName();
                    hxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(item.getHxHead());
                    hxUserInfo.lastUpdateTime = currentTimeMillis;

                    // Always calls insert, even for ids that may already have a row, so how a
                    // clash is handled depends on the DAO. The new timestamp makes the row count
                    // as fresh for 24 hours.
                    hxUserInfoDao.insert(hxUserInfo);
                }

                if (mListener == null) {
                    return;
                }

                if (result.isEmpty()) {
                    return;
                }

                mListener.onHxUserInfoFixedSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loadAllConversation() {
        // Loads the SDK's locally stored conversations; later getAllConversations calls read from
        // what is loaded.
        EMClient.getInstance().chatManager().loadAllConversations();
    }


    /**
     * 获取过去所有会话
     */
    @Override
    public void getAllConversation() {
        // Reads conversations on an io thread and falls back to the server when none are loaded.
        // It then filters and sorts them, starts user-info caching, message-record sync and VIP
        // status sync, and delivers the list to onAllConversationLoadSuccess on the main thread.
        // Any empty or failed result goes to onAllConversationLoadFailed.
        L.d("getAllConversation----------6");

        // Starts a background server fetch that is repeated on later calls until one succeeds.
        checkFirstLoad();

        Observable.create(new ObservableOnSubscribe<List<EMConversation>>() {
                              @Override
                              public void subscribe(ObservableEmitter<List<EMConversation>> emitter) {
                                  Map<String, EMConversation> allConversationMap = EMClient.getInstance().chatManager().getAllConversations();

                                  if (allConversationMap.isEmpty()) {
                                      try {
                                          L.d("本地会话加载为空");
                                          allConversationMap = EMClient.getInstance().chatManager().fetchConversationsFromServer();
                                      } catch (HyphenateException e) {

                                          Bundle bundle = new Bundle();
                                          bundle.putInt("errorCode", e.getErrorCode());
                                          bundle.putInt("userId", FastUserUtil.getInstance().getLoginInfo().getUserId());
                                          bundle.putString("desc", e.getDescription());

                                          //拿到用户登录信息
                                          LoginInfo loginInfo = getLocalLoginInfo();

                                          // Error 201 with stored login info re-runs
                                          // firstOpenAppInit with the saved user name and token,
                                          // which logs in again and reloads conversations. This
                                          // call still ends in onError, so the list appears only
                                          // when getAllConversation runs again.
                                          if (e.getErrorCode() == 201 && loginInfo != null) { //环信登陆信息错误
                                              firstOpenAppInit(loginInfo.getHxUserName(), loginInfo.getHxLoginToken());
                                          }

                                          allConversationMap = null;
                                      }
                                  }

                                  if (allConversationMap == null || allConversationMap.isEmpty()) {
                                      emitter.onError(new Throwable());
                                      return;
                                  }

                                  List<EMConversation> conversationResult = new ArrayList<>();
                                  List<String> preCacheHxUserId = new ArrayList<>();
                                  String myHxUserId = "";
                                  LoginInfo localLoginInfo = getLocalLoginInfo();
                                  if (localLoginInfo != null) {
                                      myHxUserId = localLoginInfo.getHxUserName();
                                  }

                                  NoShowHxConversationDao noShowHxConversationDao = DB.getInstance().getAppDB().noShowHxConversationDao();

                                  synchronized (this) {
                                      for (EMConversation conversation : allConversationMap.values()) {

                                          if (TextUtils.equals(conversation.conversationId(), "em_system")) {//过滤系统消息会话
                                              conversation.markAllMessagesAsRead();
                                              continue;
                                          }

                                          // A hidden-table row for (my user name, conversation id)
                                          // removes the conversation from both the list and the
                                          // precache ids. deleteConversation adds such rows and
                                          // checkNoShowHxConversation removes them.
                                          NoShowHxConversation resultNoShowHxConversation = noShowHxConversationDao.getNoShowHxConversation(myHxUserId, conversation.conversationId());
                                          if (resultNoShowHxConversation == null) {
                                              // A conversation with no messages is dropped only
                                              // when its ext field is present and has no recall
                                              // id. With a recall id, set by recalledMsgByMySelf,
                                              // it stays so the recall notice can show, and with
                                              // no ext field it is kept. Malformed ext JSON throws
                                              // here, which ends the stream in onError and reports
                                              // a load failure.
                                              if (conversation.getAllMessages().size() == 0) { //会话内没消息时，检查扩展数据
                                                  String extField = conversation.getExtField();
                                                  if (!TextUtils.isEmpty(extField)) {
                                                      Gson gson = new Gson();
                                                      HxConversationExtData extData = gson.fromJson(extField, HxConversationExtData.class);
                                                      if (TextUtils.isEmpty(extData.getRecallMsgHxId())) {//不是撤回记录则不显示
                                                          continue;
                                                      }
                                                  }
                                              }
                                              conversationResult.add(conversation);//仅仅保存未被隐藏的会话

                                              preCacheHxUserId.add(conversation.conversationId());//仅仅预加载未被隐藏的聊天用户数据
                                          }

                                      }
                                  }

                                  //预处理用户HX信息
                                  if (!preCacheHxUserId.isEmpty()) {
                                      // Only visible ids are passed on. The precache may reload
                                      // and publish the list again through
                                      // onAllConversationLoadSuccess once its cache work finishes.
                                      preCacheHxUserInfo(preCacheHxUserId);
                                  }

                                  //后台同步会话信息
                                  syncConversationMsgRecord(conversationResult);

                                  //对最近聊天信息进行排序
                                  Collections.sort(conversationResult, (s1, s2) -> {
                                      // Uses the same newest-first ordering as
                                      // preCacheHxUserInfo(List), with the ext recall time
                                      // standing in when no message is loaded.
                                      EMMessage s1Message = s1.getLastMessage();
                                      EMMessage s2Message = s2.getLastMessage();
                                      long s1Time = 0, s2Time = 0;

                                      if (s1Message != null) {
                                          s1Time = s1Message.getMsgTime();
                                      } else {
                                          String s1Ext = s1.getExtField();

                                          if (!TextUtils.isEmpty(s1Ext)) {

                                              Gson gson = new Gson();

                                              try {

                                                  HxConversationExtData hxConversationExtData = gson.fromJson(s1Ext, HxConversationExtData.class);

                                                  s1Time = hxConversationExtData.getRecallMegServerTime();

                                              } catch (Exception e) {

                                                  s1Time = 0;

                                              }

                                          }

                                      }
                                      if (s2Message != null) {
                                          s2Time = s2Message.getMsgTime();
                                      } else {
                                          String s2Ext = s2.getExtField();

                                          if (!TextUtils.isEmpty(s2Ext)) {

                                              Gson gson = new Gson();

                                              try {

                                                  HxConversationExtData hxConversationExtData = gson.fromJson(s2Ext, HxConversationExtData.class);

                                                  s2Time = hxConversationExtData.getRecallMegServerTime();

                                              } catch (Exception e) {

                                                  s2Time = 0;

                                              }

                                          }
                                      }
                                      return Long.compare(s2Time, s1Time);
                                  });

                                  //同步VIP审核状态
                                  syncHxVipVerifyStatus(conversationResult);

                                  //拿到所有会话信息，需要进行实时数据更新
                                  emitter.onNext(conversationResult);
                              }

                          }
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<List<EMConversation>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<EMConversation> emConversations) {
                // Both onNext and onError run on the main thread because of observeOn, and both do
                // nothing without a listener.
                if (mListener != null) {
                    mListener.onAllConversationLoadSuccess(emConversations);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mListener != null) {
                    mListener.onAllConversationLoadFailed();
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * isFirstNetWorkLoad is set only in onSuccess, so a failed fetch leaves it false and the next
     * getAllConversation tries again. The fetched map itself is not used here.
     */
    private void checkFirstLoad() {
        if (isFirstNetWorkLoad) {
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<Map<String, EMConversation>>() {

            @Override
            public Map<String, EMConversation> doInBackground() throws Throwable {
                return EMClient.getInstance().chatManager().fetchConversationsFromServer();
            }

            @Override
            public void onSuccess(Map<String, EMConversation> result) {
                isFirstNetWorkLoad = true;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }

        });
    }


    /**
     * Synchronized on the presenter, so calls from this presenter into HxMsgSyncUtil.syncHxMsg run
     * one at a time.
     */
    private synchronized void syncConversationMsgRecord(List<EMConversation> conversations) {

        HxMsgSyncUtil.getInstance().syncHxMsg(conversations);

    }

    /**
     * 获取真实未读消息
     */
    public int getRealUnReadHxMsgCount() {
        // Sums unread counts over every SDK conversation whose id has no hidden-table row for the
        // current user. Example: A with 3 unread, B with 2 unread but hidden, and C with 0 give 3.
        // It reads the login info directly, so it expects a logged-in user.
        String myHxUserId = FastUserUtil.getInstance().getLoginInfo().getHxUserName();
        NoShowHxConversationDao noShowHxConversationDao = DB.getInstance().getAppDB().noShowHxConversationDao();
        Map<String, EMConversation> allConversationMap = EMClient.getInstance().chatManager().getAllConversations();
        int result = 0;
        for (Map.Entry<String, EMConversation> eMConversationEntry : allConversationMap.entrySet()) {
            String conversationId = eMConversationEntry.getKey();
            EMConversation conversation = eMConversationEntry.getValue();
            NoShowHxConversation resultNoShowHxConversation = noShowHxConversationDao.getNoShowHxConversation(myHxUserId, conversationId);
            if (resultNoShowHxConversation == null) { //这个会话没被隐藏，那么统计未读消息
                int unRead = conversation.getUnreadMsgCount();
                result += unRead;
            }
        }
        return result;
    }


    /**
     * HX进行同步删除聊天会话操作
     *
     * @param conversationId 目标会话ID
     */
    @Override
    public void deleteConversation(String conversationId) {
        // Works on an io thread. It records the conversation as hidden first and, only if that
        // succeeds, deletes it locally with its messages, asks the server to delete it and clears
        // its recall marker. The returned id goes to deleteConversationSuccess on the main thread;
        // the server delete's outcome is only logged.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                boolean addResult = addNoShowConversation(conversationId);

                // addNoShowConversation returns false only when no login info is stored; the empty
                // string then makes onSuccess return without notifying.
                if (!addResult) { //添加数据库失败，那么不执行SDK删除操作
                    return "";
                }

                //删除成功，则进行SDK删除操作
                EMClient.getInstance().chatManager().deleteConversation(conversationId, true);

                //删除服务器的会话数据
                EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.Chat, true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        L.d("conversation delete success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        L.d("conversation delete failed:" + i + ", " + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                // If the SDK still returns this conversation, clearing its recall id keeps it
                // filtered out by getAllConversation, which drops no-message conversations whose
                // ext field has no recall id.
                setConversationExtDataByDeleteMsg(conversationId);
                return conversationId;
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                if (mListener == null) {
                    return;
                }

                mListener.deleteConversationSuccess(result);
            }
        });
    }

    /**
     * 添加到不显示名单表
     *
     * @param conversationId 回话ID
     */
    private boolean addNoShowConversation(String conversationId) {

        // Upserts a hidden-conversation row keyed by (my user name, conversation id): an existing
        // row only gets a new lastUpdateTime, otherwise a new row is inserted. It returns false
        // only when no login info is available and true in both write cases.
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) { //无法获取登录数据，不做操作

            return false;

        } else {

            //数据预备
            String myHxUserId = loginInfo.getHxUserName();

            //准备工作
            NoShowHxConversationDao noShowHxConversationDao = DB.getInstance().getAppDB().noShowHxConversationDao();
            NoShowHxConversation resultNoShowHxConversation = noShowHxConversationDao.getNoShowHxConversation(loginInfo.getHxUserName(), conversationId);

            if (resultNoShowHxConversation != null) {

                //更新最后刷新时间
                resultNoShowHxConversation.lastUpdateTime = System.currentTimeMillis();

                //更新
                noShowHxConversationDao.update(resultNoShowHxConversation);

                return true;

            } else {

                //添加到不显示名单表
                NoShowHxConversation noShowHxConversation = new NoShowHxConversation();
                noShowHxConversation.myHxUserId = myHxUserId;
                noShowHxConversation.beHxUserId = conversationId;
                noShowHxConversation.lastUpdateTime = System.currentTimeMillis();

                noShowHxConversationDao.insert(noShowHxConversation);

                return true;
            }

        }

    }


    /**
     * 将用户一键清除会话状态进行本地缓存
     */
    public void setConversationClearState() {

        //标识数据获取
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        // Stores, per user name, that the user cleared all conversations, in a map under the Hawk
        // key B_IS_USER_CLEAR_ALL_CONVERSATION, so several accounts on one device keep separate
        // flags. Login info is read from the Hawk key O_LOGIN_INFO.
        if (loginInfo == null) { //HX登录数据未持久化保存，则本次数据无法保存
            return;
        }

        Map<String, Boolean> isUserClearAllConversation = Hawk.get("B_IS_USER_CLEAR_ALL_CONVERSATION", null);
        if (isUserClearAllConversation == null) {
            isUserClearAllConversation = new HashMap<>();
        }

        isUserClearAllConversation.put(loginInfo.getHxUserName(), true);

        // Writes the whole map back, so other accounts' flags are kept.
        Hawk.put("B_IS_USER_CLEAR_ALL_CONVERSATION", isUserClearAllConversation);

    }


    /**
     * 获取用户一键清除会话状态
     *
     * @return true：用户已经一键清除过全部会话   false：用户没有一键清除过全部会话
     */
    public boolean getConversationClearState() {

        //标识数据获取
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        // Returns true only when the stored map holds true for the current user name; missing
        // login info, a missing map or a missing entry all mean false. preCacheHxUserInfo(List)
        // uses this to skip the server fetch after a clear-all.
        if (loginInfo == null) {
            //HX用户数据未持久化保存，则返回无状态
            return false;
        }

        Map<String, Boolean> isUserClearAllConversation = Hawk.get("B_IS_USER_CLEAR_ALL_CONVERSATION", null);
        if (isUserClearAllConversation == null) {
            return false;
        }

        Boolean isClear = isUserClearAllConversation.get(loginInfo.getHxUserName());

        if (isClear == null) {
            return false;
        }

        return isClear;
    }


    /**
     * 执行将对方HXId关系记录并且保存用户ID信息
     *
     * @param emMessages 需要解析的环信消息体
     */
    @Override
    public void updateHxConversationRelationshipByReceiveMsg(List<EMMessage> emMessages) {

        // On an io thread, records the peer's app user id for each conversation, using the first
        // received message that carries a userId attribute. sendMsg puts userId and serverTime on
        // outgoing messages, and they are read back here with -1 defaults. Existing relationships
        // are never overwritten. If local user detail or login info is missing, the stream ends
        // without emitting.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {

                    //拿到用户信息
                    UserDetail userDetail = getUserDetailByLocal();
                    if (userDetail == null) { //当前无法获取用户本地信息，不执行更新操作
                        return;
                    }

                    LoginInfo loginInfo = getLocalLoginInfo();
                    if (loginInfo == null) { //当前无法获取登陆信息，不执行更新操作
                        return;
                    }

                    int friendUserId;
                    long friendFirstMsgTime;
                    HxConversationRelationshipDao hxConversationRelationshipDao = DB.getInstance().getAppDB().hxConversationRelationshipDao();
                    for (EMMessage emMessage : emMessages) {
                        friendUserId = emMessage.getIntAttribute("userId", -1);
                        friendFirstMsgTime = emMessage.getLongAttribute("serverTime", -1);
                        // -1 means the userId attribute is absent. sendMsg itself writes -1 when
                        // it has no user detail, so both cases are skipped; a missing serverTime
                        // is stored as -1.
                        if (friendUserId == -1) {
                            continue;
                        }

                        String conversationId = emMessage.conversationId();

                        //保存数据
                        HxConversationRelationship hxConversationRelationship = hxConversationRelationshipDao.getHxConversationRelationship(loginInfo.getHxUserName(), conversationId);

                        if (hxConversationRelationship != null) { //本地已记录ID，不再执行保存操作
                            continue;
                        }

                        HxConversationRelationship newHxConversationRelationship = new HxConversationRelationship();
                        newHxConversationRelationship.myUserId = userDetail.getId();
                        newHxConversationRelationship.myHxUserId = loginInfo.getHxUserName();
                        newHxConversationRelationship.friendUserId = friendUserId;
                        newHxConversationRelationship.friendHxUserId = conversationId;
                        // firstMsgUserId is the peer here, because the first message seen came
                        // from them; the send path stores the local user instead.
                        newHxConversationRelationship.firstMsgUserId = friendUserId;
                        newHxConversationRelationship.firstMsgCreateTime = friendFirstMsgTime;

                        hxConversationRelationshipDao.insert(newHxConversationRelationship);

                    }

                    // Emitted once after the whole batch; the subscriber only logs.
                    emitter.onNext(1);

                }
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(relationshipUpdateState -> {
            L.d("=========================the relationship update success=========================");

        });

    }


    /**
     * 发送消息时候发现，会话信息缺少ID则立即补充
     */
    @Override
    public void updateHxConversationRelationshipBySendMsg(EMMessage emSelfMessage, int sendMsgToId) {
        // Counterpart on the send side: if no relationship exists for this conversation, it
        // inserts one with the local user as first sender, sendMsgToId as the peer and the
        // message's serverTime attribute, or -1 if absent. onRelationshipUpdateSuccess fires on
        // the main thread only when a row was inserted, because every other path returns without
        // emitting.
        Observable.create(emitter -> {

            //拿到用户信息
            UserDetail userDetail = getUserDetailByLocal();
            if (userDetail == null) { //当前无法获取用户本地信息，不执行更新操作
                return;
            }

            LoginInfo loginInfo = getLocalLoginInfo();
            if (loginInfo == null) {
                return;
            }

            //保存对方ID
            String conversationId = emSelfMessage.conversationId();

            HxConversationRelationshipDao hxConversationRelationshipDao = DB.getInstance().getAppDB().hxConversationRelationshipDao();

            //数据是否存在
            HxConversationRelationship resultHxConversationRelationship = hxConversationRelationshipDao.getHxConversationRelationship(loginInfo.getHxUserName(), conversationId);
            // Keeps one relationship per (my user name, conversation id); later sends return here
            // without emitting.
            if (resultHxConversationRelationship != null) {//无需再进行数据库添加操作
                return;
            }

            //添加数据
            HxConversationRelationship hxConversationRelationship = new HxConversationRelationship();

            long sendMsgTime = emSelfMessage.getLongAttribute("serverTime", -1);

            hxConversationRelationship.myUserId = userDetail.getId();
            hxConversationRelationship.myHxUserId = loginInfo.getHxUserName();
            hxConversationRelationship.friendUserId = sendMsgToId;
            hxConversationRelationship.friendHxUserId = conversationId;
            hxConversationRelationship.firstMsgUserId = userDetail.getId();
            hxConversationRelationship.firstMsgCreateTime = sendMsgTime;

            hxConversationRelationshipDao.insert(hxConversationRelationship);

            emitter.onNext(1);

        }).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(updateResult -> {

            // 1 is the only value emitted, so this check passes whenever onNext runs.
            if ((int) updateResult == 1) {
                if (mListener != null) {
                    mListener.onRelationshipUpdateSuccess();
                }
            }

            L.d("=========================the relationship update success=========================");

        });


    }


    /**
     * 立即刷新用户缓存
     */
    @Override
    public void refreshUserInfoNow(String hxUserId) {
        // Works like the single-id preCacheHxUserInfo but without the 24-hour check: it fetches
        // one profile now and writes it only if both avatar and nickname are present. Insert or
        // update is decided from the lookup made before the fetch.
        HxUserInfo oldHxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(hxUserId);

        final boolean finalIsNewFriend;
        if (oldHxUserInfo == null) {
            finalIsNewFriend = true;
        } else {
            finalIsNewFriend = false;
        }

        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{hxUserId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> map) {

                EMUserInfo eMUserInfo = map.get(hxUserId);
                if (eMUserInfo == null) {
                    return;
                }

                String headImageUrl = eMUserInfo.getAvatarUrl();

                // Nothing is written when the avatar or nickname is missing, so the cache keeps
                // its old values.
                if (TextUtils.isEmpty(headImageUrl)) {
                    return;
                }

                String nickName = eMUserInfo.getNickname();

                if (StringUtils.isEmpty(nickName)) {
                    return;
                }

                if (finalIsNewFriend) {

                    HxUserInfo newHxUserInfo = new HxUserInfo();
                    newHxUserInfo.lastUpdateTime = System.currentTimeMillis();
                    newHxUserInfo.hxUserId = hxUserId;
                    newHxUserInfo.hxNickName = eMUserInfo.getNickname();
                    newHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);

                    DB.getInstance().getAppDB().hxUserInfoDao().insert(newHxUserInfo);

                } else {

                    oldHxUserInfo.lastUpdateTime = System.currentTimeMillis();
                    oldHxUserInfo.hxUserId = hxUserId;
                    oldHxUserInfo.hxNickName = eMUserInfo.getNickname();
                    oldHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);

                    DB.getInstance().getAppDB().hxUserInfoDao().update(oldHxUserInfo);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    /**
     * 将删除会话后的缓存数据重置使用
     *
     * @param conversationId 目标用户会话ID
     */
    public void setConversationExtDataByDeleteMsg(String conversationId) {

        //检索当前会话信息
        EMConversation eMConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // Clears the recall id and recall time in a conversation's ext JSON while keeping its
        // other fields, so getAllConversation hides the conversation once it has no messages and
        // the sort treats it as time 0. With no conversation or an empty ext field there is
        // nothing to clear.
        if (eMConversation == null) {
            return;
        }

        String extField = eMConversation.getExtField();

        if (TextUtils.isEmpty(extField)) {
            return;
        }

        Gson gson = new Gson();
        HxConversationExtData hxConversationExtData = gson.fromJson(extField, HxConversationExtData.class);
        hxConversationExtData.setRecallMsgHxId(null);
        hxConversationExtData.setRecallMegServerTime(0);

        eMConversation.setExtField(hxConversationExtData.toJson());

    }


    /**
     * 撤回会话中，最后一条自己发出的消息,如果消息过期，那么就不处理最后一条信息了
     *
     * @param conversationId 目标会话ID
     * @param resultMessage  需要缓存的消息
     */
    public void recalledMsgByMySelf(String conversationId, EMMessage resultMessage) {
        //检索当前会话信息
        EMConversation eMConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // Only a conversation with zero messages gets a recall marker; when messages remain, the
        // last one already gives the list entry and its sort time. The marker stores the local
        // user name as the recall id and the recalled message's time, which getAllConversation
        // uses to keep the conversation and which its comparator uses as the sort key.
        if (eMConversation == null) {
            return;
        }
        if (eMConversation.getAllMsgCount() != 0) {
            return;
        }

        String extField = eMConversation.getExtField();

        HxConversationExtData hxConversationExtData;
        // Existing ext JSON is parsed and updated so its other fields survive; an empty one starts
        // a new object.
        if (TextUtils.isEmpty(extField)) {
            hxConversationExtData = new HxConversationExtData();
        } else {
            Gson gson = new Gson();
            hxConversationExtData = gson.fromJson(extField, HxConversationExtData.class);
        }
        // Reads the login info directly, so a logged-in state is expected here.
        hxConversationExtData.setRecallMsgHxId(FastUserUtil.getInstance().getLoginInfo().getHxUserName());
        hxConversationExtData.setRecallMegServerTime(resultMessage.getMsgTime());
        eMConversation.setExtField(hxConversationExtData.toJson());

    }


    /**
     * 构建或者更新在前台运行时候的Notification
     */
    public void buildOrUpdateNotification(Context context, String conversationId, String nickname) {

        // Builds the profile and avatar bitmap on an io thread, then posts a high-importance
        // notification for the conversation on the main thread. A cached profile is used directly.
        // Otherwise the profile is fetched from the SDK and cached, and if it is still missing
        // after the wait, a fallback with the app logo is used.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Pair<HxUserInfo, Bitmap>>() {
            @Override
            public Pair<HxUserInfo, Bitmap> doInBackground() throws Throwable {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(conversationId);
                if (hxUserInfo != null) {
                    // submit() followed by get() blocks this io thread until Glide delivers the
                    // bitmap, with corners rounded by 20; a failed load or an interrupt falls back
                    // to the app logo.
                    FutureTarget<Bitmap> target = Glide
                            .with(App.getInstance())
                            .asBitmap()
                            .load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                            .transform(new RoundedCorners(20))
                            .submit();

                    Bitmap bitmap;
                    try {
                        bitmap = target.get();

                    } catch (ExecutionException | InterruptedException e) {
                        bitmap = ImageUtils.getBitmap(R.mipmap.logo);
                    }
                    // The pair carries the cached row itself, so the notification uses the cached
                    // nickname and avatar URL.
                    return new Pair<>(hxUserInfo, bitmap);
                } else {
                    // The fetch is asynchronous. Its callback writes the profile into the cache
                    // only when both avatar and nickname are present.
                    EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{conversationId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
                        @Override
                        public void onSuccess(Map<String, EMUserInfo> map) {
                            EMUserInfo eMUserInfo = map.get(conversationId);
                            if (eMUserInfo == null) {
                                return;
                            }

                            String headImageUrl = eMUserInfo.getAvatarUrl();
                            String nickName = eMUserInfo.getNickname();

                            if (!TextUtils.isEmpty(headImageUrl)) {
                                if (!TextUtils.isEmpty(nickName)) {
                                    HxUserInfo finalHxUserInfo = hxUserInfoDao.getHxUserInfo(conversationId);
                                    if (finalHxUserInfo == null) {
                                        finalHxUserInfo = new HxUserInfo();
                                    }
                                    finalHxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(headImageUrl);
                                    finalHxUserInfo.hxNickName = nickName;
                                    finalHxUserInfo.hxUserId = conversationId;
                                    finalHxUserInfo.lastUpdateTime = System.currentTimeMillis();

                                    String ext = eMUserInfo.getExt();

                                    HxUserInfoExt hxUserInfoExt = null;

                                    if (!TextUtils.isEmpty(ext)) {
                                        Gson gson = new Gson();
                                        try {
                                            hxUserInfoExt = gson.fromJson(ext, HxUserInfoExt.class);
                                        } catch (JsonSyntaxException e) {
                                            L.d("Hx Ext Error");
                                        }
                                    }

                                    finalHxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();

                                    // isExist decides update or insert here, while the other
                                    // writers decide from an earlier lookup; a row found by
                                    // getHxUserInfo keeps its other fields.
                                    if (hxUserInfoDao.isExist(finalHxUserInfo.hxUserId)) {
                                        hxUserInfoDao.update(finalHxUserInfo);
                                    } else {
                                        hxUserInfoDao.insert(finalHxUserInfo);
                                    }
                                }

                            }

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                    });

                    //等待用户信息拉取写入数据库
                    synchronized (this) {
                        // Waits up to 1500 ms and then reads the cache again; if the SDK callback
                        // has not stored a profile by then, the fallback is used. wait() needs the
                        // monitor of this task object, which the synchronized block holds.
                        wait(1500);
                    }
                    HxUserInfo finalHxUserInfo = hxUserInfoDao.getHxUserInfo(conversationId);
                    if (finalHxUserInfo != null) {
                        FutureTarget<Bitmap> target = Glide
                                .with(App.getInstance())
                                .asBitmap()
                                .load(finalHxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                                .transform(new RoundedCorners(20))
                                .submit();

                        Bitmap bitmap;
                        try {
                            bitmap = target.get();

                        } catch (ExecutionException | InterruptedException e) {
                            bitmap = ImageUtils.getBitmap(R.mipmap.logo);
                        }

                        return new Pair<>(finalHxUserInfo, bitmap);
                    } else {
                        Bitmap bitmap = ImageUtils.getBitmap(R.mipmap.logo);
                        HxUserInfo result = new HxUserInfo();
                        result.hxAvatar = "";
                        result.hxUserId = conversationId;
                        // The fallback nickname is the first eight characters of the conversation
                        // id, so the id must have at least eight characters.
                        result.hxNickName = conversationId.substring(0, 8);
                        return new Pair<>(result, bitmap);
                    }
                }
            }

            @Override
            public void onSuccess(Pair<HxUserInfo, Bitmap> result) {

                // Channel HX_MSG_RECEIVE with high importance. On Android O and later, lights and
                // vibration are turned off on the channel object before NotificationUtils.notify
                // uses it.
                NotificationUtils.ChannelConfig channelConfig = new NotificationUtils.ChannelConfig("HX_MSG_RECEIVE", "New Msg Notice", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannel notificationChannel = channelConfig.getNotificationChannel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                }

                // Tag conversationId with id 1 means a later message in the same conversation
                // replaces its notification, while each conversation gets its own.
                NotificationUtils.notify(conversationId, 1, channelConfig, builder -> {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setPriority(Notification.PRIORITY_HIGH);
                    }

                    //布局
                    builder.setSmallIcon(R.mipmap.logo);
                    //通知大图标
                    builder.setLargeIcon(result.second);
                    //通知小图标背景色
                    builder.setColor(ContextCompat.getColor(App.getInstance(), R.color.C_974DFF));

                    //标题
                    HxUserInfo resultHxUserInfo = result.first;
                    // The nickname is wrapped in a colored font tag and parsed with Html.fromHtml,
                    // so any markup characters in a nickname are read as HTML.
                    String title = "<font color='#974DFF'>" + resultHxUserInfo.hxNickName + "</font>";
                    CharSequence charSequenceTitle = Html.fromHtml(title);
                    builder.setContentTitle(charSequenceTitle);

                    //内容
                    builder.setContentText(context.getString(R.string.send_you_a_msg));


                    //Notification绑定打开App指定页面
                    JustBaseHxInfo resultEntity = new JustBaseHxInfo();
                    // The same HxUserInfo, cached or fallback, fills the entity passed to
                    // ChatActivity, so a fallback opens the chat with an empty avatar and an
                    // id-based name.
                    resultEntity.setAvatar(resultHxUserInfo.hxAvatar);
                    resultEntity.setHxUserId(resultHxUserInfo.hxUserId);
                    resultEntity.setNickName(resultHxUserInfo.hxNickName);

                    Intent intent = new Intent(context, ChatActivity.class);
                    // The extras carry the peer's id, name and avatar, chatType 1 and a flag
                    // marking entry from a notification.
                    intent.putExtra("CHAT_BASE_KEY", resultEntity);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("KEY_IS_NOTIFICATION_ENTER", true);
                    //设置该标志位后，如果activity栈中存在改Activity那么就直接显示该Activity,否则创建新Activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Setting the action to the conversation id makes each conversation's intent
                    // distinct for PendingIntent matching, since request code 0 is shared and
                    // extras are not compared; without it, a later notification could reuse
                    // another conversation's extras.
                    intent.setAction(conversationId);
                    // FLAG_IMMUTABLE means the receiving side cannot change this intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);

                });

            }

            @Override
            public void onFail(Throwable t) {

                Bitmap bitmap = ImageUtils.getBitmap(R.mipmap.logo);

                HxUserInfo result = new HxUserInfo();
                result.hxAvatar = "";
                result.hxUserId = conversationId;
                result.hxNickName = conversationId.substring(0, 8);

                // A failed background step falls back to the logo and a short id-based name, and
                // reuses onSuccess to post the notification.
                onSuccess(new Pair<>(result, bitmap));

            }
        });

    }


    /**
     * 触发检查当前缓存的不显示表，在收到新消息的时候更新，以便保证后台可以显示最新消息
     *
     * @param newRealVisibleMessage 已经在前台显示的新消息
     */
    public void checkNoShowHxConversation(List<EMMessage> newRealVisibleMessage) {

        // Un-hides conversations that got new visible messages by deleting their hidden-table
        // rows, so getAllConversation and getRealUnReadHxMsgCount include them again. Without
        // login info nothing is deleted.
        LoginInfo localLoginInfo = getLocalLoginInfo();

        if (localLoginInfo == null) { //获取不到用户信息，不执行删除操作
            return;
        }

        String myUserId = localLoginInfo.getHxUserName();

        NoShowHxConversationDao noShowHxConversationDao = DB.getInstance().getAppDB().noShowHxConversationDao();

        for (EMMessage resultMessage : newRealVisibleMessage) {
            String friendId = resultMessage.conversationId();
            NoShowHxConversation resultNoShowHxConversation = noShowHxConversationDao.getNoShowHxConversation(myUserId, friendId);

            if (resultNoShowHxConversation != null) { //该会话已被手动设置隐藏，因此需要删除已经隐藏记录
                noShowHxConversationDao.delete(myUserId, friendId);
            }

        }

    }



    /**
     * 删除隐藏IM会话的数据库记录
     *
     * @param beDeleteHxUserId 删除的目标用户环信ID
     */
    public void deleteNoShowHxConversation(String beDeleteHxUserId) {

        // Removes the current user's hidden-table row for one peer; without login info nothing
        // changes.
        LoginInfo localLoginInfo = getLocalLoginInfo();

        if (localLoginInfo == null) { //获取不到用户信息，不执行删除操作
            return;
        }

        NoShowHxConversationDao noShowHxConversationDao = DB.getInstance().getAppDB().noShowHxConversationDao();

        noShowHxConversationDao.delete(localLoginInfo.getHxUserName(), beDeleteHxUserId);
    }


    /**
     * 设备发生更改，需要将所有聊天数据请求从朔 ,把状态变成未获取
     */
    public void syncHxMsgByDeviceChanged() {

        // Resets the message sync records of the logged-in account through hxMsgSyncRecordDao;
        // without login info it does nothing.
        LoginInfo localLoginInfo = getLocalLoginInfo();

        if (localLoginInfo == null) {
            return;
        }

        String hxUserId = localLoginInfo.getHxUserName();

        DB.getInstance().getAppDB().hxMsgSyncRecordDao().resetSyncStatusByHxUserId(hxUserId);
    }


    /**
     * 同步所有响应用户的VIP标准数据，以便存入本地进行合理校验
     *
     * @param newConversation 最新用户回话List
     */
    public void syncHxVipVerifyStatus(List<EMConversation> newConversation) {

        //无会话无需校验
        if (newConversation.isEmpty()) {
            return;
        }

        // Fetches VIP verification status for up to 50 conversation peers, stores every returned
        // row, and reports the stored status for each conversation in the list. Once it succeeds
        // it does not run again: the Hawk key B_IS_SYNC_HX_VIP_STATUS is set true on success and
        // false on error, and hxVipStatusSyncing blocks overlapping calls.
        if (Hawk.get("B_IS_SYNC_HX_VIP_STATUS", false)) {
            return;
        }

        //同步限制，防止重复请求
        if (hxVipStatusSyncing) {
            return;
        }
        // Set before the request, so a second call made while the request runs returns early.
        hxVipStatusSyncing = true;

        //拿到所有会话ID
        List<EMConversation> targetConversation = new ArrayList<>(newConversation);
        // Only the first 50 ids are sent. Example: with 70 conversations, 50 ids are sent, yet the
        // result map is built from the database for all 70, so the other 20 appear only if they
        // were stored earlier.
        if (targetConversation.size() > 50) {
            targetConversation = newConversation.subList(0, 50);
        }

        StringBuilder allHxUserId = new StringBuilder();
        for (EMConversation emConversation : targetConversation) {
            allHxUserId.append(emConversation.conversationId()).append(",");
        }

        // Cuts the trailing comma; the earlier empty check guarantees at least one id.
        String reallyAllHxUserId = allHxUserId.substring(0, allHxUserId.length() - 1);

        SyncHxVipVerifyStatusReq req = new SyncHxVipVerifyStatusReq();
        req.setAllHxUserId(reallyAllHxUserId);

        // ReqFunc unwraps the response first. The mapper then writes rows with insertAll and reads
        // back each conversation's status, on the io scheduler set by subscribeOn.
        RetrofitFactory.getInstance().create(Api.class).syncHxVipVerifyStatus(req.encrypt()).flatMap(new ReqFunc<HxVipVerifyStatusResp>()).flatMap(listBaseResp -> {

            List<HxVipVerifyStatus> beansResp = listBaseResp.getRows();

            if (beansResp == null || beansResp.isEmpty()) {

                return null;

            } else {

                HxVipVerifyStatusDao hxVipVerifyStatusDao = DB.getInstance().getAppDB().hxVipVerifyStatusDao();

                hxVipVerifyStatusDao.insertAll(beansResp);

                HashMap<String, HxVipVerifyStatus> hashMap = new HashMap<>();

                for (EMConversation emConversation : newConversation) {

                    HxVipVerifyStatus hxVipVerifyStatus = hxVipVerifyStatusDao.get(emConversation.conversationId());

                    if (hxVipVerifyStatus != null) {

                        hashMap.put(emConversation.conversationId(),hxVipVerifyStatus);

                    }

                }

                return Observable.just(hashMap);

            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<HashMap<String, HxVipVerifyStatus>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HashMap<String, HxVipVerifyStatus> stringHxVipVerifyStatusHashMap) {


                // Marks the sync as done, so later calls return at the Hawk check.
                Hawk.put("B_IS_SYNC_HX_VIP_STATUS", true);

                hxVipStatusSyncing = false;

                if (stringHxVipVerifyStatusHashMap == null) {
                    return;
                }

                if (mListener == null) {
                    return;
                }

                mListener.onHxVipVerifyStatusSyncSuccess(stringHxVipVerifyStatusHashMap);
            }

            @Override
            public void onError(Throwable throwable) {

                // Resetting the flag to false lets the next call try the sync again.
                Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);

                hxVipStatusSyncing = false;

                //当网络异常进行缓存的信息获取
                if (throwable instanceof IOException) {
                    // On a network IOException, statuses stored by earlier syncs are reported
                    // instead, if any exist; other errors report nothing.
                    HxVipVerifyStatusDao hxVipVerifyStatusDao = DB.getInstance().getAppDB().hxVipVerifyStatusDao();
                    HashMap<String, HxVipVerifyStatus> hashMap = new HashMap<>();

                    for (EMConversation emConversation : newConversation) {
                        HxVipVerifyStatus hxVipVerifyStatus = hxVipVerifyStatusDao.get(emConversation.conversationId());
                        if (hxVipVerifyStatus != null) {
                            hashMap.put(emConversation.conversationId(),hxVipVerifyStatus);
                        }
                    }

                    if (!hashMap.isEmpty()) {
                        if (mListener != null) {
                            mListener.onHxVipVerifyStatusSyncSuccess(hashMap);
                        }
                    }
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 发送消息
     *
     * @param txtSendMessage 已经准备好的消息
     * @param avatar 头像
     * @param callback 回调
     */
    public void sendMsg(EMMessage txtSendMessage, String avatar, SimpleMsgStatusCallback callback) {

        // Attaches the sender's profile and app details as message attributes, sends through the
        // SDK, and on success runs the caller's callback and shows a small avatar view on the UI
        // thread. The userId and serverTime attributes are what
        // updateHxConversationRelationshipByReceiveMsg reads on the receiving side. With no user
        // detail, userId is -1, nickname is empty and identity_audit_status is 1; a userId of -1
        // makes the receiver skip the message.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();

        txtSendMessage.setAttribute("isVip", FastUserUtil.getInstance().isVip());
        txtSendMessage.setAttribute("userId", userDetail == null ? -1 : userDetail.getId());
        // serverTime comes from App.getCurrentServerTime, and the receiver stores it as
        // firstMsgCreateTime.
        txtSendMessage.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        txtSendMessage.setAttribute("nickname", userDetail == null ? "" : userDetail.getNickname());
        txtSendMessage.setAttribute("identity_audit_status", userDetail == null ? 1 : userDetail.getVerifyStatus());

        // Platform, channel, app version and package name go with every message.
        txtSendMessage.setAttribute("platform", "android");
        txtSendMessage.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        txtSendMessage.setAttribute("version", AppUtils.getAppVersionName());
        txtSendMessage.setAttribute("package_name", AppUtils.getAppPackageName());

        // Replaces any status callback already set on the message. Only onSuccess is overridden,
        // so the caller's callback hears only about success.
        txtSendMessage.setMessageStatusCallback(new SimpleMsgStatusCallback() {
            @Override
            public void onSuccess() {

                ThreadUtils.runOnUiThread(() -> {

                    if (callback != null) {
                        callback.onSuccess();
                    }

                    // An empty avatar skips the popup, after the caller has already been told of
                    // success.
                    if (TextUtils.isEmpty(avatar)) {
                        return;
                    }

                    ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_msg_send_notification, null);
                    ImageView avatarIv = constraintLayout.findViewById(R.id.mHeadCiv);

                    Glide
                            .with(Utils.getApp())
                            .load(avatar)
                            .error(R.drawable.ic_msg_send_def_avatar)
                            .placeholder(R.drawable.ic_msg_send_def_avatar)
                            .transform(new CenterCrop(), new RoundedCorners(15))
                            .into(avatarIv);

                    App.getInstance().showView(constraintLayout);
                });

            }
        });

        // The status callback is set before this send, so it is in place when the SDK reports the
        // result.
        EMClient.getInstance().chatManager().sendMessage(txtSendMessage);

    }


    /**
     * 上传聊天数据
     */
    public void uploadChat(String hxUserId, EMMessage message){
        // Reports a message to the app's chat endpoint with a type code: text is 1 with the text,
        // image is 2 and voice is 3 with the remote URL. Any other type sends type 0 and an empty
        // string. The request is bound to no view (null) and its result is ignored.
        String msg = "";
        int type = 0;
        if (message.getType() == EMMessage.Type.TXT){
            type = 1;
            msg = ((EMTextMessageBody) message.getBody()).getMessage();
        }else if (message.getType() == EMMessage.Type.VOICE){
            type = 3;
            msg = ((EMVoiceMessageBody) message.getBody()).getRemoteUrl();
        }else if (message.getType() == EMMessage.Type.IMAGE){
            type = 2;
            msg = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
        }
        ChatReq req = new ChatReq(hxUserId,msg,type);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).chat(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(null) {});
    }

    /**
     * Empty implementations of EMValueCallBack; no method in this class passes the presenter as
     * that callback.
     */
    @Override
    public void onSuccess(Map<String, EMConversation> stringEMConversationMap) {

    }

    @Override
    public void onError(int i, String s) {

    }

}
