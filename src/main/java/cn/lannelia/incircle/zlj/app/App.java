package cn.lannelia.incircle.zlj.app;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.event.AlreadyMatchedEvent;
import cn.lannelia.incircle.zlj.event.LikeBackEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    /**
     * How long a view given to showView stays over the screen.
     */
    private static final long NOTIFICATION_SHOW_TIME = 3000;

    private static App mInstance;

    public IWXAPI wxApi;

    /**
     * SplashActivity posts true once the user accepts the agreement; App answers with UiMessage
     * 145, which starts SplashActivity's init.
     */
    public final MutableLiveData<Boolean> mAgreement = new MutableLiveData<>();

    public boolean isUpdatedServerTime;

    /**
     * Views shown by showView, by the notification id kept in their tag.
     */
    private final Map<Long, View> mNotifications = new HashMap<>();
    private long mLastNotificationId;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Utils.init(this);
        Hawk.init(this).build();
        DialogX.init(this);
        // The IM starts only once the agreement is accepted: at once when it was accepted on an
        // earlier launch, else when SplashActivity reports the acceptance.
        if (SPUtils.getInstance().getBoolean("KEY_AGREEMENT", false)) {
            initFramework();
        }
        mAgreement.observeForever(agreed -> {
            if (Boolean.TRUE.equals(agreed)) {
                initFramework();
                UiMessageUtils.getInstance().send(145);
            }
        });
    }

    private void initFramework() {
        EMClient.getInstance().init(this, new EMOptions());
    }

    public Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * Seconds, as the callers multiply by 1000 for milliseconds.
     */
    public long getCurrentServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Shows the view as a banner at the top of the current screen, below the status bar. Its tag
     * is set to its notification id (a Long), which closeNotification takes; it closes by itself
     * after NOTIFICATION_SHOW_TIME.
     */
    public void showView(View view) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        long notificationId = ++mLastNotificationId;
        view.setTag(notificationId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = BarUtils.getStatusBarHeight();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        mNotifications.put(notificationId, view);
        ThreadUtils.runOnUiThreadDelayed(() -> closeNotification(notificationId), NOTIFICATION_SHOW_TIME);
    }

    /**
     * Removes the view that showView shown under this id; an id already closed is ignored.
     */
    public void closeNotification(long notificationId) {
        View view = mNotifications.remove(notificationId);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Someone super-liked the user (IM command type 1): "Like back" posts a LikeBackEvent, which
     * the card page answers with its presenter's likeBack.
     */
    public void showGotSuperLikeDialog(String iconUrl, String nickName, int userId) {
        showUserNoticeDialog(iconUrl, getString(R.string.got_super_like_title),
                getString(R.string.got_super_like_content, nickName), getString(R.string.like_back),
                () -> EventBus.getDefault().post(new LikeBackEvent(userId)));
    }

    /**
     * The user is matched with someone they had liked (IM command type 6): the button posts an
     * AlreadyMatchedEvent, on which the message page opens the chat with them.
     */
    public void showAlreadyMatchedDialog(String iconUrl, String nickName, int userId) {
        showUserNoticeDialog(iconUrl, getString(R.string.you_re_connected),
                getString(R.string.already_matched_content, nickName), getString(R.string.check_it_out),
                () -> EventBus.getDefault().post(new AlreadyMatchedEvent(userId)));
    }

    private void showUserNoticeDialog(String iconUrl, String title, String content, String sureText, Runnable onSure) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_user_notice) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView mHeadCiv = v.findViewById(R.id.mHeadCiv);
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                        TextView mContentTv = v.findViewById(R.id.mContentTv);
                        TextView mSureTv = v.findViewById(R.id.mSureTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        Glide.with(Utils.getApp())
                                .load(iconUrl)
                                .error(R.drawable.icon_head_def)
                                .placeholder(R.drawable.icon_head_def)
                                .into(mHeadCiv);
                        mTitleTv.setText(title);
                        mContentTv.setText(content);
                        mSureTv.setText(sureText);
                        mCancelTv.setText(getString(R.string.not_now));
                        mSureTv.setOnClickListener(view -> {
                            onSure.run();
                            dialog.dismiss();
                        });
                        mCancelTv.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setCancelable(false)
                .setMaskColor(getColor(R.color.C_8C262626))
                .show();
    }
}
