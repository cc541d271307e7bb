/*
 * Hosts a one-to-one chat screen: it reads the chat partner from the launching intent, embeds a
 * ChatFragment for the conversation and wraps it with a title bar, a profile panel and more,
 * report and block dialogs. Either a full ChatObjInfo or a minimal JustBaseHxInfo must arrive;
 * every getter prefers the full one, and the partner's numeric user id is resolved from it, a
 * local database cache or an asynchronous presenter call. Presenter callbacks (block, report,
 * lock, user id) update shared flags such as isBlocked, isLocked and userId. finish() turns those
 * flags and a sent-message counter into a result for the caller.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.JustBaseHxInfo;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.UserIdResp;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.event.RefreshMsgUnReadCountEvent;
import cn.lannelia.incircle.zlj.presenter.ChatPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.ChatContact;
import cn.lannelia.incircle.zlj.ui.fragment.ChatFragment;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.utils.StatusBarCompat;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.exception.ReqException;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends BaseDatingMvpActivity<ChatContact.View, ChatPresenter> implements ChatContact.View {

    /**
     * Bundle key for the chat type passed to ChatFragment; initChat always sets it to 1.
     */
    public static final String CHAT_TYPE = "chatType";
    /**
     * Intent key for the full ChatObjInfo of the partner; when present it wins over CHAT_BASE_KEY
     * in every lookup.
     */
    public static final String CHAT_OBJ_KEY = "CHAT_OBJ_KEY";
    /**
     * Intent key for the minimal JustBaseHxInfo, used when no full profile is supplied.
     */
    public static final String CHAT_BASE_KEY = "CHAT_BASE_KEY";
    public static final String PRE_MSG = "pre_msg";
    /**
     * 是否需要刷新列表
     */
    public static final String KEY_FINISH_REFRESH_LIST = "KEY_FINISH_REFRESH_LIST";
    /**
     * 是否从通知栏进入
     */
    public static final String KEY_IS_NOTIFICATION_ENTER = "KEY_IS_NOTIFICATION_ENTER";

    /**
     * 是否需要刷新我匹配的人数
     */
    public static final String KEY_IS_SYNC_CHAT_BY_MATCHED = "KEY_IS_SYNC_CHAT_BY_MATCHED";

    /**
     * Avatar in the title bar, filled by initChat; mHeadIv is the separate avatar inside the
     * profile panel.
     */
    private CircleImageView mHeadCiv;

    /**
     * Full partner profile from the intent; null when the screen was opened with only
     * baseChatInfo.
     */
    private ChatObjInfo chatObjInfo;
    /**
     * Set after a successful block, a block reported back from the profile page, or a delete
     * choice in the lock dialog; finish() then adds a blocked action to the result.
     */
    private boolean isBlocked;
    /**
     * One-shot flag: updateChatData clears it the first time it calls chatByMatched, so the sync
     * is requested at most once per launch.
     */
    private boolean needSyncChatByMatched = false;
    /**
     * Decides whether the lock dialog's delete button posts a DeleteConversationEvent directly or
     * only marks the result as blocked.
     */
    private boolean isNotificationBarEnter;//是否从通知栏进入
    private ConstraintLayout mUserProfileCl;
    private TextView mNameAndAgeTv;
    private TextView mLocationTv;//国家
    private CircleImageView mHeadIv;//头像
    private TextView mFirstChatWarningTv;
    private TextView mTitleTv;

    @Override
    public ChatPresenter initPresenter() {
        return new ChatPresenter();
    }

    /**
     * When true, finish() posts RefreshConversationListEvent after closing.
     */
    private boolean needRefresh = false;
    /**
     * Minimal partner info; the fallback for the id, nickname, avatar and initial message when
     * chatObjInfo is null.
     */
    private JustBaseHxInfo baseChatInfo;

    public ChatObjInfo getChatObjInfo() {
        return chatObjInfo;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without a local login nothing else is set up; the error is routed through onError with a
        // login-expired message.
        if (mPresenter.getLocalLoginInfo() == null) {
            onError(new ReqException(-10021, this.getString(R.string.login_has_expired), null));
            return;
        }
        // Extras are re-read on every call, so a call from onNewIntent picks up the new intent's
        // values.
        this.needSyncChatByMatched = getIntent().getBooleanExtra(KEY_IS_SYNC_CHAT_BY_MATCHED, false);
        disableAutoFill();
        fixInputProblem();
        chatObjInfo = getIntent().getParcelableExtra(CHAT_OBJ_KEY);
        baseChatInfo = getIntent().getParcelableExtra(CHAT_BASE_KEY);
        // With neither partner object there is no conversation id, so setup stops before any view
        // or listener is wired.
        if (chatObjInfo == null && baseChatInfo == null) {
            return;
        }
        needRefresh = getIntent().getBooleanExtra(KEY_FINISH_REFRESH_LIST, false);
        isNotificationBarEnter = getIntent().getBooleanExtra(KEY_IS_NOTIFICATION_ENTER, false);
        if (isNotificationBarEnter) {
            // The 1500 ms delay gives the screen time to start before unread counts are refreshed
            // elsewhere.
            ThreadUtils.runOnUiThreadDelayed(() -> EventBus.getDefault().post(new RefreshMsgUnReadCountEvent()), 1500);
        }

        // An empty hx user id would give an empty conversation id, so the screen closes instead of
        // opening a blank chat.
        if (chatObjInfo != null && StringUtils.isEmpty(chatObjInfo.getHxUserId())) {
            finish();
            return;
        }
        if (baseChatInfo != null && StringUtils.isEmpty(baseChatInfo.getHxUserId())) {
            finish();
            return;
        }
        refreshConversationRelationship();
        mUserProfileCl = findViewById(R.id.mUserProfileCl);
        mHeadIv = findViewById(R.id.mHeadIv);
        mNameAndAgeTv = findViewById(R.id.mNameAndAgeTv);
        mLocationTv = findViewById(R.id.mLocationTv);
        mTitleTv = findViewById(R.id.mTitleTv);
        LinearLayout mAboutLl = findViewById(R.id.mAboutLl);
        mHeadCiv = findViewById(R.id.mHeadCiv);
        mFirstChatWarningTv=findViewById(R.id.mFirstChatWarningTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mUserProfileCl.setOnClickListener(v -> {
            // Only chatObjInfo is read here; the panel stays hidden in base-info mode because
            // initUserTitle returns early when chatObjInfo is null. Gender 1 maps to 男, any other
            // value except -1 to 女, and -1 to an empty string.
            int gender = chatObjInfo.getGender();
            String sex = gender != -1 ? (gender == 1 ? "男" : "女") : "";
            ProfilePlaceholderData data = new ProfilePlaceholderData
                    (chatObjInfo.getNickName(), chatObjInfo.getAge(), sex, chatObjInfo.getProvince(),
                            chatObjInfo.getDistrict(), chatObjInfo.getCity(), chatObjInfo.getSysUserId(), chatObjInfo.getAvatar(), getHxUserId());
            mQuickReplyLauncher.launch(data);
        });
        ImageView mRightIv = findViewById(R.id.mRightIv);
        mBackIv.setOnClickListener(v -> finish());
        mRightIv.setImageResource(R.drawable.icon_chat_more);
        mRightIv.setVisibility(View.VISIBLE);
        mRightIv.setOnClickListener(v -> {
            // -1 means the partner's user id is not known yet; the request passes true so
            // onUserIdLoadSuccess opens the more dialog once the id arrives.
            if (userId == -1) {
                if (baseChatInfo == null) return;
                showLoadingDialog(this, "");
                mPresenter.getUserIdByHxUserId(baseChatInfo.getHxUserId(), true);
            } else {
                showMoreDialog(userId);
            }

        });
        // The user id comes from the full profile, else from the cached HxUserInfo if its
        // sysUserId is positive, else it stays -1 while a silent lookup (no dialog) runs.
        if (chatObjInfo != null) {
            userId = chatObjInfo.getSysUserId();
        } else {
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(getHxUserId());
            if (hxUserInfo != null && hxUserInfo.sysUserId > 0) {
                userId = hxUserInfo.sysUserId;
            } else {
                userId = -1;
                mPresenter.getUserIdByHxUserId(baseChatInfo.getHxUserId(), false);
            }
            mUserProfileCl.setVisibility(View.GONE);
        }
        initChat();
        initChatNotificationSettings();
        // Reset before checkUserStatus, which may call userHasBeenLocked and set it back to true;
        // this matters when onNewIntent re-runs initView for another partner.
        isLocked = false;
        mPresenter.checkUserStatus(getHxUserId());
        mPresenter.checkHxMsgSyncRecord(getHxUserId());
        mPresenter.refreshUserInfoNow(getHxUserId());
        mAboutLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Once locked, tapping the bar repeats the lock dialog with the stored reason (0
                // when no record exists) instead of opening the profile.
                if (isLocked) {
                    UserLockStatus lockStatus = DB.getInstance().getAppDB().userLockStatusDao().getReadStatus(getHxUserId());
                    int reason = lockStatus == null ? 0 : lockStatus.reason;
                    userHasBeenLocked(reason);
                } else {
                    goUserDetailPage();
                }

            }
        });
        // Clears the system notification posted under this partner's hx user id as tag with id 1.
        NotificationUtils.cancel(getHxUserId(), 1);
    }

    /**
     * Hides the first-chat warning text; the view is bound in initView, so this must not run
     * before it.
     */
    public void hideWarningMsg(){
        mFirstChatWarningTv.setVisibility(View.GONE);
    }
    /**
     * 修复聊天窗口被键盘挡住输入框的问题
     */
    private void fixInputProblem() {
        // Letting the first child of the content view fit system windows keeps the input bar above
        // the keyboard and below the status bar.
        ViewGroup content = findViewById(android.R.id.content);
        View contentView = content.getChildAt(0);
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
        Window window = getWindow();
        // Drops the translucent status flag and asks the window to draw bar backgrounds so that
        // the status bar color set just below takes effect, with dark icons on the light color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.C_EDEDED));
        StatusBarCompat.setLightStatusBar(this, true);
    }

    /**
     * 显示匹配用户信息
     */

    private void initUserTitle() {
        // The profile panel needs the full profile; in base-info mode it stays hidden.
        if (chatObjInfo == null)
            return;
        Glide.with(this)
                .load(chatObjInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def).into(mHeadIv);
        mNameAndAgeTv.setText(chatObjInfo.getNickName() + " " + chatObjInfo.getAge());
        // Location is shown only for a nonzero province found by LocationUtil: with a matching
        // city it reads "city name • country ISO code", otherwise just the country name; if the
        // country is not found the text is left unchanged.
        if (chatObjInfo.getProvince() != 0) {
            Country country = LocationUtil.getInstance().getCountryById(this, chatObjInfo.getProvince());
            City city = LocationUtil.getInstance().getCityById(this, chatObjInfo.getCity());
            if (country != null) {
                if (city != null) {
                    mLocationTv.setText(city.getName() + " • " + country.getIso());
                } else {
                    mLocationTv.setText(country.getName());
                }
            }
        }
        mUserProfileCl.setVisibility(View.VISIBLE);
    }

    /**
     * setIntent replaces the stored intent so that initView's getIntent calls see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        // Without an attached ChatFragment the new intent is only stored and nothing else happens.
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.scrollToBottom();
            chatFragment.preSendMsg();
            ChatObjInfo chatObjInfo = intent.getParcelableExtra(CHAT_OBJ_KEY);
            JustBaseHxInfo baseChatInfo = intent.getParcelableExtra(CHAT_BASE_KEY);
            if (chatObjInfo == null && baseChatInfo == null)
                return;
            String newHxUserId = (chatObjInfo == null) ? baseChatInfo.getHxUserId() : chatObjInfo.getHxUserId();
            // Same partner: the existing chat is kept, already scrolled to the bottom and with
            // preSendMsg run; a different partner rebuilds the whole screen through initView.
            if (newHxUserId.equals(conversationId())) {
                return;
            }
            initView(null);
        }
    }

    public void refreshConversationRelationship() {
        FastUserUtil.getInstance().preCacheConversationRelationship(mPresenter.getHxConversationRelationship(getHxUserId()));
    }


    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<ProfilePlaceholderData> mQuickReplyLauncher = registerForActivityResult(new ActivityResultContract<ProfilePlaceholderData, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ProfilePlaceholderData input) {
            Intent intent = new Intent(ChatActivity.this, ProfileDetailActivity.class);
            // CLEAR_TOP reuses an existing ProfileDetailActivity in the back stack instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_PLACEHOLDER_DATA", input);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled result or one without data yields null, which the callback ignores.
            if (resultCode != RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, record -> {
        if (record == null)
            return;
        // A block done on the profile page is not acted on here; it is only reported to the caller
        // when this screen finishes.
        if (record.block) {
            //拉黑成功
            isBlocked = true;
        }
    });

    /**
     * 更多
     */

    private void showMoreDialog(int userId) {
        // Bottom sheet with report, block and cancel; each choice dismisses this sheet before
        // opening the next step.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_block_report)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mReportTv, v -> {
                            dialog.dismiss();
                            showReportReasonDialog(userId);
                        });
                        holder.setOnClickListener(R.id.mBlockTv, v -> {
                            dialog.dismiss();
                            showConfirmBlackDialog(userId);
                        });
                        holder.setOnClickListener(R.id.mCancelTv, v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * 举报原因弹窗
     */

    private void showReportReasonDialog(int userId) {
        // Each option passes its own code, 1 to 5 in order, to presenter.report; success comes
        // back through reportSuccess.
        NiceDialog.init().setLayoutId(R.layout.dialog_report_reason)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mStolenPhtoTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(userId, 1);
                        });
                        holder.setOnClickListener(R.id.mScamTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(userId, 2);
                        });
                        holder.setOnClickListener(R.id.mContentTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(userId, 3);
                        });
                        holder.setOnClickListener(R.id.mAbusiveTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(userId, 4);
                        });
                        holder.setOnClickListener(R.id.mSensitiveTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(userId, 5);
                        });
                        holder.setOnClickListener(R.id.mCancelTv, v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }


    /**
     * 设置聊天通知栏设置
     */
    private void initChatNotificationSettings() {
        // Installs a provider on the EaseIM singleton that turns off notification, sound and
        // vibration for every message and keeps the speaker on.
        EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                //收到消息没有声音
                return false;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
    }


    /**
     * 聊天窗口
     */
    private void initChat() {
        // The type and conversation id go to ChatFragment through its arguments bundle.
        int chatType = 1;
        Bundle args = new Bundle();
        args.putInt(CHAT_TYPE, chatType);

        ChatFragment chatFragment = new ChatFragment();
        String toChatUserId = chatObjInfo == null ? baseChatInfo.getNickName() : chatObjInfo.getNickName();
        args.putString("conversationId", getHxUserId());
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(getHxUserId());
        // The cached nickname replaces the intent's nickname only when both exist and differ; an
        // empty intent nickname leaves the title empty.
        if (!TextUtils.isEmpty(toChatUserId) && hxUserInfo != null) {
            if (!toChatUserId.equals(hxUserInfo.hxNickName)) {
                toChatUserId = hxUserInfo.hxNickName;
            }
        }
        mTitleTv.setText(toChatUserId);
        String toChatUserAvatar = chatObjInfo == null ? baseChatInfo.getAvatar() : chatObjInfo.getAvatar();
        // The cached avatar is used only when the intent gives none and a cache entry exists.
        if (TextUtils.isEmpty(toChatUserAvatar)) {
            if (hxUserInfo != null) {
                toChatUserAvatar = hxUserInfo.hxAvatar;
            }
        }
        Glide.with(this)
                .load(toChatUserAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                .error(R.drawable.icon_head_def)
                .into(mHeadCiv);
        chatFragment.setArguments(args);
        Fragment tmpF = getSupportFragmentManager().findFragmentByTag(chatFragment.getClass().getSimpleName());
        if (tmpF != null && tmpF.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(tmpF);
        }
        // The tag is the class's simple name; onBackPressed, finish and conversationId find the
        // fragment by that same tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.mChatControllerFl, chatFragment, chatFragment.getClass().getSimpleName()).commit();

    }

    /**
     * 禁止输入框自动填充
     */
    private void disableAutoFill() {
        // setImportantForAutofill only exists from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void onBackPressed() {
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        // Back does nothing until the fragment and its chatLayout exist, and super.onBackPressed
        // is never called.
        if (chatFragment == null || chatFragment.chatLayout == null)
            return;
        // The activity closes only when the input menu's onBackPressed returns true; otherwise
        // back is swallowed, and closing always goes through finish().
        if (chatFragment.chatLayout.getChatInputMenu().onBackPressed()) {
            finish();
        }
    }

    //当没有聊天信息后需要切换头部用户信息
    public void showProfileGuide() {
        initUserTitle();
    }

    /**
     * -1 means unknown; set from chatObjInfo, the local cache or onUserIdLoadSuccess.
     */
    private int userId = -1; //来对方的id 不一定有值
    private boolean isLocked = false;//是否被锁了

    public int getFriendUserId() {
        // With a full profile its id is returned directly, even if the userId field differs.
        return chatObjInfo == null ? userId : chatObjInfo.getSysUserId();
    }

    @Override
    public void matchedSuccess() {
        // A negative id means the partner is still unresolved, so the match screen is not opened.
        if (userId < 0) {
            return;
        }
        // Fields the chat does not know are filled with -1 placeholders (gender, province,
        // district, city) and age 0 in base-info mode.
        ChatObjInfo temp = new ChatObjInfo();
        temp.setSysUserId(userId);
        temp.setGender(-1);
        temp.setNickName(getNickName());
        temp.setAvatar(chatObjInfo == null ? baseChatInfo.getAvatar() : chatObjInfo.getAvatar());
        temp.setProvince(-1);
        temp.setDistrict(-1);
        temp.setCity(-1);
        temp.setAge(chatObjInfo == null ? 0 : chatObjInfo.getAge());
        temp.setHxUserId(conversationId());
        Intent intent = new Intent(this, NewMatchSuccessActivity.class);
        intent.putExtra(CHAT_OBJ_KEY, temp);
        startActivity(intent);
    }

    @Override
    public void blockSuccess() {
        // Asks listeners to delete the conversation for whichever partner object is present before
        // closing with the blocked flag set.
        if (chatObjInfo != null) {
            EventBus.getDefault().post(new DeleteConversationEvent(chatObjInfo.getHxUserId()));
        } else if (baseChatInfo != null) {
            EventBus.getDefault().post(new DeleteConversationEvent(baseChatInfo.getHxUserId()));
        }
        isBlocked = true;
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void nopeSuccess() {

    }

    @Override
    public void onUserIdLoadSuccess(UserIdResp userId, boolean isShowDialog) {
        // Always stores the id; the more dialog opens only for the request made from the more
        // button (isShowDialog true), which also showed the loading dialog being dismissed.
        this.userId = userId.getUserId();
        if (isShowDialog) {
            dismissLoadingDialog();
            showMoreDialog(this.userId);
        }
    }

    /**
     * 点打招呼时，用户已被删除或锁住的弹窗提示
     */
    @Override
    public void userHasBeenLocked(int reason) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_has_been_locked) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);
                TextView mDescTv = v.findViewById(R.id.mDescTv);
                // Reason -91 selects the locked text; any other reason, including 0, selects the
                // deletion-request text.
                mDescTv.setText(reason == -91 ? getString(R.string.user_has_been_locked) : getString(R.string.has_applied_delete));
                mDeleteTv.setOnClickListener(v1 -> {
                    // When opened from a notification the conversation delete is posted right
                    // away; otherwise isBlocked lets finish() report it in the result.
                    if (!isNotificationBarEnter) {
                        isBlocked = true;
                    } else {
                        EventBus.getDefault().post(new DeleteConversationEvent(getHxUserId()));
                    }
                    dialog.dismiss();
                    finish();
                });
                mCancelTv.setOnClickListener(v12 -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
        // Set after the dialog is shown so later taps on the about bar show this dialog again.
        isLocked = true;
    }

    @Override
    public void onRelationshipUpdateSuccess() {
        refreshConversationRelationship();
    }

    public void goUserDetailPage() {
        // A full profile supplies every placeholder field; base-info mode sends only nickname,
        // avatar, user id and hx id, and does nothing until the user id is resolved.
        if (chatObjInfo != null) {
            int gender = chatObjInfo.getGender();
            String sex = gender != -1 ? (gender == 1 ? "男" : "女") : "";
            ProfilePlaceholderData data = new ProfilePlaceholderData
                    (chatObjInfo.getNickName(), chatObjInfo.getAge(), sex, chatObjInfo.getProvince(),
                            chatObjInfo.getDistrict(), chatObjInfo.getCity(), chatObjInfo.getSysUserId(), chatObjInfo.getAvatar(), getHxUserId());
            mQuickReplyLauncher.launch(data);
        } else {
            if (baseChatInfo == null || userId == -1)
                return;
            ProfilePlaceholderData data = new ProfilePlaceholderData();
            data.setNickName(baseChatInfo.getNickName());
            data.setHead(baseChatInfo.getAvatar());
            data.setUserId(userId);
            data.setHxUserId(getHxUserId());
            mQuickReplyLauncher.launch(data);
        }
    }

    /**
     * Returns an empty string instead of null when neither partner object is set.
     */
    public String getNickName() {
        if (chatObjInfo != null) {
            return chatObjInfo.getNickName();
        }
        if (baseChatInfo != null) {
            return baseChatInfo.getNickName();
        }
        return "";
    }

    @Override
    public void reportSuccess() {
        showReportSuccessDialog();
    }

    /**
     * 显示拉黑弹窗
     */
    private void showConfirmBlackDialog(int userId) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_block_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, v -> {
                            dialog.dismiss();
                        });
                        holder.setOnClickListener(R.id.mOkTv, v -> {
                            dialog.dismiss();
                            // The loading dialog stays up until the presenter answers;
                            // blockSuccess then posts the delete event and closes the screen.
                            showLoadingDialog(ChatActivity.this, null);
                            mPresenter.block(userId, getHxUserId());
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());

    }

    /**
     * 显示举报成功弹窗
     */
    private void showReportSuccessDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_report_success)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // Done closes both the dialog and the chat screen.
                        holder.setOnClickListener(R.id.mDoneTv, v -> {
                            dialog.dismiss();
                            finish();
                        });
                    }
                })
                .setMargin(40)
                .show(getSupportFragmentManager());
    }

    /**
     * 本地 会话消息刷新
     */
    public void updateChatData(EMMessage message) {
        // Every message is uploaded with this partner's hx id.
        mPresenter.uploadChat(getHxUserId(), message);
        // The matched-chat sync waits until the user id is known; if it is still -1 the flag stays
        // set and a later message retries it.
        if (needSyncChatByMatched && userId != -1) {
            needSyncChatByMatched = false;
            mPresenter.chatByMatched(userId);
        }
    }

    @Override
    public void finish() {
        // The send-count action is always added; the blocked action is added on top when isBlocked
        // is true. Example: two messages sent, then a block, gives a result with count 2 and the
        // blocked action, both keyed by the partner's hx id.
        Intent data = new Intent();
        FinishAction action = new FinishAction();
        action.putAction("ACTION_CHAT_SEND_MSG_COUNT");
        action.putStringExtra("KEY_HX_USER_ID", getHxUserId());
        action.putIntExtra("KEY_SEND_HX_MSG_COUNT", sendMsgCount);
        if (isBlocked) {
            action.putAction("ACTION_USER_HAS_BEEN_BLOCKED");
            action.putStringExtra("KEY_HX_USER_ID", getHxUserId());
        }
        data.putExtra("KEY_FINISH_ACTION", action);
        // setResult must run before super.finish for the caller to receive this data.
        setResult(RESULT_OK, data);
        super.finish();
        if (needRefresh)
            EventBus.getDefault().post(new RefreshConversationListEvent());
        // When finish runs from initView before the fragment exists, this step is skipped.
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            // Detaches the fragment's chat layout from the chat manager's message listeners.
            EMClient.getInstance().chatManager().removeMessageListener(chatFragment.chatLayout);
        }
    }

    @Override
    public int nativeBarColor() {
        return ContextCompat.getColor(this, R.color.C_F5F5F5);
    }

    public void setConversationExtDataByDeleteMsg(String hxUserId) {
        mPresenter.setConversationExtDataByDeleteMsg(hxUserId);
    }

    public void recalledMsgByMySelf(String currentHxUserId, EMMessage message) {
        mPresenter.recalledMsgByMySelf(currentHxUserId, message);
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public String conversationId() {
        // Null when the fragment is missing or detached; onNewIntent then treats any new partner
        // as different and rebuilds.
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            return chatFragment.conversationId;
        } else {
            return null;
        }
    }

    /**
     * Increased by addSendMsgNum and reported in finish() as KEY_SEND_HX_MSG_COUNT.
     */
    private int sendMsgCount = 0;

    public void addSendMsgNum() {
        sendMsgCount++;
    }

    public String getHxUserId() {
        String hxUserId = null;
        if (chatObjInfo != null) {
            hxUserId = chatObjInfo.getHxUserId();
        } else if (baseChatInfo != null) {
            hxUserId = baseChatInfo.getHxUserId();
        }
        // Never returns null: a missing partner or empty id gives an empty string.
        return TextUtils.isEmpty(hxUserId) ? "" : hxUserId;
    }

    public void unlockNoShowHxConversation(String hxUserId) {
        mPresenter.unlockNoShowHxConversation(hxUserId);
    }

    public String getInitMsgContent() {

        // Reads chatObjInfo first and falls back to baseChatInfo, so one of them must be set.
        return chatObjInfo == null ? baseChatInfo.getInitMsgContent() : chatObjInfo.getInitMsgContent();
    }

}
