/*
 * Finishes account deletion by closing the Hyphenate session once UserPresenter reports the
 * account deleted. The constructor installs the callback that calls exitHx, which either reports
 * success straight away or logs out of the SDK first.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.presenter.contact.DeleteReasonContact;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;

import com.blankj.utilcode.util.StringUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class DeleteReasonPresenter extends UserPresenter<DeleteReasonContact.View> implements DeleteReasonContact.DeleteReasonPresenter {

    public DeleteReasonPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onDeleteAccountSuccess() {
                exitHx();
            }
        });
    }

    private void exitHx() {
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo != null){
            String hxLoginToken = loginInfo.getHxLoginToken();
            String hxUserName = loginInfo.getHxUserName();
            // Without a stored Hyphenate token or user name there is no session to close, so
            // success is reported immediately.
            if(StringUtils.isEmpty(hxLoginToken) || StringUtils.isEmpty(hxUserName)){
                getView().onAccountDeleteSuccess();
            } else{
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The SDK calls back asynchronously, so the view may have detached; a null
                        // view ends the callback quietly.
                        DeleteReasonContact.View view = getView();
                        if (view == null) {
                            return;
                        }
                        view.onAccountDeleteSuccess();
                    }

                    @Override
                    public void onError(int code, String error) {
                        // A failed logout is reported to the view exactly like a successful one.
                        DeleteReasonContact.View view = getView();
                        if (view == null) {
                            return;
                        }
                        view.onAccountDeleteSuccess();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        } else{
            // With no stored login info, only the loading dialog is dismissed and no success
            // callback fires.
            getView().dismissLoadingDialog();
        }
    }

}
