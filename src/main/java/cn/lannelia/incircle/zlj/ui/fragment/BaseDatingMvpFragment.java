/*
 * Base for the app's MVP fragments that turns errors passed to onError into app-wide reactions:
 * moving to the locked screen, forcing a fresh login, or showing an error toast. Request errors
 * are first dispatched by code and then toasted unless the code is ignored; blocked users and IO
 * failures get fixed handling, and any other throwable is ignored. It also supplies the loading
 * helper its subclasses use.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.constant.IgnoreErrorMsgCode;
import cn.lannelia.incircle.zlj.exception.UserBlockedException;
import cn.lannelia.incircle.zlj.ui.activity.GetStartedActivity;
import cn.lannelia.incircle.zlj.ui.activity.LockedActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.ui.fragment.BaseMvpFragment;
import com.library.zldbaselibrary.view.BaseView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;

/**
 * 统一处理接口错误：
 * 接口响应码为-11001 跳锁定页面
 * 接口响应码为-11002、-10022、-10021 清除本地登录信息、重新登录
 */
public abstract class BaseDatingMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> {
    @Override
    public void onError(Throwable e) {
        if (e instanceof ReqException) {
            ReqException exception = (ReqException) e;
            int errorCode = exception.getErrorCode();
            String errorMsg = exception.getErrorMsg();
            switch (errorCode) {
                case -11001:
                    goLockedActivity();
                    break;
                case -11002:
                case -10022:
                case -10021:
                    //再次弹登录页面、重新登录
                    Hawk.delete("O_USER_DETAIL");
                    Hawk.delete("O_LOGIN_INFO");
                    Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
                    Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
                    Hawk.put("L_CMD_MSG_START_TIME", -1L);
                    // Closes every activity but the newest, opens GetStartedActivity with
                    // KEY_LOG_OUT_HX set, then finishes this fragment's host.
                    ActivityUtils.finishAllActivitiesExceptNewest();
                    Intent intent = new Intent(Utils.getApp(), GetStartedActivity.class);
                    intent.putExtra("KEY_LOG_OUT_HX", true);
                    startActivity(intent);
                    requireActivity().finish();
                    //断开长连接
                    LongConnectUtil.getInstance().disconnection();
                    break;
            }
            // The toast check runs after the switch, so a redirecting code still shows its message
            // unless IgnoreErrorMsgCode lists it.
            if (!IgnoreErrorMsgCode.ignoreErrorMsgCode.contains(errorCode)) {
                // requireContext needs the fragment attached; the network branch below uses the
                // application context instead.
                ErrorToast.show(requireContext(), errorMsg);
            }
        } else if (e instanceof UserBlockedException) {
            // A blocked user goes to the locked screen with no toast.
            goLockedActivity();
        } else if (e instanceof IOException) {
            //网络错误
            ErrorToast.show(Utils.getApp(), getString(R.string.network_error_hint));
        }
    }

    /**
     * Does nothing once the fragment is detached; otherwise finishes the other activities, starts
     * LockedActivity and then finishes the host.
     */
    private void goLockedActivity() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, LockedActivity.class);
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(intent);
        currentActivity.finish();
    }

    @Override
    public ILoading initLoading() {
        // Subclasses get CommonLoadingMsgImpl as their loading helper.
        return new CommonLoadingMsgImpl();
    }
}
