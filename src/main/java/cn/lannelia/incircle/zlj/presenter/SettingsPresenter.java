/*
 * Backs the settings screen. The sign-out and account-deletion callbacks registered in the
 * constructor log out of the Hyphenate chat client before telling the view. checkUpdate caches
 * update info in Hawk and flags a soft update in the stored preload status. setPrivateMode writes
 * the mode returned by the server into the locally saved user detail.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.PreloadDataStatus;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.contact.SettingsContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

/**
 * @Desc 设置页面Presenter
 */
public class SettingsPresenter extends UserPresenter<SettingsContact.View> implements SettingsContact.Presenter {

    public SettingsPresenter() {
        // Both callbacks share exitHx, with type 1 for sign-out and any other value, here 2, for
        // account deletion.
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onSignOutSuccess() {
                exitHx(1);
            }

            @Override
            public void onDeleteAccountSuccess() {
                exitHx(2);
            }
        });
    }

    /**
     * Without local login info only the dialog is dismissed and the view gets no success call.
     * With an empty chat token or user name the chat logout is skipped and success is reported at
     * once. Otherwise the chat client logs out, and its success and error callbacks both report
     * success, so a failed chat logout does not stop the view from being told.
     */
    private void exitHx(int type) {
        LoginInfo info = getLocalLoginInfo();
        if (info == null) {
            getView().dismissLoadingDialog();
            return;
        }
        String token = info.getHxLoginToken();
        String hxUserName = info.getHxUserName();
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(hxUserName)) {
            if (type == 1) {
                getView().onSignOutSuccess();
            } else {
                getView().onDeleteAccountSuccess();
            }
        } else {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The logout callback can arrive after the view has gone, so a null view ends
                    // it without a call.
                    SettingsContact.View view = getView();
                    if (view == null) {
                        return;
                    }
                    if (type == 1) {
                        view.onSignOutSuccess();
                    } else {
                        view.onDeleteAccountSuccess();
                    }
                }

                @Override
                public void onError(int code, String error) {
                    SettingsContact.View view = getView();
                    if (view == null) {
                        return;
                    }
                    if (type == 1) {
                        view.onSignOutSuccess();
                    } else {
                        view.onDeleteAccountSuccess();
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                    //no op
                }
            });
        }
    }

    @Override
    public void checkUpdate() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<UpdateInfo>> retrofitObservable = api.getUpdateInfo(apiBaseParams.encrypt());
        Http.getInstance().request(retrofitObservable, new CallBack<UpdateInfo>(getView()) {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                // The update info is cached before the view is told. The stored preload status, if
                // any, is then marked as a soft update regardless of the info's contents and
                // written back under the same key; a missing status leaves nothing to mark.
                Hawk.put("O_UPDATE_INFO", updateInfo);
                getView().getUpdateInfoSuccess(updateInfo);
                PreloadDataStatus status = Hawk.get("O_PRELOAD_DATA_STATUS", null);
                if(status == null){
                    return;
                }
                //标记软更新状态
                status.setSoftUpdate(true);
                Hawk.put("O_PRELOAD_DATA_STATUS", status);
            }

            // Errors are ignored without calling super, so a failed update check shows nothing.
            @Override
            public void onError(Throwable t) {

            }

        }, getView().getLifecycleProvider());
    }

    @Override
    public void setPrivateMode() {
        // The request carries only base parameters; the resulting mode comes from the response,
        // not from any argument.
        ApiBaseParams params = new ApiBaseParams();
        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<PrivateModeResp>> observable = api.setPrivateMode(params.encrypt());
        Http.getInstance().request(observable, new CallBack<PrivateModeResp>(getView()) {
            @Override
            public void onNext(PrivateModeResp resp) {
                UserDetail userDetail = getUserDetailByLocal();
                if (userDetail != null) {
                    // The local detail is updated and saved before refreshData; the mode check
                    // below reads the new mode from the response.
                    userDetail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                }
                FastUserUtil.getInstance().refreshData();
                getView().onPrivateModeSetSuccess(resp.getIsPrivateMode());
                // A mode of 2, which the code treats as enabled, stores a flag that a hint is due;
                // any other value shows the private-mode-closed toast.
                if (resp.getIsPrivateMode() == 2) {
                    //已开启私密模式，记录需要提示
                    Hawk.put("B_PRIVATE_MODE_HINT", true);
                } else {
                    ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }

            @Override
            public void onError(Throwable t) {
                // The base CallBack handling runs before the view is told of the failure.
                super.onError(t);
                getView().onPrivateModeSetFailed();
            }
        }, getView().getLifecycleProvider());
    }
}
