/*
 * MVP base that turns errors reported by presenters into app-wide handling. A banned-account code
 * sends the user to LockedActivity, session-ending codes clear stored login data and restart at
 * GetStartedActivity, and IOExceptions show a network hint. It also recolors the navigation bar
 * after the parent's onCreate and supplies CommonLoadingMsgImpl as the loading dialog.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.constant.IgnoreErrorMsgCode;
import cn.lannelia.incircle.zlj.exception.UserBlockedException;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;
import cn.lannelia.incircle.zlj.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.activity.BaseMvpActivity;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.view.BaseView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;

public abstract class BaseDatingMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpActivity<V, P> implements BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so this color replaces any navigation-bar color set during the
        // parent's setup; override nativeBarColor to change it.
        BarUtils.setNavBarColor(this, nativeBarColor());
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof ReqException) {
            ReqException reqException = (ReqException) throwable;
            final int code = reqException.getErrorCode();
            String msg = reqException.getErrorMsg();
            // -11001 means banned; -11002, -10022 and -10021 end the session.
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
                    // Resets first-load flags to 1 and the command-message start time to -1, so
                    // the next login starts from a fresh state.
                    Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
                    Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
                    Hawk.put("L_CMD_MSG_START_TIME", -1L);
                    NotificationUtils.cancelAll();
                    // Clears the back stack except the newest activity, opens the start screen
                    // with a flag to log out of Hx, then finishes this one.
                    ActivityUtils.finishAllActivitiesExceptNewest();
                    Intent intent = new Intent(this, GetStartedActivity.class);
                    intent.putExtra("KEY_LOG_OUT_HX", true);
                    startActivity(intent);
                    LongConnectUtil.getInstance().disconnection();
                    finish();
                    break;
            }
            // Runs after the switch too, so even the codes that navigate away still show their
            // server message unless the code is listed as ignored.
            if (!IgnoreErrorMsgCode.ignoreErrorMsgCode.contains(code)) {
                ErrorToast.show(this, msg);
            }
        } else if (throwable instanceof UserBlockedException) {
            goLockedActivity();
        } else if (throwable instanceof IOException) {
            ErrorToast.show(this, getString(R.string.network_error_hint));
        }
    }

    /**
     * Clears the back stack except the newest activity, shows LockedActivity, then finishes this
     * one.
     */
    private void goLockedActivity() {
        Intent intent = new Intent(this, LockedActivity.class);
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(intent);
        finish();
    }


    public int nativeBarColor() {
        return ContextCompat.getColor(this, R.color.C_FFFFFF);
    }

    @Override
    public ILoading initLoading() {
        return new CommonLoadingMsgImpl();
    }
}
