/*
 * Asks the server to set private mode, then acts on the mode value the response returns. The value
 * is written into the locally cached user detail and passed to the view. A value of 2 stores a
 * flag for a later hint, and any other value shows a closed toast.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.contact.PrivateSettingsContact;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class PrivateSettingsPresenter extends UserPresenter<PrivateSettingsContact.View> implements PrivateSettingsContact.Presenter {
    @Override
    public void setPrivateMode() {
        ApiBaseParams params = new ApiBaseParams();
        // Only the base parameters are sent, so the request names no mode and the resulting mode
        // comes from the response.
        Observable observable = RetrofitFactory.getInstance().create(Api.class).setPrivateMode(params.encrypt());
        Http.getInstance().request(observable, new CallBack<PrivateModeResp>(getView()) {
            @Override
            public void onNext(PrivateModeResp resp) {
                // Update the cached user and refresh FastUserUtil. The check below
                // reads the new mode from the response.
                UserDetail userDetail = getUserDetailByLocal();
                // With no cached user, the local save and the FastUserUtil refresh are skipped,
                // but the view is still told the new mode.
                if (userDetail != null) {
                    userDetail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                    FastUserUtil.getInstance().refreshData();
                }
                getView().onPrivateModeSetSuccess(resp.getIsPrivateMode());
                // Only 2 counts as on; any other value, including an unexpected one, takes the
                // closed branch and shows the toast.
                if(resp.getIsPrivateMode() == 2){
                    //私密模式已开启，记录需要展示私密模式提示
                    Hawk.put("B_PRIVATE_MODE_HINT", true);
                }else{
                    //设置已关闭 Toast
                    ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request leaves the cached user unchanged.
                getView().onPrivateModeSetFailed();
            }
        }, getView().getLifecycleProvider());
    }
}
