/*
 * Loads and updates the signed-in user's details, using the Hawk store as local state: the
 * O_LOGIN_INFO entry gates both network calls and O_USER_DETAIL holds the cached UserDetail.
 * getUserDetail fetches the details from the server and caches them, then refreshes the fast-login
 * data and the long-connection user id and posts an update event. switchPrivateMode asks the
 * server to toggle the mode and patches the cached detail with the returned flag.
 */
package cn.lannelia.incircle.zlj.repository.impl;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.net.HttpRequest;
import cn.lannelia.incircle.zlj.net.RequestCallback;
import cn.lannelia.incircle.zlj.repository.UserRepository;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;

import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class UserRepositoryImpl implements UserRepository {

    @Override
    public void getUserDetail(RequestCallback<UserDetail> callback) {
        // 本地无登录信息时不获取用户信息
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        // With no stored login info the method returns at once and no callback method is ever
        // called, so callers must not wait for a result in that case.
        if (loginInfo == null) {
            return;
        }
        ApiBaseParams params = new ApiBaseParams();
        Observable o = RetrofitFactory.getInstance().create(Api.class).getUserDetail(params.encrypt());

        HttpRequest.getInstance().request(o, new RequestCallback<UserDetail>() {
            @Override
            public void onNext(UserDetail userDetail) {
                super.onNext(userDetail);
                // The cached copy is written first; the fast-login refresh, the long-connection id
                // refresh, the update event and the caller's callback then run in that order.
                saveUserDetail(userDetail);
                // 处理极速登录用户信息
                FastUserUtil.getInstance().refreshData();
                // 更新长连接的用户id
                LongConnectUtil.getInstance().refreshUserId(userDetail.getId());
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                callback.onNext(userDetail);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    public void saveUserDetail(UserDetail userDetail) {
        Hawk.put("O_USER_DETAIL", userDetail);
    }

    @Override
    public void switchPrivateMode(RequestCallback<PrivateModeResp> callback) {
        // 本地无登录信息时不切换
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        // Uses the same login gate as getUserDetail: without stored login info no request is sent
        // and the callback is not called.
        if (loginInfo == null) {
            return;
        }
        ApiBaseParams params = new ApiBaseParams();
        Observable o = RetrofitFactory.getInstance().create(Api.class).setPrivateMode(params.encrypt());

        HttpRequest.getInstance().request(o, new RequestCallback<PrivateModeResp>() {
            @Override
            public void onNext(PrivateModeResp resp) {
                super.onNext(resp);
                // 保存到本地
                UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
                // If no detail is cached yet there is nothing to patch, but the fast-login data is
                // still refreshed and the caller still receives the response.
                if (userDetail != null) {
                    userDetail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                }
                // 隐私模式切换后，同步极速登录信息
                FastUserUtil.getInstance().refreshData();
                callback.onNext(resp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }
}
