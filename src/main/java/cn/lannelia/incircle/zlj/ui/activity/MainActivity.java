/*
 * Hosts the app's main screen: a four-page ViewPager2 (Meet, Discover, Messages, Me) whose page is
 * chosen only by a bottom RadioGroup. Also shows badges driven by RedDotNotification and the
 * dialogs the MainPresenter asks for. It listens to the Hyphenate chat client for connection
 * changes, chat messages, command messages and recalls, and turns command messages into badge
 * counts, popups and page refreshes. A network listener re-runs the startup checks on each
 * reconnection, and daily recommendations open RecommendActivity through an activity result
 * launcher, or wait until the app is in the foreground. initView registers EventBus and sets up
 * views, pages and presenter calls; onDestroy removes the EventBus, chat and network
 * registrations.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.HxConversationExtData;
import cn.lannelia.incircle.zlj.bean.MustApiCallStatus;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.VisitorTempData;
import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.chat.ui.DatingImageAdapterDelegate;
import cn.lannelia.incircle.zlj.chat.ui.DatingTextAdapterDelegate;
import cn.lannelia.incircle.zlj.chat.ui.DatingVoiceAdapterDelegate;
import cn.lannelia.incircle.zlj.chat.ui.WarningAdapterDelegate;
import cn.lannelia.incircle.zlj.event.AvatarUpdateEvent;
import cn.lannelia.incircle.zlj.event.ExitEnterAppEvent;
import cn.lannelia.incircle.zlj.event.GoPageTopEvent;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.presenter.MainPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.MainContact;
import cn.lannelia.incircle.zlj.ui.adapter.ViewPagerFragmentAdapter;
import cn.lannelia.incircle.zlj.ui.fragment.DiscoverFragment;
import cn.lannelia.incircle.zlj.ui.fragment.HotFragment;
import cn.lannelia.incircle.zlj.ui.fragment.LikeMeFragment;
import cn.lannelia.incircle.zlj.ui.fragment.MeFragment;
import cn.lannelia.incircle.zlj.ui.fragment.MeetFragment;
import cn.lannelia.incircle.zlj.ui.fragment.MsgFragment;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.NotificationViewUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.push.EMPushConfig;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the presenter's view and as a chat, chat connection and network status listener;
 * the chat listeners are added in initHx and the network one in initNetworkListener, and onDestroy
 * removes all of them.
 */
public class MainActivity extends BaseTitleBarActivity<MainContact.View, MainPresenter> implements MainContact.View, EMMessageListener, EMConnectionListener,
        NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * When the launch intent has this extra set to true, initData skips fetching the user detail
     * from the server; a missing extra reads as false, so the fetch happens.
     */
    public static final String KEY_USER_DETAIL_SYNC_SUCCESS = "KEY_USER_DETAIL_SYNC_SUCCESS";
    /**
     * Read by onNewIntent; a missing extra reads as -1 and is ignored, and only values up to 2 are
     * passed to switchPage, so the Me tab (3) can't be opened this way.
     */
    public static final String EXT_KEY_PAGE_INDEX = "PAGE_INDEX";

    private ViewPager2 mFragmentVp;
    /**
     * Page fragments in tab order: 0 Meet, 1 Discover, 2 Msg, 3 Me. onBackPressed casts index 2 to
     * MsgFragment and deckPages reads index 0, so this order must be kept.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private ConstraintLayout mHomeRootCl;

    private RadioButton mHotRb;
    private RadioButton mSearchRb;
    private RadioButton mMsgRb;
    private RadioButton mMeRb;
    private CircleImageView mMsgCiv;
    private CircleImageView mMeStatusCiv;
    private TextView mUnreadDiscoverCountTv;

    /**
     * Non-null only while the new-user guide overlay is attached to mHomeRootCl; both its close
     * button and the back button remove it and reset this to null.
     */
    private View guideView;
    /**
     * Holds the check-status dialog only for type 1 (avatar upload), so that an AvatarUpdateEvent
     * can dismiss it.
     */
    private CustomDialog headDenyDialog;
    /**
     * Set on the first chat connection; later onConnected calls return before touching it again.
     */
    private boolean isInitEase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered first so the @Subscribe methods receive events for as long as the activity
        // lives; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setStatusBarLightMode(true);
        BarUtils.transparentStatusBar(this);

        mFragmentVp = findViewById(R.id.mFragmentVp);
        mHomeRootCl = findViewById(R.id.mHomeRootCl);
        mMsgCiv = findViewById(R.id.mMsgCiv);
        mMeStatusCiv = findViewById(R.id.mMeStatusCiv);
        RadioGroup mBottomRg = findViewById(R.id.mBottomRg);
        // Swiping is turned off so the visible page can only change through the tab buttons, which
        // keeps page and checked tab in step.
        mFragmentVp.setUserInputEnabled(false);
        mHotRb = findViewById(R.id.mHotRb);
        mSearchRb = findViewById(R.id.mSearchRb);
        mMsgRb = findViewById(R.id.mMsgRb);
        mMeRb = findViewById(R.id.mMeRb);
        mUnreadDiscoverCountTv = findViewById(R.id.mUnreadDiscoverCountTv);
        // Each branch first clears the re-tap listeners of the tabs it leaves, then shows the page
        // without animation. Discover runs changePageToLikeMe before switching, and Messages arms
        // its re-tap listener after switching. initGoPageTopEvent then arms or clears the Meet
        // tab's re-tap listener.
        mBottomRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mHotRb) {
                mSearchRb.setOnClickListener(null);
                mMsgRb.setOnClickListener(null);

                mFragmentVp.setCurrentItem(0, false);
            } else if (checkedId == R.id.mSearchRb) { // 发现(匹配、喜欢)
                changePageToLikeMe();

                mMsgRb.setOnClickListener(null);

                mFragmentVp.setCurrentItem(1, false);
            } else if (checkedId == R.id.mMsgRb) { // 消息
                mSearchRb.setOnClickListener(null);

                mFragmentVp.setCurrentItem(2, false);

                setMsgGoTopClickListener();
            } else if (checkedId == R.id.mMeRb) { // 我的
                mSearchRb.setOnClickListener(null);
                mMsgRb.setOnClickListener(null);

                mFragmentVp.setCurrentItem(3, false);
            }
            initGoPageTopEvent(group, checkedId);
        });

        // Registers the custom chat message layouts before any page is created.
        initHxUIStyle();

        initData();

        initFragment();
        // A limit of 4 keeps all four pages created and attached, which the fragment-manager
        // searches in changePageToLikeMe, setMsgGoTopClickListener and the command-message
        // handling rely on to find their targets.
        mFragmentVp.setOffscreenPageLimit(4);

        // 检查更新
        mPresenter.checkUpdate();

        // 初始化网络监听
        initNetworkListener();

        mPresenter.loadDayRecommend();
        mPresenter.checkSysMsgReadStatus();
        mPresenter.resetSwipeLimitByStartApp();
        mPresenter.resetSwipeStatistics();

        // 监听红点数量变化
        RedDotNotification.getInstance().observe(this, redDotNotification -> {
            // 消息页面红点
            int totalPoint = redDotNotification.getMatchedUnreadTotal() + redDotNotification.getUnreadHxMsgTotal() + redDotNotification.getUnreadTeamMsgTotal();
            mMsgCiv.setVisibility(totalPoint > 0 ? View.VISIBLE : View.GONE);

            // 喜欢我的人总未读数
            int likeMeUnreadTotal = redDotNotification.getLikeMeUnreadTotal();
            mUnreadDiscoverCountTv.setVisibility(likeMeUnreadTotal > 0 ? View.VISIBLE : View.GONE);
            // Caps the badge text; for example, 150 unread shows "99+" and 42 shows "42".
            mUnreadDiscoverCountTv.setText(likeMeUnreadTotal > 99 ? "99+" : likeMeUnreadTotal + "");

            // 访客
            int visitorMeUnreadTotal = redDotNotification.getVisitorMeUnreadTotal();
            mMeStatusCiv.setVisibility(visitorMeUnreadTotal > 0 ? View.VISIBLE : View.INVISIBLE);
        });

        // Checking the Meet tab last, after the listener, pages and presenter calls are set up,
        // runs the group listener (if the button was not checked already), which shows page 0 and
        // arms the Meet re-tap listener.
        mHotRb.setChecked(true);
    }

    /*
     * 首页标签再次点击时回到页面顶部
     * */
    private void initGoPageTopEvent(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mHotRb) {
            ThreadUtils.runOnUiThreadDelayed(() -> mHotRb.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    EventBus.getDefault().post(new GoPageTopEvent());
                }
            }), 500L);
        } else if (checkedId == R.id.mSearchRb) { // 发现(匹配、喜欢)
            mHotRb.setOnClickListener(null);
        } else if (checkedId == R.id.mMsgRb) { // 消息
            mHotRb.setOnClickListener(null);
        } else if (checkedId == R.id.mMeRb) { // 我的
            mHotRb.setOnClickListener(null);
        }
    }

    /**
     * Arms the Messages tab after the same 500 ms delay; a later tap scrolls the conversation list
     * of the first attached MsgFragment found in the activity's fragment manager back to the top.
     */
    private void setMsgGoTopClickListener() {
        ThreadUtils.runOnUiThreadDelayed(() -> mMsgRb.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MsgFragment && fragment.isAdded()) {
                        ((MsgFragment) fragment).goConversationListTop();
                        break;
                    }
                }
            }
        }), 500L);
    }

    /**
     * Picks the Discover child page when that tab is selected. With like-me unread above 0 it
     * shows page 0; with no unread and a like-me total of 0 it shows page 1; otherwise it keeps
     * discoverFragment.currentPageIndex(). For example, unread 3 gives page 0 and a LikeMeFragment
     * refresh, and unread 0 with total 5 keeps the last page.
     */
    private void changePageToLikeMe() {
        int likeMeUnreadTotal = RedDotNotification.getInstance().getLikeMeUnreadTotal();

        DiscoverFragment discoverFragment = null;
        LikeMeFragment likeMeFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // The loop does not break, so with several matches the last DiscoverFragment wins, and
            // a LikeMeFragment child is taken only if it is attached.
            if (fragment instanceof DiscoverFragment) {
                discoverFragment = (DiscoverFragment) fragment;

                List<Fragment> fragments1 = fragment.getChildFragmentManager().getFragments();
                for (Fragment fragment1 : fragments1) {
                    if (fragment1 instanceof LikeMeFragment) {
                        if (fragment1.isAdded()) {
                            likeMeFragment = (LikeMeFragment) fragment1;
                        }
                    }
                }
            }
        }

        boolean contentShowing = false;
        if (discoverFragment != null) {
            int target;
            if (likeMeUnreadTotal > 0) {
                // 如果有喜欢我的未读弹出喜欢我的页面
                target = 0;
            } else {
                // 如果没有喜欢我的未读且总数为0，切到第二页
                if (RedDotNotification.getInstance().getLikeMeTotal() == 0) {
                    target = 1;
                } else {
                    // 否则跳转到上次的位置
                    target = discoverFragment.currentPageIndex();
                }
            }

            discoverFragment.changePageByPosition(target);
            contentShowing = discoverFragment.isLoadData();
        }

        // Refreshes the like-me list only when the Discover page reports its data as loaded and
        // there are unread likes; with no DiscoverFragment found, contentShowing stays false and
        // nothing is refreshed.
        if (likeMeFragment != null && contentShowing) {
            if (likeMeUnreadTotal > 0) {
                likeMeFragment.refreshData();
            }
        }

        // Re-tap listener for Discover, armed after 500 ms like the other tabs. Each later tap
        // reads the unread count again, and only when it is above 0 jumps to page 0 and refreshes
        // the first attached LikeMeFragment's current page.
        ThreadUtils.runOnUiThreadDelayed(() -> mSearchRb.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 如果喜欢我的未读数量为0，则不处理后续内容
                if (RedDotNotification.getInstance().getLikeMeUnreadTotal() <= 0) {
                    return;
                }

                // 如果喜欢我的未读不为0，则显示喜欢我的页面并刷新
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DiscoverFragment) {
                        ((DiscoverFragment) fragment).changePageByPosition(0);

                        List<Fragment> fragments1 = fragment.getChildFragmentManager().getFragments();
                        for (Fragment likeMeFragment : fragments1) {
                            if (likeMeFragment instanceof LikeMeFragment && likeMeFragment.isAdded()) {
                                ((LikeMeFragment) likeMeFragment).refreshDataByCurrentPage();
                                break;
                            }
                        }
                    }
                }
            }
        }), 500L);
    }

    /**
     * Adds the custom text, warning, image and voice message delegates to the chat UI's type
     * registry and sets the plain text delegate as the default type.
     */
    private void initHxUIStyle() {
        EaseMessageTypeSetManager.getInstance()
                .addMessageType(DatingTextAdapterDelegate.class)
                .addMessageType(WarningAdapterDelegate.class)
                .addMessageType(DatingImageAdapterDelegate.class)
                .addMessageType(DatingVoiceAdapterDelegate.class)
                .setDefaultMessageType(EaseTextAdapterDelegate.class);
    }

    /**
     * For example, a PAGE_INDEX of 2 checks the Messages tab, and the group listener then switches
     * the pager; a missing extra (-1) and 3 or more leave the page as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int pageInt = intent.getIntExtra(EXT_KEY_PAGE_INDEX, -1);
        if (pageInt != -1 && pageInt <= 2) {
            switchPage(pageInt);
        }
    }

    /**
     * Reads only the launch intent; the user detail is fetched unless the launcher marked the sync
     * as done. initBaseData runs either way.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean detailSyncSuccess = intent.getBooleanExtra(KEY_USER_DETAIL_SYNC_SUCCESS, false);
            if (!detailSyncSuccess) {
                mPresenter.getUserDetailByServer();
            }
        }

        mPresenter.initBaseData();
    }

    /**
     * Adds a full-screen overlay on top of the root layout and records in Hawk, under B_IS_GUIDE,
     * that the guide was shown, as soon as it is added. Closing it removes the overlay, clears
     * guideView and loads the daily recommendations.
     */
    public void showNewUserGuideView() {
        guideView = LayoutInflater.from(this).inflate(R.layout.view_new_user_guide, null);
        guideView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView mCloseIv = guideView.findViewById(R.id.mCloseIv);
        mCloseIv.setOnClickListener(view -> {
            mHomeRootCl.removeView(guideView);
            guideView = null;
            mPresenter.loadDayRecommend();
        });
        // 拦截引导层下方的点击
        guideView.setOnClickListener(view -> {

        });
        mHomeRootCl.addView(guideView);
        Hawk.put("B_IS_GUIDE", true);
    }

    /**
     * Shows a dialog that can't be cancelled: Turn Off dismisses it and then asks the presenter to
     * turn private mode off, and No Thanks only dismisses it.
     */
    @Override
    public void showPrivateModeHintDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_hint) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mTurnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView mNoThanksTv = v.findViewById(R.id.mNoThanksTv);

                mTurnOffTv.setOnClickListener(v1 -> {
                    dialog.dismiss();

                    mPresenter.turnOffPrivateMode();
                });

                mNoThanksTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(200L)
                .setExitAnimDuration(200L);
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long lastClickTime = 0L;

    /**
     * Back handling in priority order: close a visible guide overlay (and load recommendations),
     * else let the Messages page consume the press when it is showing, else use a double-press
     * exit. For example, a press at t=5000 shows the hint, and a press at t=5600 (600 ms later,
     * under 1000) exits; a press at t=6200 instead shows the hint again.
     */
    @Override
    public void onBackPressed() {
        boolean intercept = false;
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            mHomeRootCl.removeView(guideView);
            guideView = null;
            mPresenter.loadDayRecommend();
            intercept = true;
        } else if (mFragmentVp.getCurrentItem() == 2) {
            // Relies on index 2 of mFragments being the MsgFragment created in initFragment.
            MsgFragment msgFragment = (MsgFragment) mFragments.get(2);
            if (msgFragment.onBackPressed()) {
                intercept = true;
            }
        }

        if (intercept) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime >= 1000L) {
            ToastUtils.showShort(getString(R.string.exit_hint));
            lastClickTime = nowTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the avatar-upload check dialog, if one is showing, once an avatar update is posted,
     * and drops the reference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(AvatarUpdateEvent event) {
        if (headDenyDialog != null && headDenyDialog.isShow()) {
            headDenyDialog.dismiss();
            headDenyDialog = null;
        }
    }

    /**
     * Returns early unless there is stored login info with both a non-empty chat user name and a
     * non-empty chat token. Otherwise it adds this activity as connection and message listener,
     * sets a push listener, and asks the presenter to run the first-open init with those
     * credentials. onHxTokenLoadSuccess calls this again.
     */
    @Override
    public void initHx() {
        LoginInfo loginInfo = mPresenter.getLocalLoginInfo();
        if (loginInfo == null) {
            return;
        }

        String account = loginInfo.getHxUserName();
        String token = loginInfo.getHxLoginToken();

        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(token)) {
            return;
        }

        // 添加监听
        EMClient.getInstance().addConnectionListener(this);
        EMClient.getInstance().chatManager().addMessageListener(this);

        // The push listener ignores push errors and keeps the default support check for each push
        // type.
        EMPushHelper.getInstance().setPushListener(new PushListener() {
            @Override
            public void onError(EMPushType pushType, long errorCode) {
            }

            @Override
            public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
                return super.isSupportPush(pushType, pushConfig);
            }
        });

        mPresenter.firstOpenAppInit(account, token);
    }

    /**
     * type selects the action: 1 opens EditMeActivity with KEY_UPLOAD_HEAD set and leaves the
     * dialog open, keeping it in headDenyDialog so an avatar update closes it; 2 and 3 open
     * PublicPicActivity and dismiss; 4 and 5 only relabel the upload button with the edit text.
     * Maybe Later is shown only when showMaybeLater is true and just dismisses.
     */
    @Override
    public void showCheckStatusDialog(int imageSrc, String desc, boolean showMaybeLater, int type) {
        CustomDialog dialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_check_status) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ImageView mTitleIv = v.findViewById(R.id.mTitleIv);
                TextView mDescTv = v.findViewById(R.id.mDescTv);
                TextView mUploadTv = v.findViewById(R.id.mUploadTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);

                mTitleIv.setImageResource(imageSrc);
                mDescTv.setText(desc);
                mMaybeLaterTv.setVisibility(showMaybeLater ? View.VISIBLE : View.GONE);
                mMaybeLaterTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                mUploadTv.setOnClickListener(v1 -> {
                    if (type == 1) {
                        Intent intent = new Intent(MainActivity.this, EditMeActivity.class);
                        intent.putExtra("KEY_UPLOAD_HEAD", true);
                        startActivity(intent);
                    } else if (type == 2 || type == 3) {
                        startActivity(new Intent(MainActivity.this, PublicPicActivity.class));
                        dialog.dismiss();
                    }
                });

                if (type == 4 || type == 5) {
                    mUploadTv.setText(getString(R.string.edit));
                }
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));

        if (type == 1) {
            headDenyDialog = dialog;
        }
    }

    /**
     * A blocking dialog; its only button finishes every activity and exits the app.
     */
    @Override
    public void showVPNLimitDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vpn_limit) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);

                mOkTv.setOnClickListener(v1 -> {
                    dialog.dismiss();

                    ActivityUtils.finishAllActivities();
                    AppUtils.exitApp();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public void onConnected() {
        L.d("链接成功开始初始化环信监听");
        if (isInitEase) {
            return;
        }
        isInitEase = true;
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * For error code 206 it reports a ReqException with code -10022 and the
     * loged_in_another_divices message through onError; any other code is ignored.
     */
    @Override
    public void onDisconnected(int errorCode) {
        if (errorCode == 206) {
            onError(new ReqException(-10022, getString(R.string.loged_in_another_divices), ""));
        }
    }

    @Override
    public void onLogout(int errorCode) {
    }

    /**
     * Passes each batch of received chat messages to the presenter in this order:
     * hidden-conversation check, relationship update, new-message notification, then chat-limit
     * update.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        mPresenter.checkNoShowHxConversation(messages);
        mPresenter.updateHxConversationRelationshipByReceiveMsg(messages);
        mPresenter.newMsgNotification(messages);
        mPresenter.updateChatLimit(messages);
    }

    /**
     * Handles command messages that carry social events. Each sender id is collected, even for
     * messages skipped later, and handed to preCacheHxUserInfo at the end. A message is skipped
     * when it is too old or when its icon, nickname, user id or type is missing, and types other
     * than 1, 3, 4, 5 and 6 do nothing. Dialogs and views are posted to the UI thread, while badge
     * counts are adjusted directly.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        if (isFinishing()) {
            return;
        }

        List<String> hxIds = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            hxIds.add(messages.get(i).getFrom());

            EMMessage message = messages.get(i);
            long serverTime = message.getLongAttribute("server_time", -1);
            long startTime = Hawk.get("L_CMD_MSG_START_TIME", -1L);
            // Skips messages without server_time and those not newer than the start time stored in
            // Hawk under L_CMD_MSG_START_TIME (read anew for each message, -1 when absent). For
            // example, with a stored 1000, server_time 900 is skipped and 1200 is handled.
            if (serverTime == -1 || serverTime <= startTime) {
                continue;
            }

            String iconUrl = message.getStringAttribute("from_head", "");
            String nickName = message.getStringAttribute("from_nickName", "");
            int userId = message.getIntAttribute("from_userId", -1);
            // Both flags default to 1, so a message without these attributes counts as true for
            // both.
            boolean addNum = message.getIntAttribute("is_add_num", 1) == 1;
            boolean addNumPoint = message.getIntAttribute("is_add_num_point", 1) == 1;
            int type = message.getIntAttribute("type", -1);
            String packageName = message.getStringAttribute("package_name", "");

            if (StringUtils.isEmpty(iconUrl) || StringUtils.isEmpty(nickName) || userId == -1 || type == -1) {
                continue;
            }

            switch (type) {
                // For this type addNum raises the like-me unread count and addNumPoint the like-me
                // total; types 4 and 6 map the same two flags the other way round.
                case 1: { // 被超喜欢
                    if (addNum) {
                        RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    if (addNumPoint) {
                        RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    ThreadUtils.runOnUiThread(() -> App.getInstance().showGotSuperLikeDialog(iconUrl, nickName, userId));
                    break;
                }
                case 3: { // 新增访客
                    runOnUiThread(() -> {
                        View view = NotificationViewUtil.getInstance().buildVisitorsNotification(this, iconUrl, nickName, userId);

                        // The tap handler below closes over message, userId, nickName and iconUrl
                        // from this loop pass, so each notification opens its own visitor.
                        view.setOnClickListener(v -> {
                            // VIP users see the visitor's details inside the Meet page's first
                            // added HotFragment. Other users are sent to the visitor list, and the
                            // notification is closed.
                            if (FastUserUtil.getInstance().isVip()) {
                                List<Fragment> fragments = deckPages();
                                for (Fragment fragment : fragments) {
                                    if (fragment instanceof HotFragment && fragment.isAdded()) {
                                        VisitorTempData visitorTempData = new VisitorTempData(message.conversationId(), userId, nickName, iconUrl);
                                        ((HotFragment) fragment).showUserDetailInfoFromVisitorNotification(visitorTempData);
                                        break;
                                    }
                                }
                            } else {
                                startActivity(new Intent(MainActivity.this, VisitorsActivity.class));

                                Object tag = view.getTag();
                                // The cast requires the notification view's tag to hold a Long id;
                                // it is read only on the non-VIP path.
                                long notificationId = (long) tag;
                                App.getInstance().closeNotification(notificationId);
                            }
                        });

                        App.getInstance().showView(view);
                    });

                    if (addNum) {
                        RedDotNotification.getInstance().adjustVisitorMeUnreadTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    if (addNumPoint) {
                        RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }
                    break;
                }
                case 4: { // 被喜欢
                    if (addNum) {
                        RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    if (addNumPoint) {
                        RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }
                    break;
                }
                case 5: { // 匹配成功
                    // With no package name, the first attached MsgFragment reloads its new matches
                    // on the UI thread. Otherwise a NewMatchEvent is posted with a third argument
                    // of 0 when addNumPoint is true and 1 when it is false. System notifications
                    // are reloaded in both cases.
                    if (TextUtils.isEmpty(packageName)) {
                        List<Fragment> fragments = mFragments;
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof MsgFragment && fragment.isAdded()) {
                                ThreadUtils.runOnUiThread(() -> ((MsgFragment) fragment).mPresenter.getNewMatched(false));
                                break;
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new NewMatchEvent(message.conversationId(), userId, addNumPoint ? 0 : 1));
                    }
                    ThreadUtils.runOnUiThread(() -> mPresenter.loadSystemNotification());
                    break;
                }
                case 6: { // 我已匹配
                    if (addNum) {
                        RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    if (addNumPoint) {
                        RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_ADD);
                    }

                    runOnUiThread(() -> App.getInstance().showAlreadyMatchedDialog(iconUrl, nickName, userId));
                    break;
                }
            }
        }

        mPresenter.preCacheHxUserInfo(hxIds);
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        L.d("onMessageRead");
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        L.d("onMessageDelivered");
    }

    /**
     * Only conversations that still exist and hold no loaded messages are changed. Their ext field
     * JSON is parsed (or started fresh when empty), given the recalled conversation id and message
     * time, and written back, so other fields stored in it are carried through.
     */
    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
            if (conversation == null) {
                continue;
            }

            List<EMMessage> allMessages = conversation.getAllMessages();
            if (allMessages.size() != 0) {
                continue;
            }

            String extField = conversation.getExtField();
            HxConversationExtData extData;
            if (TextUtils.isEmpty(extField)) {
                extData = new HxConversationExtData();
            } else {
                extData = new Gson().fromJson(extField, HxConversationExtData.class);
            }
            extData.setRecallMsgHxId(message.conversationId());
            extData.setRecallMegServerTime(message.getMsgTime());
            conversation.setExtField(extData.toJson());
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        L.d("onMessageChanged");
    }

    /**
     * Creates each page once and in a fixed order, which sets the indices used by the tab
     * listener, switchPage, onBackPressed and deckPages.
     */
    private void initFragment() {
        MeetFragment meetFragment = new MeetFragment();
        DiscoverFragment discoverFragment = new DiscoverFragment();
        MsgFragment msgFragment = new MsgFragment();
        MeFragment meFragment = new MeFragment();
        mFragments.add(meetFragment);
        mFragments.add(discoverFragment);
        mFragments.add(msgFragment);
        mFragments.add(meFragment);

        ViewPagerFragmentAdapter fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mFragments);
        mFragmentVp.setAdapter(fragmentAdapter);
    }

    /**
     * Sets all four buttons' checked states for one index. Checking a tab button lets the group
     * listener switch the pager and arm the re-tap listeners; an index outside 0 to 3 changes
     * nothing.
     */
    public void switchPage(int pageIndex) {
        switch (pageIndex) {
            case 0: {
                mHotRb.setChecked(true);
                mSearchRb.setChecked(false);
                mMsgRb.setChecked(false);
                mMeRb.setChecked(false);
            }
            break;
            case 1: {
                mHotRb.setChecked(false);
                mSearchRb.setChecked(true);
                mMsgRb.setChecked(false);
                mMeRb.setChecked(false);
            }
            break;
            case 2: {
                mHotRb.setChecked(false);
                mSearchRb.setChecked(false);
                mMsgRb.setChecked(true);
                mMeRb.setChecked(false);
            }
            break;
            case 3: {
                mHotRb.setChecked(false);
                mSearchRb.setChecked(false);
                mMsgRb.setChecked(false);
                mMeRb.setChecked(true);
            }
            break;
        }
    }

    @Override
    public int nativeBarColor() {
        return getColor(R.color.C_FFFFFF);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // Removes the EventBus, chat connection, chat message and network registrations made in
        // initView, initHx and initNetworkListener.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // 删除监听
        EMClient.getInstance().removeConnectionListener(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);

        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    /**
     * Runs initHx again once the presenter has the chat token, so the credential check is repeated
     * against the refreshed login info.
     */
    @Override
    public void onHxTokenLoadSuccess() {
        initHx();
    }

    /** The Meet page's child fragments, where the deck is, once that page is attached; else the main pages. */
    private List<Fragment> deckPages() {
        return mFragments.get(0).isAdded() ? mFragments.get(0).getChildFragmentManager().getFragments() : mFragments;
    }

    @Override
    public void onCommonInfoLoadSuccess() {
        // A main-looper Handler makes the delayed guide work run on the UI thread, whatever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        // Waits 2000 ms, then offers each guide only where its count is still 0, in the first
        // added HotFragment of the Meet page (none while that page is not attached). The praise
        // guide also requires that none of praised, check mode or praise-closed is set.
        handler.postDelayed(() -> {
            // 处理引导提示功能
            int completeProfile1Count = CommonInfo.getInstance().getCompleteProfile1Count();
            int completeProfile2Count = CommonInfo.getInstance().getCompleteProfile2Count();
            int gpsPermissionCount = CommonInfo.getInstance().getGpsPermissionCount();
            int praiseGuideCount = CommonInfo.getInstance().getPraiseGuideCount();
            List<Fragment> fragments = deckPages();
            for (Fragment fragment : fragments) {
                if (fragment instanceof HotFragment && fragment.isAdded()) {
                    if (completeProfile1Count == 0) {
                        ((HotFragment) fragment).showFirstProfileCompleteDialog();
                    }

                    if (completeProfile2Count == 0) {
                        ((HotFragment) fragment).showSecondProfileCompleteDialog();
                    }

                    if (gpsPermissionCount == 0) {
                        ((HotFragment) fragment).checkPermission();
                    }

                    boolean guideComplete = CommonInfo.getInstance().isPraise() || CommonInfo.getInstance().isCheckMode() || CommonInfo.getInstance().isClosePraise();
                    if (praiseGuideCount == 0 && !guideComplete) {
                        ((HotFragment) fragment).showPraiseDialog();
                    }
                    break;
                }
            }
        }, 2000L);
    }

    /**
     * With isForceUpdate the dialog can't be cancelled: Update leaves it open and Cancel finishes
     * every activity; otherwise both buttons dismiss it. An empty download URL opens nothing, a
     * Play Store URL is turned into a store link, and any other URL is opened as given with
     * ACTION_VIEW.
     */
    @Override
    public void showUpdateDialog(String updateContent, boolean isForceUpdate, String downloadUrl) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mTitleTv.setText(getString(R.string.notifications));
                mGotItTv.setText(getString(R.string.update));
                mNotificationContentTv.setText(updateContent);

                mGotItTv.setOnClickListener(v1 -> {
                    if (!isForceUpdate) {
                        dialog.dismiss();
                    }

                    if (!TextUtils.isEmpty(downloadUrl)) {
                        if (downloadUrl.startsWith("https://play.google.com/")) {
                            // 构建Uri
                            String packageId = "";
                            // A parse error, like a missing id parameter, leaves packageId empty,
                            // so the error toast is shown and nothing is opened.
                            try {
                                Uri uri = Uri.parse(downloadUrl);
                                packageId = uri.getQueryParameter("id");
                            } catch (Exception e) {
                            }

                            if (TextUtils.isEmpty(packageId)) {
                                ErrorToast.show(Utils.getApp(), getString(R.string.update_url_error));
                                return;
                            }

                            if (AppUtils.isAppInstalled("com.android.vending")) {
                                Uri googleUri = Uri.parse("market://details?id=" + packageId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, googleUri);
                                intent.setData(googleUri);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            Uri dataUri = Uri.parse(downloadUrl);
                            Intent dataIntent = new Intent(Intent.ACTION_VIEW, dataUri);
                            dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dataIntent);
                        }
                    }
                });

                mCancelTv.setOnClickListener(v1 -> {
                    if (isForceUpdate) {
                        ActivityUtils.finishAllActivities();
                    } else {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(!isForceUpdate)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    /**
     * Finishes every activity except the newest, starts SuspendedActivity, then finishes this one
     * as well.
     */
    @Override
    public void goSuspendedPage() {
        ActivityUtils.finishAllActivitiesExceptNewest();

        startActivity(new Intent(this, SuspendedActivity.class));
        finish();
    }

    /**
     * Returns the pager index, which maps to tabs in mFragments order, 0 to 3.
     */
    public int getCurrentPageIndex() {
        return mFragmentVp.getCurrentItem();
    }

    private void initNetworkListener() {
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }

    /**
     * Runs on each network reconnection; it returns when there is no presenter yet. It re-checks
     * the IP address and the update, reloads system notifications only if they have not loaded
     * yet, re-runs the chat first-open init with the stored login info, and fetches the review
     * status unless the stored status is 1.
     */
    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        if (mPresenter == null) {
            return;
        }

        // 检查ip地址
        mPresenter.checkIPAddress();

        // 获取系统通知
        if (!mPresenter.isLoadSysNotificationSuccess()) {
            mPresenter.loadSystemNotification();
        }

        // 检查更新
        mPresenter.checkUpdate();

        // 初始化环信
        LoginInfo info = FastUserUtil.getInstance().getLoginInfo();
        if (info != null) {
            mPresenter.firstOpenAppInit(info.getHxUserName(), info.getHxLoginToken());
        }

        // 检查用户资料审核状态
        MustApiCallStatus status = Hawk.get("O_USER_INFO_REVIEW_STATUS", MustApiCallStatus.def());
        if (status.getUserReviewStatus() != 1) {
            mPresenter.getCheckStatus();
        }
    }

    /**
     * When the app is back in the foreground and a recommendation list was kept aside while it was
     * in the background, it retries the launch with that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEnterAppEvent(ExitEnterAppEvent event) {
        if (AppUtils.isAppForeground()) {
            if (mWaitShowDayRecommends != null) {
                onRecommendUserLoadSuccess(mWaitShowDayRecommends);
            }
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity is created, as
     * the Activity Result API requires. parseResult returns null for a result other than OK, a
     * missing intent, or a missing or empty KEY_RESULT_DATA list. The callback ignores null or
     * empty lists; otherwise it sends greetings to the returned users and goes back to the Meet
     * tab.
     */
    private final ActivityResultLauncher<ArrayList<DayRecommend>> mRecommendUserLauncher = registerForActivityResult(new ActivityResultContract<ArrayList<DayRecommend>, ArrayList<DayRecommend>>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ArrayList<DayRecommend> input) {
            Intent intent = new Intent(MainActivity.this, RecommendActivity.class);
            intent.putExtra("KEY_RECOMMEND_USER", input);
            return intent;
        }

        @Override
        public ArrayList<DayRecommend> parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) {
                return null;
            }
            if (intent == null) {
                return null;
            }

            ArrayList<DayRecommend> dayRecommends = intent.getParcelableArrayListExtra("KEY_RESULT_DATA");
            if (dayRecommends == null || dayRecommends.isEmpty()) {
                return null;
            }

            return dayRecommends;
        }
    }, list -> {
        if (list == null || list.isEmpty()) {
            return;
        }
        mPresenter.sayHiToFriends(list);

        switchPage(0);
    });

    /**
     * Recommendations received while the app was in the background; a newer list replaces an older
     * one, and a successful launch clears it.
     */
    private ArrayList<DayRecommend> mWaitShowDayRecommends;

    /**
     * In check mode nothing happens and the list is not kept. In the foreground it opens
     * RecommendActivity with a bottom slide-in animation and clears any pending list; in the
     * background it stores the list for onExitEnterAppEvent to retry.
     */
    @Override
    public void onRecommendUserLoadSuccess(ArrayList<DayRecommend> dayRecommends) {
        if (CommonInfo.getInstance().isCheckMode()) {
            return;
        }

        if (AppUtils.isAppForeground()) {
            mRecommendUserLauncher.launch(dayRecommends);
            overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);

            mWaitShowDayRecommends = null;
        } else {
            mWaitShowDayRecommends = dayRecommends;
        }
    }
}
