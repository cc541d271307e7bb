/*
 * Sends a new password through the encrypted change-password request and reports success to the
 * view only through the error path: onNext ignores its value, and onError calls onPwdChangeSuccess
 * when the exception is an EmptyDataException with error code 1.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ChangePwdReq;
import cn.lannelia.incircle.zlj.presenter.contact.PwdContact;

import com.blankj.utilcode.util.ToastUtils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;

public class PwdPresenter extends BasePresenter<PwdContact.View> implements PwdContact.Presenter {
    @Override
    public void changePwd(String pwd) {
        ChangePwdReq req = new ChangePwdReq();
        req.setNewPwd(pwd);
        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<String>> observable = api.changePwd(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
                //no op
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // super.onError runs first for every error; only an EmptyDataException whose code
                // is 1 then shows its message and tells the view, and any other error ends after
                // the base handling.
                if(t instanceof  EmptyDataException){
                    EmptyDataException dataException = (EmptyDataException)t;
                    if(dataException.getErrorCode() == 1) {
                        ToastUtils.showShort(dataException.getErrorMsg());
                        getView().onPwdChangeSuccess();
                    }
                }
            }
        },getView().getLifecycleProvider());
    }
}
