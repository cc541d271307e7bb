/*
 * MVVM base that creates the view model, lets BaseActivity build the screen, then observes five of
 * the view model's LiveData fields: loading state, toast text, error text, a network-error flag
 * and request exceptions. Request exceptions get the same treatment as in the MVP base: banned
 * users go to LockedActivity, session-ending codes clear stored login data and restart at
 * GetStartedActivity, and IOExceptions end in networkError(). The view model is released in
 * onDestroy.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.constant.IgnoreErrorMsgCode;
import cn.lannelia.incircle.zlj.exception.UserBlockedException;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.viewmodel.BaseViewModel;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.library.zldbaselibrary.exception.ReqException;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;

public abstract class BaseMvvmActivity<T extends BaseViewModel> extends BaseActivity {

    protected T mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because BaseActivity.onCreate calls initView, which may
        // read mViewModel.
        mViewModel = initViewModel();
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that initDialog has already set mLoading when the
        // observers fire.
        initObserver();
    }

    public abstract T initViewModel();

    public void initObserver() {

        // Observers are bound to this activity's lifecycle, so they stop with it; the mLoading
        // null checks cover subclasses that leave no dialog.
        mViewModel.isLoading.observe(this, loading -> {
            if (mLoading == null) {
                return;
            }
            if (loading) {
                // Shows the loading dialog with empty text.
                mLoading.showLoading(this, "");
            } else {
                mLoading.dismissLoading();
            }
        });

        mViewModel.toastMsg.observe(this, msg -> {
            if (mLoading == null) {
                return;
            }
            // Empty or null messages are ignored, so clearing the LiveData with "" shows nothing.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mLoading.showMsg(msg);
        });

        mViewModel.errorMsg.observe(this, msg -> {
            if (mLoading == null) {
                return;
            }
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mLoading.showErrorMsg(msg);
        });

        // Only true triggers the hint; false is ignored.
        mViewModel.networkError.observe(this, isError -> {
            if (isError) {
                networkError();
            }
        });

        mViewModel.requestException.observe(this, obj -> {
            if (obj instanceof ReqException) {
                ReqException reqException = (ReqException) obj;
                final int code = reqException.getErrorCode();
                String msg = reqException.getErrorMsg();
                // Same codes as the MVP base: -11001 means banned, and -11002, -10022 and -10021
                // end the session.
                switch (code) {
                    case -11001:
                        //用户已被封禁
                        goLockedActivity();
                        break;
                    case -11002:
                    case -10022:
                    case -10021:
                        // Clear the local session and return to the start screen
                        Hawk.delete("O_USER_DETAIL");
                        Hawk.delete("O_LOGIN_INFO");
                        Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
                        Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
                        Hawk.put("L_CMD_MSG_START_TIME", -1L);
                        NotificationUtils.cancelAll();
                        ActivityUtils.finishAllActivitiesExceptNewest();
                        Intent intent = new Intent(this, GetStartedActivity.class);
                        intent.putExtra("KEY_LOG_OUT_HX", true);
                        startActivity(intent);
                        LongConnectUtil.getInstance().disconnection();
                        finish();
                        break;
                }
                // As in the MVP base, the server message still shows after navigation unless the
                // code is listed as ignored.
                if (!IgnoreErrorMsgCode.ignoreErrorMsgCode.contains(code)) {
                    ErrorToast.show(this, msg);
                }
            } else if (obj instanceof UserBlockedException) {
                goLockedActivity();
            } else if (obj instanceof IOException) {
                // Goes through networkError() so subclasses that override it also handle
                // IOExceptions from requests.
                networkError();
            }
        });


    }

    private void goLockedActivity() {
        Intent intent = new Intent(this, LockedActivity.class);
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(intent);
        finish();
    }

    /**
     * Overridable hook used by both the networkError flag and IOException request failures; it
     * shows the network hint by default.
     */
    public void networkError() {
        ErrorToast.show(this, getString(R.string.network_error_hint));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view model after the activity itself has been torn down.
        mViewModel.release();
    }
}
