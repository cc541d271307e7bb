/*
 * Drives a swipeable stack of profile cards: the presenter loads pages of cards by filter or at
 * random, and the fragment shows them in a CardStackView and turns left, right and upward swipes
 * into nope, like and super-like requests. mRemainingCardCount counts unswiped cards, and nopeData
 * keeps left-swiped cards so a VIP rewind can restore them and a fresh load can put them back in
 * front. Several presenter callbacks that open a blocking dialog or page set isNeedRewind first;
 * once the stack is idle, the layout manager rewinds the last swipe. An ExposureViewModel drives
 * the exposure purchase flow, and result launchers open the detail, VIP, verify and coin pages.
 * The fragment also shows profile-completion, permission and rating dialogs.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.FakeMatchStatus;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.SwipeGuide;
import cn.lannelia.incircle.zlj.bean.VisitorTempData;
import cn.lannelia.incircle.zlj.bean.req.FirstProfileReq;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.RandMeetCardReq;
import cn.lannelia.incircle.zlj.bean.req.SecondProfileReq;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.event.LikeBackEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.HotPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.HotContact;
import cn.lannelia.incircle.zlj.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.lannelia.incircle.zlj.ui.activity.CoinsDialogActivity;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.FeedbackActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.VerifyActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.ProfileCardAdapter;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.viewmodel.ExposureViewModel;
import cn.lannelia.incircle.zlj.viewmodel.factory.InteractiveRepositoryVMFactory;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.util.L;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.RewindAnimationSetting;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the HotContact.View callbacks that the presenter calls after its requests finish, and
 * OnFilterAdjustedListener, so a new filter replaces mFilter and reloads the cards from scratch.
 */
public class HotFragment extends BaseDatingMvpFragment<HotContact.View, HotPresenter> implements HotContact.View, OnFilterAdjustedListener {

    /**
     * Action buttons under the stack; the nope, like and super-like icons switch to their checked
     * drawables while a card is dragged in the matching direction and reset after a swipe or
     * cancel.
     */
    private ImageView mNopeNormalIv, mSuperLikeNormalIv, mLikeNormalIv, mRewindIv, mExposureIv;

    /**
     * Backing list for the stack; adapter indices match the layout manager's positions, so after a
     * swipe getTopPosition() - 1 is the card that just left.
     */
    private ProfileCardAdapter mAdapter;
    private CardStackLayoutManager mCardStackLayoutManager;
    private CardStackView mProfileCsv;

    /**
     * Cards loaded but not yet swiped. A fresh load sets it to the page size, and load-more and
     * rewind add to it. Each swipe subtracts one, and at 0 the state view shows LOADING or an
     * empty page.
     */
    private int mRemainingCardCount = 0;

    /**
     * Set when a fresh load wants the new-user guide but MainActivity is on another page; onResume
     * calls newUserGuideCheck again until it can show.
     */
    private boolean delayShowNewUserGuide = false;

    //快速点击会出现多个详情页的问题
    private long lastClickTime = 0L;

    /**
     * Joins both location permission names with a comma into one Permission, with its title,
     * description and icon. PermissionUtil and the manual-settings dialog both use it.
     */
    private final Permission mLocationPermission = new Permission(
            Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION,
            "定位权限", "获取您的位置，为您精选更多合适的约会对象",
            R.drawable.icon_permission_location);

    /**
     * Set before a dialog or page interrupts a swipe. onScrollStateChanged clears it once the
     * stack is no longer busy, then rewinds the last card, or shows the empty view if no cards
     * remain.
     */
    private boolean isNeedRewind;

    /**
     * 回退后操作使用的方向
     */
    private Direction directionForLastCard;
    /**
     * One-time swipe hint flags, read from Hawk under O_SWIPE_GUIDE in initView and written back
     * each time a hint is marked shown.
     */
    private SwipeGuide swipeGuide;

    /**
     * Set when the user is sent to the app settings page; onResume clears it and calls
     * updateLocation if both location permissions are now granted.
     */
    private boolean isGoSettingPageOpenPermission = false;

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created, as
     * AndroidX requires. The contract passes the caller's Intent through unchanged and maps
     * RESULT_OK to 1 and anything else to 0.
     */
    private final ActivityResultLauncher<Intent> mVIPLauncherFromOutOfBounds = registerForActivityResult(new ActivityResultContract<Intent, Integer>() {
        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }

        @NonNull
        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }
    }, result -> {
        switch (result) {
            case 0:
                break;
            case 1:
                // Acts only while the EMPTY state shows and its view has the id mOutOfRoundsCl;
                // any other empty view, such as the one from buildEmptyView, is left alone.
                if (this.mStateView.getViewState() != MultiStateView.ViewState.EMPTY) return;
                View view = this.mStateView.getView(MultiStateView.ViewState.EMPTY);
                if (view != null && view.getId() == R.id.mOutOfRoundsCl) {
                    resumeNormalPageState();
                }
                break;
            default:
        }
    });

    /**
     * Time of the last non-VIP rewind tap that opened the VIP page; taps within 600 ms of it do
     * nothing.
     */
    private long mRewindLastClickTime;

    /**
     * Holds the latest exposure status (mCurrentExposureStatus) and plan list (exposurePlans) that
     * the exposure button and result observers read.
     */
    private ExposureViewModel mViewModel;
    /**
     * Kept so a successful coin purchase can dismiss the confirm dialog that led to it.
     */
    private CustomDialog addExposureDialog;
    /**
     * Opens CoinsDialogActivity with the chosen plan. parseResult returns the AddExposureResp
     * extra only for RESULT_OK with data, and null otherwise.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher =
            registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
                @NonNull
                @Override
                public Intent createIntent(Context context, ExposureResp.ExposurePlan plan) {
                    Intent intent = new Intent(getContext(), CoinsDialogActivity.class);
                    intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", plan);
                    return intent;
                }

                @Override
                public AddExposureResp parseResult(int resultCode, @Nullable Intent intent) {
                    AddExposureResp mCurrentExposureStatus = null;
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        mCurrentExposureStatus = intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
                    }
                    return mCurrentExposureStatus;
                }
            }, mCurrentExposureStatus -> {
                // A null result means the payment page closed without a new exposure status, so
                // nothing changes.
                if (mCurrentExposureStatus == null) {
                    return;
                }

                //再次支付，刷新结果
                mViewModel.mCurrentExposureStatus = mCurrentExposureStatus;
                // The status is stored in the view model first, so a later tap on the exposure
                // button sees it and opens the countdown again instead of the confirm dialog.
                showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());

                if (addExposureDialog != null) {
                    addExposureDialog.dismiss();
                }
            });
    /**
     * Countdown dialog for an active exposure; onDismiss sets it to null, and the countdown
     * runnable stops as soon as it is null or not showing.
     */
    private CustomDialog alreadyExposureDialog;

    /**
     * Opens the profile detail page for a card and, on return, swipes that card to match what the
     * user did there.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(Context context, FriendBaseInfo detail) {
            Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
            // Gender 1 gives the boy label and any other value gives the girl label. A positive
            // relationship appends the relationship array entry at relationship - 1; for example,
            // relationship 2 gives the girl label, " • ", then the array item at index 1.
            String gender = getString(detail.getGender() == 1 ? R.string.boy : R.string.girl);
            int relationship = detail.getRelationship();
            gender = relationship > 0 ? gender + " • " + getResources().getStringArray(R.array.relationship)[relationship - 1] : gender;
            ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(detail.getNickname(), detail.getAge(), gender,
                    detail.getProvince(), detail.getDistrict(), detail.getCity(),
                    detail.getId(), detail.getAvatar(), detail.getHxUserName());
            placeholderData.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
            intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);

            intent.putExtra("KEY_IS_HOT_JOIN", true);
            // Passes the presenter's current like total so the detail page can keep counting;
            // parseResult reads the updated total back.
            intent.putExtra("KEY_FAKE_MATCH_STATUS", new FakeMatchStatus(1, mPresenter.currentLikeTotal()));
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            InteractiveRecord record = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // -1 marks a missing extra, so the presenter's like total changes only when the
                // detail page returned one. This happens inside parseResult, before the callback
                // below runs.
                int total = intent.getIntExtra("KEY_FAKE_LIKED_TOTAL", -1);
                if (total != -1)
                    mPresenter.initTotalLikeCount(total);

                record = intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return record;
        }
    }, record -> {
        if (record == null) {
            return;
        }

        String hxId = record.hxUserId;
        if (TextUtils.isEmpty(hxId)) {
            return;
        }

        // The record applies only to the card still on top of the stack; if its hxUserName
        // differs, the stack has moved on and nothing is swiped.
        FriendBaseInfo tmpFriend = null;
        try {
            tmpFriend = mAdapter.getItem(mCardStackLayoutManager.getTopPosition());
            if (!hxId.equals(tmpFriend.getHxUserName())) {
                return;
            }
        } catch (IndexOutOfBoundsException ignore) {

        }

        FriendBaseInfo finalTmpFriend = tmpFriend;
        if (finalTmpFriend == null) {
            return;
        }

        boolean nope = record.nope;
        boolean block = record.block;
        boolean superLike = record.superLike;
        // A record with no action leaves the card where it is.
        if (record.noAnythingAction()) {
            return;
        }

        // Locking marks the interaction as already sent by the detail page. onCardSwiped then only
        // updates counts, nopeData and the liked list for this card, without sending another
        // request.
        finalTmpFriend.setLocked(true);
        // Block or nope selects Left, super-like overrides both with Top, and otherwise Right is
        // used; for example, nope plus superLike swipes Top.
        Direction direction = Direction.Right;
        if (nope || block) {
            direction = Direction.Left;
        }
        if (superLike) {
            direction = Direction.Top;
        }

        SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                .setDirection(direction)
                .setDuration(Duration.Slow.duration)
                .setInterpolator(new AccelerateInterpolator())
                .build();
        mCardStackLayoutManager.setSwipeAnimationSetting(setting);
        mProfileCsv.swipe();

        // A block also removes the conversation with that user; the event is posted right after
        // the swipe is started.
        if (block) {
            EventBus.getDefault().post(new DeleteConversationEvent(hxId));
        }
    });

    /**
     * Set by showUserDetailInfoFromVisitorNotification before launching; the visitor detail result
     * is ignored while this is null.
     */
    private VisitorTempData mVisitorTempData;
    private final ActivityResultLauncher<VisitorTempData> mVisitorNotificationToDetailLauncher = registerForActivityResult(new ActivityResultContract<VisitorTempData, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(Context context, VisitorTempData detail) {
            Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
            String avatar;
            try {
                // Keeps the avatar URL up to the first '?'; "a.jpg?x=1" becomes "a.jpg". Without a
                // '?', indexOf gives -1 and substring throws, so the catch keeps the whole URL; a
                // null avatar also lands there.
                avatar = detail.getAvatar().substring(0, detail.getAvatar().indexOf("?"));
            } catch (Exception ex) {
                avatar = detail.getAvatar();
            }
            // A visitor notification supplies only name, ids and avatar; age, gender and the three
            // region codes are passed as 0, an empty string and -1.
            ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(detail.getNickName(), 0, "",
                    -1, -1, -1,
                    detail.getUserId(), avatar, detail.getHxUserId());
            intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            InteractiveRecord record = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                record = intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return record;
        }
    }, record -> {
        if (record == null) {
            return;
        }

        if (mVisitorTempData == null) {
            return;
        }

        //取回详情页返回的交互记录
        String hxId = record.hxUserId;
        if (TextUtils.isEmpty(hxId)) {
            return;
        }

        boolean block = record.block;
        if (block) {
            EventBus.getDefault().post(new DeleteConversationEvent(hxId));
        }
    });

    /**
     * Opens VerifyActivity and ignores the Integer input. RESULT_OK maps to 1, and the callback
     * then posts UserDetailUpdateSuccessEvent(false).
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(Context context, Integer input) {
            return new Intent(getContext(), VerifyActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, result -> {
        if (result == 1) {
            EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
        }
    });

    /**
     * Switches the page among LOADING, CONTENT, ERROR and EMPTY. mEmptyView is inflated once by
     * buildEmptyView and reused.
     */
    private MultiStateView mStateView;
    private View mEmptyView;

    @Override
    public HotPresenter initPresenter() {
        return new HotPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initView(View view) {
        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // between these two calls.
        EventBus.getDefault().register(this);

        // Scoped to this fragment and backed by the remote interactive repository, so it survives
        // configuration changes with the fragment.
        mViewModel = new ViewModelProvider(this, new InteractiveRepositoryVMFactory(new InteractiveRepositoryRemoteImpl())).get(ExposureViewModel.class);

        mNopeNormalIv = view.findViewById(R.id.mNopeNormalIv);
        mSuperLikeNormalIv = view.findViewById(R.id.mSuperlikeNormalIv);
        mRewindIv = view.findViewById(R.id.mRewindIv);
        mExposureIv = view.findViewById(R.id.mExposureIv);
        mLikeNormalIv = view.findViewById(R.id.mLikeNormalIv);
        mStateView = view.findViewById(R.id.mStateView);
        TextView mRetryTv = view.findViewById(R.id.mRetryTv);

        // The buttons must be bound before this call, because the CardStackListener created here
        // sets their images.
        initProfileCardView(view);

        mNopeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Builds the animation first, then swipe() flings the top card automatically.
                // SwipeableMethod.AutomaticAndManual allows this, and the swipe then goes through
                // onCardSwiped like a manual one.
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
            }
        });
        mLikeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The layout manager keeps only the last animation setting, so each button sets
                // its own direction right before swiping.
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();

            }
        });
        mSuperLikeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Top)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
            }
        });


        // The rewind button is hidden in check mode.
        mRewindIv.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        mRewindIv.setOnClickListener((v) -> {
            // For a VIP user, the presenter is told to undo the newest nope (if any), and the
            // stack always rewinds one card. onCardRewound then unlocks that card and pops
            // nopeData if it matches.
            if (FastUserUtil.getInstance().isVip()) {
                //卡片回退
                if (!nopeData.isEmpty()) {
                    FriendBaseInfo rewindInfo = nopeData.get(nopeData.size() - 1);
                    mPresenter.rewind(rewindInfo.getId());
                }

                RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setRewindAnimationSetting(setting);
                mProfileCsv.rewind();
            } else {
                // Non-VIP taps open the VIP page with feature id 10 through the out-of-bounds
                // launcher, debounced at 600 ms.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - mRewindLastClickTime > 600L) {
                    mRewindLastClickTime = currentTimeMillis;

                    Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                    intent.putExtra("FEATURE_ID", 10);
                    mVIPLauncherFromOutOfBounds.launch(intent);
                }
            }
        });

        mExposureIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AddExposureResp statusNew = mViewModel.mCurrentExposureStatus;
                List<ExposureResp.ExposurePlan> plans = mViewModel.exposurePlans;
                // A null status means the exposure state has not been fetched yet; the user sees a
                // retry toast and the status is requested again.
                if (statusNew == null) {
                    ErrorToast.show(getActivity(), getString(R.string.retry_exposure));
                    mViewModel.getTopExposure(true, "outside");
                    return;
                }
                //1// 查询是否正在曝光，若是，则告知曝光剩余时长，返回
                long expire = statusNew.getExpireTime();
                long exposureTime = statusNew.getExposureTime();
                // Compares against server time rather than the device clock. For example, expire
                // 1000 and now 900 open the countdown dialog with 100 remaining.
                long now = App.getInstance().getCurrentServerTime();
                if (expire > now) {
                    showAlreadyExposureDialog(exposureTime, expire);
                    return;
                }
                //2// 检查本地曝光套餐集合，为空时表明未拉取到，提示稍后重试
                if (plans == null || plans.isEmpty()) {
                    ErrorToast.show(getActivity(), getString(R.string.retry_exposure));
                    mViewModel.getTopExposure(true, "outside");
                    return;
                }

                //隐身模式需关闭后才能曝光
                if (FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.showPrivateModeHintDialog();
                    }
                    return;
                }

                //3// 唤起曝光确认弹窗
                showExposureConfirmDialog(plans.get(0));
            }
        });
        mRetryTv.setOnClickListener((v) -> {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            // Retries in whichever mode the presenter is in. The second argument true makes a
            // success append to the adapter and add to the count.
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, true);
            } else {
                mPresenter.getFriendCardInfo(mFilter, true);
            }
        });


        // With nothing stored, every hint flag starts false, so each hint can show once.
        swipeGuide = Hawk.get("O_SWIPE_GUIDE", new SwipeGuide(false, false, false, false, false));

        // The initial request is a fresh load; its success resets the count, puts nopeData in
        // front and runs the new-user guide check.
        mPresenter.getFriendCardInfo(mFilter, false);

        //观察添加曝光的结果
        mViewModel.addExposureResult.observe(this, result -> {
            dismissLoadingDialog();
            /*
             * 1、101：已持有曝光
             * 103：余额不足
             * 104：隐身模式需关闭后才能曝光
             */
            boolean hasExposure = result.first == 1 || result.first == 101;
            if (hasExposure) {
                AddExposureResp mCurrentExposureStatusNew = mViewModel.mCurrentExposureStatus;
                if (mCurrentExposureStatusNew == null) {
                    return;
                }

                showAlreadyExposureDialog(mCurrentExposureStatusNew.getExposureTime(), mCurrentExposureStatusNew.getExpireTime());

            } else if (result.first == 103) {
                List<ExposureResp.ExposurePlan> exposurePlans = mViewModel.exposurePlans;
                if (exposurePlans != null && !exposurePlans.isEmpty()) {
                    //余额不足，前往支付
                    showBuyCoinsDialog(exposurePlans.get(0));
                }
            } else if (result.first == 104) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.showPrivateModeHintDialog();
                }
            } else {
                ErrorToast.show(getContext(), result.second);
            }
        });

        // Any view model request failure first hides the loading dialog, then goes through the
        // shared onError handling.
        mViewModel.requestException.observe(this, r -> {
            dismissLoadingDialog();
            onError(r);
        });

        // Fetches the exposure status and plans at start-up, so the exposure button usually has
        // data by the time it is tapped.
        mViewModel.getTopExposure(true, "outside");
    }

    private void initProfileCardView(View view) {

        mProfileCsv = view.findViewById(R.id.mProfileCsv);

        mCardStackLayoutManager = new CardStackLayoutManager(requireContext(), new CardStackListener() {
            @Override
            public void onCardDragging(@NonNull Direction direction, float ratio) {
                switch (direction) {
                    case Left:
                        mNopeNormalIv.setImageResource(R.drawable.icon_profile_card_nope_checked);
                        mLikeNormalIv.setImageResource(R.drawable.selector_like);
                        mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                        break;
                    case Right:
                        mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                        mLikeNormalIv.setImageResource(R.drawable.icon_profile_card_like_checked);
                        mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                        break;
                    case Top:
                        mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                        mLikeNormalIv.setImageResource(R.drawable.selector_like);
                        mSuperLikeNormalIv.setImageResource(R.drawable.icon_profile_card_superlike_checked);
                        break;
                    default:
                }
            }

            @Override
            public void onCardSwiped(Direction direction) {
                // 记录最后操作的方向，回退卡片时按此方向执行rewind
                directionForLastCard = direction;

                mLikeNormalIv.setImageResource(R.drawable.selector_like);
                mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);

                // The top position has already moved past the swiped card, so subtracting one
                // finds it; swiping the card at index 4 leaves top at 5 and topIndex 4.
                int topIndex = mCardStackLayoutManager.getTopPosition() - 1;
                FriendBaseInfo disappearFriend = mAdapter.getItem(topIndex);

                // A locked card was handled on the detail page, so no request is sent here. Only
                // the count, load-more, nopeData or the liked list are updated.
                if (disappearFriend.isLocked()) {
                    mRemainingCardCount -= 1;
                    // In this path, three or fewer remaining cards trigger a load-more; a count
                    // going from 4 to 3 sends the request.
                    if (mRemainingCardCount <= 3) {
                        if (mPresenter.isRandom) {
                            mPresenter.getRandomFriendListInfo(mRandomReq, true);
                        } else {
                            mPresenter.getFriendCardInfo(mFilter, true);
                        }
                    }

                    if (direction == Direction.Left) {
                        nopeData.add(disappearFriend);
                        refreshRewindButtonStatus();
                    } else {
                        // A locked right or upward swipe drops that user's card from the adapter
                        // through removeLikedData.
                        removeLikedData(disappearFriend.getId());
                    }

                    return;
                }

                switch (direction) {
                    case Left:
                        // Sends the nope, shows the one-time left hint with the nickname, and
                        // records the card so a rewind can bring it back.
                        mPresenter.nope(disappearFriend.buildInteractiveReq());
                        showLeftSwipeGuide(disappearFriend.getNickname());
                        nopeData.add(disappearFriend);
                        refreshRewindButtonStatus();
                        break;
                    case Right:
                        mPresenter.like(disappearFriend.buildInteractiveReq());
                        showRightSwipeGuide(disappearFriend.getNickname());
                        break;
                    case Top:
                        // For non-VIP users no request is sent. isNeedRewind returns the card once
                        // the stack is idle, and startActivity opens the VIP page with feature id
                        // 9 without handling any result.
                        if (!FastUserUtil.getInstance().isVip()) {
                            isNeedRewind = true;
                            Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                            intent.putExtra("FEATURE_ID", 9);
                            startActivity(intent);
                        } else {
                            mPresenter.superLike(disappearFriend.buildInteractiveReq(), true);
                        }
                        break;
                    default:
                }
                // The Top non-VIP case also subtracts here, and the rewind that follows adds the
                // card back in onCardRewound. At 0 this callback only switches the view to LOADING
                // and sends no request.
                mRemainingCardCount -= 1;
                if (mRemainingCardCount == 0) {
                    mStateView.setViewState(MultiStateView.ViewState.LOADING);
                }

            }

            @Override
            public void onCardRewound() {
                mRemainingCardCount += 1;
                // The card that came back is unlocked so a later swipe sends its own request.
                FriendBaseInfo rewoundFriend = mAdapter.getItem(mCardStackLayoutManager.getTopPosition());
                rewoundFriend.setLocked(false);
                // Every rewind adds one card back to the count. The newest nopeData entry is
                // dropped only when it is the card that came back, then the rewind button is
                // refreshed to match.
                if (!nopeData.isEmpty() && nopeData.get(nopeData.size() - 1) == rewoundFriend) {
                    nopeData.remove(nopeData.size() - 1);
                    refreshRewindButtonStatus();
                }
            }

            @Override
            public void onCardCanceled() {
                mLikeNormalIv.setImageResource(R.drawable.selector_like);
                mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
            }

            // Both appear and disappear callbacks only log.
            @Override
            public void onCardAppeared(View view1, int position) {
                L.d("onCardAppeared");
            }

            @Override
            public void onCardDisappeared(View view1, int position) {
                L.d("onCardDisappeared");
            }
        }) {
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                /*
                 * 须等待卡片栈空闲后再执行回退
                 */
                if (!mCardStackLayoutManager.getCardStackState().status.isBusy() && isNeedRewind) {
                    isNeedRewind = false;
                    // With no cards left, rewinding is skipped and the filter empty view is shown
                    // through getFriendCardInfoFailed(1).
                    if (mRemainingCardCount == 0) {
                        getFriendCardInfoFailed(1);
                    } else {
                        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                                .setDirection(directionForLastCard == null ? Direction.Bottom : directionForLastCard)
                                .setDuration(Duration.Normal.duration)
                                .setInterpolator(new DecelerateInterpolator())
                                .build();
                        mCardStackLayoutManager.setRewindAnimationSetting(setting);
                        mProfileCsv.rewind();
                    }
                }
            }
        };
        // Default rewind animation; the VIP rewind button and the automatic rewind each replace it
        // before they rewind.
        RewindAnimationSetting rewindSetting = new RewindAnimationSetting.Builder()
                .setDirection(Direction.Top)
                .setDuration(Duration.Slow.duration)
                .setInterpolator(new DecelerateInterpolator())
                .build();
        // Three cards are visible, each 2 dp lower and scaled by 0.9 behind the one in front. A
        // drag past 30% of the threshold distance swipes, and only Left, Right and Top are
        // allowed, so downward swipes snap back.
        mCardStackLayoutManager.setStackFrom(StackFrom.Top);
        mCardStackLayoutManager.setVisibleCount(3);
        mCardStackLayoutManager.setTranslationInterval(SizeUtils.dp2px(2));
        mCardStackLayoutManager.setScaleInterval(0.9f);
        mCardStackLayoutManager.setMaxDegree(30f);
        mCardStackLayoutManager.setDirections(Arrays.asList(Direction.Left, Direction.Right, Direction.Top));
        mCardStackLayoutManager.setSwipeThreshold(0.3f);
        mCardStackLayoutManager.setCanScrollHorizontal(true);
        mCardStackLayoutManager.setCanScrollVertical(true);
        mCardStackLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        mCardStackLayoutManager.setRewindAnimationSetting(rewindSetting);

        List<FriendBaseInfo> emptyCardData = new ArrayList<>();
        // The adapter starts empty; the first successful load fills it with setList.
        mAdapter = new ProfileCardAdapter(emptyCardData);

        mProfileCsv.setLayoutManager(mCardStackLayoutManager);
        mProfileCsv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Taps within one second of the last accepted tap are dropped; taps at 0 ms and 700 ms
            // open only one detail page.
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = nowTime;

            FriendBaseInfo detail = mAdapter.getItem(position);

            // The result handler acts only if the returned record's user is still the top card.
            mDetailLauncher.launch(detail);
        });


    }

    @Override
    public void getFriendCardInfoSuccess(List<FriendBaseInfo> friendCards, boolean isLoadMoreMode) {
        // Load-more appends and adds the page size to the count; mRemainingCardCount then includes
        // cards still waiting behind the top.
        if (isLoadMoreMode) {
            mRemainingCardCount += friendCards.size();
            mAdapter.addData(friendCards);
        } else {
            newUserGuideCheck();
            // A fresh load counts only the new page. nopeData is put in front, and scrolling to
            // its size puts those cards behind the top so they stay rewindable. With two nope
            // cards and 20 new ones, the list holds 22, top is position 2, and the count is 20.
            mRemainingCardCount = friendCards.size();
            int nopeCount = nopeData.size();
            if (nopeCount > 0) {
                friendCards.addAll(0, nopeData);
            }
            mAdapter.setList(friendCards);
            if (nopeCount > 0) {
                mCardStackLayoutManager.scrollToPosition(nopeCount);
            }
        }

        // Any load success leaves the LOADING, ERROR or EMPTY state.
        if (mStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private void newUserGuideCheck() {
        // Shows the guide only while the Hawk flag B_IS_GUIDE is false and MainActivity is on page
        // 0; on another page it sets the delay flag for onResume. If the activity is null, nothing
        // changes.
        if (!Hawk.get("B_IS_GUIDE", false)) {

            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if (mainActivity.getCurrentPageIndex() == 0) {
                    mainActivity.showNewUserGuideView();
                    delayShowNewUserGuide = false;
                } else {
                    delayShowNewUserGuide = true;
                }
            }
        }
    }

    @Override
    public int remainingFriendCardInfo() {
        return mRemainingCardCount;
    }

    @Override
    public FriendCardInfoReq currentFriendCardInfoReq() {
        return mFilter;
    }

    @Override
    public void superLikeSuccess(InteractiveBean interactiveBean, boolean beforeMatched) {
        // Shows the super-like result sheet at the bottom; it cannot be cancelled from outside,
        // and beforeMatched is passed on to SuperLikeResultView.
        CustomDialog.build()
                .setCustomView(new SuperLikeResultView(this, R.layout.dialog_super_like_result, interactiveBean, beforeMatched))
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .show();
    }

    private TextView mFindConnectionsTv;
    private TextView mUpdateFilterTv;
    private TextView mUpdateFilterTv1;

    /**
     * Inflates the empty view and binds its listeners only on the first call. Later calls only
     * switch which actions are visible: the random variant shows just mUpdateFilterTv1, and the
     * filter variant shows find-connections and mUpdateFilterTv.
     */
    private View buildEmptyView(boolean isRandom) {
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_no_more_data, null);
            mFindConnectionsTv = mEmptyView.findViewById(R.id.mFindConnectionsTv);

            mUpdateFilterTv = mEmptyView.findViewById(R.id.mUpdateFilterTv);
            mUpdateFilterTv1 = mEmptyView.findViewById(R.id.mUpdateFilterTv1);
            mFindConnectionsTv.setOnClickListener((v) -> {
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                // Switches to random cards with a fresh load, so the random success path replaces
                // the list.
                mPresenter.getRandomFriendListInfo(mRandomReq, false);
            });

            mUpdateFilterTv.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The filter lives in the parent, which is cast to MeetFragment; nothing
                    // happens when there is no parent or it is not added.
                    MeetFragment fragment = (MeetFragment) getParentFragment();
                    if (fragment != null && fragment.isAdded()) {
                        fragment.adjustFilter();
                    }
                }
            });

            mUpdateFilterTv1.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MeetFragment fragment = (MeetFragment) getParentFragment();
                    if (fragment != null && fragment.isAdded()) {
                        fragment.adjustFilter();
                    }
                }
            });
        }

        if (isRandom) {
            //随机卡片也为空时
            mFindConnectionsTv.setVisibility(View.GONE);
            mUpdateFilterTv.setVisibility(View.GONE);
            mUpdateFilterTv1.setVisibility(View.VISIBLE);
        } else {
            //按筛选条件获取的卡片为空时
            mFindConnectionsTv.setVisibility(View.VISIBLE);
            mUpdateFilterTv.setVisibility(View.VISIBLE);
            mUpdateFilterTv1.setVisibility(View.GONE);
        }

        return mEmptyView;
    }

    @Override
    public void matchedSuccess(InteractiveBean interactiveBean) {
        // Copies the matched user's fields into a ChatObjInfo for NewMatchSuccessActivity;
        // superLikeMatchedSuccess builds the same object.
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(interactiveBean.getUserId());
        chatObjInfo.setGender(interactiveBean.getGender());
        chatObjInfo.setNickName(interactiveBean.getNickName());
        chatObjInfo.setAvatar(interactiveBean.getAvatar());
        chatObjInfo.setProvince(interactiveBean.getProvince());
        chatObjInfo.setDistrict(interactiveBean.getDistrict());
        chatObjInfo.setCity(interactiveBean.getCity());
        chatObjInfo.setAge(interactiveBean.getAge());
        chatObjInfo.setHxUserId(interactiveBean.getHxUserId());

        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        startActivity(intent);
    }

    @Override
    public void getFriendCardInfoFailed(int errorCode) {
        // -10086 shows the ERROR state, 1 shows the filter empty view, and other codes leave the
        // page as is. The like, nope and super-like failure callbacks also pass their codes
        // through here.
        switch (errorCode) {
            case -10086:
                if (mStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            case 1:
                mStateView.setViewForState(buildEmptyView(false), MultiStateView.ViewState.EMPTY, true);
                break;
            default:
        }
    }

    @Override
    public void showAddPublicPhotoDialog() {
        // With no cards left, the empty view goes up first, so something is behind the dialog.
        if (mRemainingCardCount <= 0) {
            mStateView.setViewForState(buildEmptyView(false), MultiStateView.ViewState.EMPTY, true);
        }

        // While a dialog is already open, further calls only refresh the empty view.
        if (mCompeteProfileDialog != null) return;

        isNeedRewind = true;
        mCompeteProfileDialog = CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_complete_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCompleteTv = v.findViewById(R.id.mCompleteTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mCompleteTv.setOnClickListener((view) -> {
                    startActivity(new Intent(requireContext(), EditMeActivity.class));
                });
                // The cancel button is hidden and the dialog is not cancelable. It closes only in
                // onCompleteProfilePhotoEvent, after a photo upload with at least one new photo.
                mCancelTv.setVisibility(View.GONE);
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        mCompeteProfileDialog.show();
    }

    private void refreshRewindButtonStatus() {
        // The rewind button is enabled and uses the enabled icon only while nopeData holds at
        // least one card.
        mRewindIv.setImageResource(nopeData.isEmpty() ? R.drawable.icon_rewind_normal : R.drawable.icon_rewind_enabled);
        mRewindIv.setEnabled(nopeData.size() > 0);
    }

    @Override
    public void superLikeFailed(InteractiveBean interactiveBean, int errorCode) {
        getFriendCardInfoFailed(errorCode);
    }

    @Override
    public void nopeFailed(InteractiveBean interact, int errorCode) {
        getFriendCardInfoFailed(errorCode);
    }

    @Override
    public void likeFailed(InteractiveBean interactiveBean, int errorCode) {
        getFriendCardInfoFailed(errorCode);
    }

    @Override
    public void countDown(long countDownEndTime) {
        // Compares class simple names so the VIP page is not stacked on top of itself when the
        // current activity already is one.
        if (App.getInstance().getCurrentActivity().getClass().getSimpleName().equals(VipActivityDialogStyle.class.getSimpleName())) {
            return;
        }

        // The swipe that hit the limit is rewound once the stack is idle. The VIP page gets
        // feature id 7 and the countdown end time.
        isNeedRewind = true;
        Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", countDownEndTime);
        mVIPLauncherFromOutOfBounds.launch(intent);
    }

    /**
     * Initial filter request; onUserDetailUpdateEvent rebuilds it with 15 where this has 20, and
     * onFilterAdjusted replaces it with the parent's request.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0,0, "", "", "", "");
    private RandMeetCardReq mRandomReq = new RandMeetCardReq(1, 20, 0);

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * mCompeteProfileDialog is the public-photo dialog, also used as a guard against showing it
     * twice. completeProfileDialog is the first or second profile-completion dialog that
     * onUserDetailUpdateSuccess dismisses.
     */
    private CustomDialog mCompeteProfileDialog;
    private CustomDialog completeProfileDialog;
    /**
     * Left-swiped cards in swipe order; the last entry is the one a rewind restores, and it
     * survives fresh loads because they prepend it.
     */
    private final List<FriendBaseInfo> nopeData = new ArrayList<>();

    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        // When interests change, the adapter list and count are cleared and the filter is rebuilt
        // before a fresh load; nopeData is kept and goes in front again.
        if (event.isChangeInterested()) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();

            mRemainingCardCount = 0;
            mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 15, "", "", 0, 0, 0,0, "", "", "", "");
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, false);
            } else {
                mPresenter.getFriendCardInfo(mFilter, false);
            }
        }
    }

    @Subscribe
    public void onCompleteProfilePhotoEvent(PublicPhotoUploadSuccessEvent photoSuccessEvent) {
        // Only uploads that added photos, and only while the public-photo dialog is open, have any
        // effect.
        if (photoSuccessEvent.getNewPhotoSize() <= 0) {
            return;
        }

        if (mCompeteProfileDialog == null) return;

        mCompeteProfileDialog.dismiss();
        mCompeteProfileDialog = null;

        // With no cards left, this reloads in load-more mode; otherwise the cards already in the
        // adapter are shown again.
        if (mRemainingCardCount <= 0) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, true);
            } else {
                mPresenter.getFriendCardInfo(mFilter, true);
            }
        } else {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Subscribe
    public void onLikeBack(LikeBackEvent event) {
        mPresenter.likeBack(event.getUserId());
    }

    /**
     * Same reload-or-show logic as after a photo upload, used when the VIP page returns RESULT_OK
     * over the out-of-rounds view.
     */
    private void resumeNormalPageState() {
        if (mRemainingCardCount <= 0) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, true);
            } else {
                mPresenter.getFriendCardInfo(mFilter, true);
            }
        } else {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void showPraiseDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_praise) {


            @Override
            public void onBind(CustomDialog dialog, View v) {
                RatingBar rb = v.findViewById(R.id.mRb);
                TextView mPraiseTv = v.findViewById(R.id.mPraiseTv);
                TextView mPraiseHintTv = v.findViewById(R.id.mPraiseHintTv);
                TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView mNotNowTv = v.findViewById(R.id.mNotNowTv);
                // Any rating change reveals the hint and both buttons. Only user changes rewrite
                // the texts: 4 or more asks for a store review, and lower asks for feedback.
                rb.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    mNotNowTv.setVisibility(View.VISIBLE);
                    mRateUsTv.setVisibility(View.VISIBLE);
                    mPraiseHintTv.setVisibility(View.VISIBLE);


                    //fromUser表示是由用户操作的而不是程序的设置
                    if (!fromUser) {
                        return;
                    }
                    if (rating >= 4) {
                        mPraiseTv.setText(getString(R.string.we_like_you_too));
                        mPraiseHintTv.setText(getString(R.string.praise_hint));
                        mRateUsTv.setText(getString(R.string.review));
                    } else {
                        mPraiseTv.setText(getString(R.string.feedback_title));
                        mPraiseHintTv.setText(getString(R.string.feedback_hint));
                        mRateUsTv.setText(getString(R.string.yes));
                    }
                });

                mRateUsTv.setOnClickListener((view) -> {
                    // Uses the rating at tap time. 4 or more fetches review text with a loading
                    // dialog; lower opens FeedbackActivity with KEY_OSS_TYPE 2. The dialog closes
                    // either way.
                    if (rb.getRating() >= 4) {
                        showLoadingDialog(requireContext(), null);
                        mPresenter.getPraiseContent();
                    } else {
                        Intent intent = new Intent(requireContext(), FeedbackActivity.class);
                        intent.putExtra("KEY_OSS_TYPE", 2);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                });

                mNotNowTv.setOnClickListener((view) -> {
                    dialog.dismiss();
                });
            }
        }).
                setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Time the store page was opened for a review; -1 means no visit is pending.
     */
    private long praiseStartTime = -1;

    @Override
    public void onCommentRandomLoadSuccess(String praiseContent) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(praiseContent)) {
            // Copies the suggested review text to the clipboard so it can be pasted on the store
            // page.
            ClipboardUtils.copyText(praiseContent);
        }

        // With the Play Store app installed, the intent targets it directly. If starting that
        // fails, a plain VIEW intent for the same page is used, as when the app is missing. The
        // start time is recorded before starting, so the fallback keeps it too.
        if (AppUtils.isAppInstalled("com.android.vending")) {
            try {
                praiseStartTime = System.currentTimeMillis();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public boolean checkPermission() {
        // Returns false when both location permissions are already granted. Otherwise it shows the
        // explanation dialog, marks the swipe for rewind and returns true.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }

        isNeedRewind = true;

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_gps_permission) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mGotItTv.setOnClickListener((view) -> {
                    dialog.dismiss();

                    // The first callback requests a location update; the other two both open the
                    // manual-settings dialog for the same permission.
                    PermissionUtil.getInstance().runAfterPermission(() -> {
                                requestLocationPermission();
                            }, () -> {
                                showPermissionRequestDialog(mLocationPermission);
                            }, () -> {
                                showPermissionRequestDialog(mLocationPermission);
                            },
                            mLocationPermission);
                });

                mCancelTv.setOnClickListener((view) -> {
                    dialog.dismiss();
                });

            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        return true;
    }

    private void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                // Inflates the description row straight into the container, since a root is given,
                // then fills it from the Permission.
                View descView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                TextView mPermissionNameTv = descView.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = descView.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());

                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();

                        //跳转设置界面
                        isGoSettingPageOpenPermission = true;
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    public void requestLocationPermission() {
        mPresenter.updateLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the review only after at least 12,000 ms away. A return after 5 s leaves
        // praiseStartTime set, so a later resume past 12 s still reports it.
        if (praiseStartTime != -1 && System.currentTimeMillis() - praiseStartTime >= 12 * 1000) {
            praiseStartTime = -1;
            mPresenter.targetPraised();
        }

        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                mPresenter.updateLocation();
            }
        }

        // Retries the deferred new-user guide each time the fragment resumes.
        if (delayShowNewUserGuide) {
            newUserGuideCheck();
        }
    }

    public void showLeftSwipeGuide(String target) {
        try {
            // Shows at most once. The nickname is HTML-escaped before being wrapped in bold
            // coloured markup, and a null nickname shows as "null". Any failure is only logged.
            if (swipeGuide.isFirstLeftSwipeGuide()) return;

            TextView guideTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            guideTv.setText(Html.fromHtml(getString(R.string.left_swipe_guide, "<font color='#FF7500'><b>" + TextUtils.htmlEncode(String.valueOf(target)) + "</b></font>")));

            ToastUtils.make()
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, SizeUtils.dp2px(160))
                    .show(guideTv);

            // The flag is saved only after the toast was shown without throwing, so a failure lets
            // the hint try again.
            swipeGuide.setFirstLeftSwipeGuide(true);
            Hawk.put("O_SWIPE_GUIDE", swipeGuide);
        } catch (Exception e) {
            L.d("show guide failed");
        }
    }

    public void showRightSwipeGuide(String target) {
        try {
            // Same one-time pattern as the left hint, with its own flag and string.
            if (swipeGuide.isFirstRightSwipeGuide()) return;

            TextView guideTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            guideTv.setText(Html.fromHtml(getString(R.string.right_swipe_guide, "<font color='#FF7500'><b>" + TextUtils.htmlEncode(String.valueOf(target)) + "</b></font>")));

            ToastUtils.make()
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, SizeUtils.dp2px(160))
                    .show(guideTv);

            swipeGuide.setFirstRightSwipeGuide(true);
            Hawk.put("O_SWIPE_GUIDE", swipeGuide);
        } catch (Exception e) {
            L.d("show guide failed");
        }
    }


    @Override
    public void showUpSwipeGuide(int position) {
        try {
            // Each of the three configured positions from CommonInfo has its own flag. A position
            // whose tip was already shown returns; otherwise its flag is saved before the tip is
            // built.
            if (position == CommonInfo.getInstance().getActionGuide1()) {
                if (swipeGuide.isSwipeGuide5()) return;

                swipeGuide.setSwipeGuide5(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            } else if (position == CommonInfo.getInstance().getActionGuide2()) {
                if (swipeGuide.isSwipeGuide15()) return;

                swipeGuide.setSwipeGuide15(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            } else if (position == CommonInfo.getInstance().getActionGuide3()) {
                if (swipeGuide.isSwipeGuide25()) return;

                swipeGuide.setSwipeGuide25(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            }

            // DialogX keeps only one PopTip at a time; this setting is global, not per tip.
            DialogX.onlyOnePopTip = true;
            PopTip.build()
                    .setCustomView(new OnBindView<PopTip>(R.layout.view_top_swipe_guide) {
                        @Override
                        public void onBind(PopTip dialog, View v) {
                            TextView mContentTv = v.findViewById(R.id.mContentTv);
                            if (position == CommonInfo.getInstance().getActionGuide1()) {
                                mContentTv.setText(getString(R.string.swipe_guide_5));
                            } else if (position == CommonInfo.getInstance().getActionGuide2()) {
                                mContentTv.setText(getString(R.string.swipe_guide_15));
                            } else if (position == CommonInfo.getInstance().getActionGuide3()) {
                                mContentTv.setText(getString(R.string.swipe_guide_25));
                            }
                        }
                    })
                    .autoDismiss(3000)
                    .show()
                    .setAlign(DialogXStyle.PopTipSettings.ALIGN.TOP)
                    .getDialogImpl().boxBody.setBackgroundColor(ColorUtils.getColor(R.color.C_00000000));
        } catch (Exception e) {
            L.d("");
        }
    }

    @Override
    public void onUserDetailUpdateSuccess() {
        // A successful profile save closes whichever completion dialog is open, then fetches the
        // user detail again from the server.
        if (completeProfileDialog != null && completeProfileDialog.isShow()) {
            completeProfileDialog.dismiss();
        }

        mPresenter.getUserDetailByServer();
    }

    @Override
    public boolean showFirstProfileCompleteDialog() {
        // Returns false when there is no user detail or all four fields are set (non-zero).
        // Otherwise it shows the dialog, marks the swipe for rewind and returns true.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return false;

        int height = userDetail.getHeight();
        int occ = userDetail.getOccupation();
        int bodyType = userDetail.getBodyType();
        int education = userDetail.getEducation();

        if (height != 0 && occ != 0 && bodyType != 0 && education != 0) {
            return false;
        }


        isNeedRewind = true;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_first_profile_complete) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mHeightEt = v.findViewById(R.id.mHeightEt);
                        TextView mOccTv = v.findViewById(R.id.mOccEt);
                        TextView mBodyTypeTv = v.findViewById(R.id.mBodyTypeEt);
                        TextView mEducationTv = v.findViewById(R.id.mEducationEt);
                        TextView mSaveTv = v.findViewById(R.id.mSaveTv);

                        //关闭时还原未保存的选择
                        mCloseIv.setOnClickListener((view) -> {
                            // The picker writes into the shared UserDetail as the user chooses, so
                            // closing puts back the values read when the dialog opened.
                            userDetail.setHeight(height);
                            userDetail.setOccupation(occ);
                            userDetail.setBodyType(bodyType);
                            userDetail.setEducation(education);
                            dialog.dismiss();
                        });

                        mHeightEt.setOnClickListener((view) -> {
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mOccTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            // Stored values are 1-based and 0 means unset. An unset height opens
                            // the wheel at index 19, and height 5 opens it at index 4.
                            showDialog(getResources().getStringArray(R.array.height), getString(R.string.height), 0,
                                    userDetail.getHeight() <= 0 ? 19 : userDetail.getHeight() - 1, mHeightEt);
                        });
                        // Only fields still unset when the dialog opens are shown; the others stay
                        // hidden.
                        mHeightEt.setVisibility(userDetail.getHeight() == 0 ? View.VISIBLE : View.GONE);

                        mOccTv.setOnClickListener((view) -> {
                            mOccTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.occ), getString(R.string.occupation), 4,
                                    userDetail.getOccupation() > 0 ? userDetail.getOccupation() - 1 : 0, mOccTv);
                        });
                        mOccTv.setVisibility(userDetail.getOccupation() == 0 ? View.VISIBLE : View.GONE);

                        mBodyTypeTv.setOnClickListener((view) -> {
                            mBodyTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mOccTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.body_type), getString(R.string.body_type), 1,
                                    userDetail.getBodyType() > 0 ? userDetail.getBodyType() - 1 : 0, mBodyTypeTv);
                        });
                        mBodyTypeTv.setVisibility(userDetail.getBodyType() == 0 ? View.VISIBLE : View.GONE);

                        mEducationTv.setOnClickListener((view) -> {
                            mEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mOccTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.education), getString(R.string.education), 5,
                                    userDetail.getEducation() > 0 ? userDetail.getEducation() - 1 : 0, mEducationTv);
                        });
                        mEducationTv.setVisibility(userDetail.getEducation() == 0 ? View.VISIBLE : View.GONE);

                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setGradientAngle(180)
                                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                                .build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setGradientAngle(180)
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setGradientColor(ColorUtils.getColor(R.color.C_F2F2F2), ColorUtils.getColor(R.color.C_F2F2F2))
                                .build();

                        mHeightEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // showDialog updates UserDetail before it sets the text, so this
                                // watcher already sees the new value. The save button looks
                                // enabled only when all four fields are non-zero.
                                if (userDetail.getHeight() == 0 || userDetail.getOccupation() == 0
                                        || userDetail.getBodyType() == 0 || userDetail.getEducation() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mOccTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() == 0 || userDetail.getOccupation() == 0
                                        || userDetail.getBodyType() == 0 || userDetail.getEducation() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mBodyTypeTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() == 0 || userDetail.getOccupation() == 0
                                        || userDetail.getBodyType() == 0 || userDetail.getEducation() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mEducationTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() == 0 || userDetail.getOccupation() == 0
                                        || userDetail.getBodyType() == 0 || userDetail.getEducation() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mSaveTv.setOnClickListener((view) -> {

                            // Only visible fields are checked for text; hidden fields were already
                            // set. The request then sends all four current values.
                            List<TextView> views = new ArrayList<>();
                            if (mHeightEt.getVisibility() == View.VISIBLE) {
                                views.add(mHeightEt);
                            }

                            if (mOccTv.getVisibility() == View.VISIBLE) {
                                views.add(mOccTv);
                            }

                            if (mBodyTypeTv.getVisibility() == View.VISIBLE) {
                                views.add(mBodyTypeTv);
                            }

                            if (mEducationTv.getVisibility() == View.VISIBLE) {
                                views.add(mEducationTv);
                            }

                            for (TextView textView : views) {
                                if (TextUtils.isEmpty(textView.getText().toString())) {
                                    ErrorToast.show(App.getInstance(), getString(R.string.complete_profile_hint));
                                    return;
                                }
                            }

                            FirstProfileReq req =
                                    new FirstProfileReq(userDetail.getHeight(), userDetail.getOccupation(), userDetail.getBodyType(), userDetail.getEducation());
                            showLoadingDialog(App.getInstance(), null);
                            mPresenter.updateFirstProfile(req);
                        });
                    }
                }).
                setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);

        return true;
    }

    @Override
    public boolean showSecondProfileCompleteDialog() {
        // Same flow as the first dialog with five fields: returns false with no user detail or all
        // five set, and true after showing the dialog.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return false;

        int ethnicity = userDetail.getEthnicity();
        int eyeColor = userDetail.getEyeColor();
        int hairColor = userDetail.getHairColor();
        int drinking = userDetail.getDrinking();
        int smoking = userDetail.getSmoking();
        if (ethnicity != 0 && eyeColor != 0 && hairColor != 0 && drinking != 0 && smoking != 0) {
            return false;
        }

        isNeedRewind = true;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_second_profile_complete) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mEthnicityTv = v.findViewById(R.id.mEthnicityTv);
                        TextView mEyeColorTv = v.findViewById(R.id.mEyeColorTv);
                        TextView mHaircolorTv = v.findViewById(R.id.mHaircolorTv);
                        TextView mDrinkingTv = v.findViewById(R.id.mDrinkingTv);
                        TextView mSmokingTv = v.findViewById(R.id.mSmokingTv);
                        TextView mSaveTv = v.findViewById(R.id.mSaveTv);

                        // As in the first dialog, closing puts back the values read when the
                        // dialog opened.
                        mCloseIv.setOnClickListener((view) -> {
                            userDetail.setEthnicity(ethnicity);
                            userDetail.setEyeColor(eyeColor);
                            userDetail.setHairColor(hairColor);
                            userDetail.setDrinking(drinking);
                            userDetail.setSmoking(smoking);
                            dialog.dismiss();
                        });

                        mEthnicityTv.setOnClickListener((view) -> {
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            // Picker types 6, 2, 3, 7 and 8 route the chosen index to ethnicity,
                            // eye colour, hair colour, drinking and smoking in showDialog.
                            showDialog(getResources().getStringArray(R.array.ethnicity), getString(R.string.ethnicity), 6,
                                    userDetail.getEthnicity() > 0 ? userDetail.getEthnicity() - 1 : 0, mEthnicityTv);
                        });

                        mEthnicityTv.setVisibility(userDetail.getEthnicity() == 0 ? View.VISIBLE : View.GONE);

                        mEyeColorTv.setOnClickListener((view) -> {
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.eye_color), getString(R.string.eye_color), 2,
                                    userDetail.getEyeColor() > 0 ? userDetail.getEyeColor() - 1 : 0, mEyeColorTv);
                        });
                        mEyeColorTv.setVisibility(userDetail.getEyeColor() == 0 ? View.VISIBLE : View.GONE);

                        mHaircolorTv.setOnClickListener((view) -> {
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.hair_color), getString(R.string.hair_color), 3,
                                    userDetail.getHairColor() > 0 ? userDetail.getHairColor() - 1 : 0, mHaircolorTv);
                        });
                        mHaircolorTv.setVisibility(userDetail.getHairColor() == 0 ? View.VISIBLE : View.GONE);

                        mDrinkingTv.setOnClickListener((view) -> {
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.drinking), getString(R.string.drinking), 7,
                                    userDetail.getDrinking() > 0 ? userDetail.getDrinking() - 1 : 0, mDrinkingTv);
                        });
                        mDrinkingTv.setVisibility(userDetail.getDrinking() == 0 ? View.VISIBLE : View.GONE);

                        mSmokingTv.setOnClickListener((view) -> {
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showDialog(getResources().getStringArray(R.array.smoking), getString(R.string.smoking), 8,
                                    userDetail.getSmoking() > 0 ? userDetail.getSmoking() - 1 : 0, mSmokingTv);
                        });
                        mSmokingTv.setVisibility(userDetail.getSmoking() == 0 ? View.VISIBLE : View.GONE);

                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setGradientAngle(180)
                                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                                .build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setGradientAngle(180)
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setGradientColor(ColorUtils.getColor(R.color.C_F2F2F2), ColorUtils.getColor(R.color.C_F2F2F2))
                                .build();

                        mEthnicityTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Same watcher rule as the first dialog, over all five fields.
                                if (userDetail.getEthnicity() == 0 || userDetail.getEyeColor() == 0
                                        || userDetail.getHairColor() == 0 || userDetail.getDrinking() == 0
                                        || userDetail.getSmoking() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mEyeColorTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() == 0 || userDetail.getEyeColor() == 0
                                        || userDetail.getHairColor() == 0 || userDetail.getDrinking() == 0
                                        || userDetail.getSmoking() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mHaircolorTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() == 0 || userDetail.getEyeColor() == 0
                                        || userDetail.getHairColor() == 0 || userDetail.getDrinking() == 0
                                        || userDetail.getSmoking() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mDrinkingTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() == 0 || userDetail.getEyeColor() == 0
                                        || userDetail.getHairColor() == 0 || userDetail.getDrinking() == 0
                                        || userDetail.getSmoking() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mSmokingTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() == 0 || userDetail.getEyeColor() == 0
                                        || userDetail.getHairColor() == 0 || userDetail.getDrinking() == 0
                                        || userDetail.getSmoking() == 0) {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                                } else {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mSaveTv.setOnClickListener((view) -> {

                            // Checks only the visible fields for text, then sends all five current
                            // values after the loading dialog is shown.
                            List<TextView> views = new ArrayList<>();
                            if (mEthnicityTv.getVisibility() == View.VISIBLE) {
                                views.add(mEthnicityTv);
                            }

                            if (mEyeColorTv.getVisibility() == View.VISIBLE) {
                                views.add(mEyeColorTv);
                            }

                            if (mHaircolorTv.getVisibility() == View.VISIBLE) {
                                views.add(mHaircolorTv);
                            }

                            if (mDrinkingTv.getVisibility() == View.VISIBLE) {
                                views.add(mDrinkingTv);
                            }
                            if (mSmokingTv.getVisibility() == View.VISIBLE) {
                                views.add(mSmokingTv);
                            }

                            for (TextView textView : views) {
                                if (TextUtils.isEmpty(textView.getText().toString())) {
                                    ErrorToast.show(App.getInstance(), getString(R.string.complete_profile_hint));
                                    return;
                                }
                            }

                            showLoadingDialog(App.getInstance(), null);
                            SecondProfileReq req =
                                    new SecondProfileReq(userDetail.getEthnicity(), userDetail.getEyeColor(), userDetail.getHairColor(),
                                            userDetail.getDrinking(), userDetail.getSmoking());
                            mPresenter.updateSecondProfile(req);
                        });
                    }
                }).
                setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        return true;
    }

    public void showDialog(String[] item, String titleName, int type, int selectedIndex, TextView tv) {
        // Picks from a wheel and writes the result straight into the shared UserDetail, not into a
        // copy.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_data_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        WheelPicker mPickerWp = holder.getView(R.id.mPickerWp);
                        TextView mCancelTv = holder.getView(R.id.mCancelTv);
                        TextView mDoneTv = holder.getView(R.id.mDoneTv);
                        TextView mPickerTitleTv = holder.getView(R.id.mTitleTv);
                        mPickerTitleTv.setText(titleName);
                        mCancelTv.setOnClickListener(view -> dialog.dismiss());
                        List<String> items = Arrays.asList(item);
                        mDoneTv.setOnClickListener(view1 -> {
                            int index = mPickerWp.getCurrentItemPosition();
                            // type chooses the field, and the stored value is index + 1; type 4
                            // with index 2 stores occupation 3. Unknown types write nothing but
                            // still close the dialog.
                            switch (type) {
                                case 0:
                                    userDetail.setHeight(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 1:
                                    userDetail.setBodyType(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 2:
                                    userDetail.setEyeColor(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 3:
                                    userDetail.setHairColor(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 4:
                                    userDetail.setOccupation(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 5:
                                    userDetail.setEducation(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 6:
                                    userDetail.setEthnicity(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 7:
                                    userDetail.setDrinking(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                case 8:
                                    userDetail.setSmoking(index + 1);
                                    tv.setText(item[index]);
                                    break;
                                default:
                            }
                            dialog.dismiss();
                        });
                        mPickerWp.setData(items);
                        // The initial selection is applied 300 ms after setData on a new Handler.
                        new Handler().postDelayed(() -> mPickerWp.setSelectedItemPosition(selectedIndex), 300);
                    }
                })
                .show(getParentFragmentManager())
                .setGravity(Gravity.BOTTOM);
    }

    @Override
    public void superLikeMatchedSuccess(InteractiveBean interactiveBean) {

        // Shows the matched result sheet; opening the new-match page waits for its dismissal.
        CustomDialog.build()
                .setCustomView(new SuperLikeMatchedView(this, R.layout.dialog_super_like_result, interactiveBean))
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(interactiveBean.getUserId());
                        chatObjInfo.setGender(interactiveBean.getGender());
                        chatObjInfo.setNickName(interactiveBean.getNickName());
                        chatObjInfo.setAvatar(interactiveBean.getAvatar());
                        chatObjInfo.setProvince(interactiveBean.getProvince());
                        chatObjInfo.setDistrict(interactiveBean.getDistrict());
                        chatObjInfo.setCity(interactiveBean.getCity());
                        chatObjInfo.setAge(interactiveBean.getAge());
                        chatObjInfo.setHxUserId(interactiveBean.getHxUserId());

                        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        startActivity(intent);
                    }
                })
                .show();
    }

    public void showUserDetailInfoFromVisitorNotification(VisitorTempData visitor) {
        // Stores the visitor first, because the result callback returns early while
        // mVisitorTempData is null.
        mVisitorTempData = visitor;
        mVisitorNotificationToDetailLauncher.launch(visitor);
    }

    @Override
    public void showVerifyDialog() {
        // Marks the current swipe for rewind. The dialog shows the user's avatar with a resize
        // suffix, falling back to icon_head_def.
        isNeedRewind = true;

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                        TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                        CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);
                        Glide.with(Utils.getApp()).load(FastUserUtil.getInstance().getUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                                .error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def).into(mVerifyHeadCiv);

                        mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                                // The input is ignored by the verify contract; a successful
                                // verification posts UserDetailUpdateSuccessEvent(false).
                                mVerifyLauncher.launch(1);
                            }
                        });

                    }
                })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void removeLikedData(int userId) {
        // Removes the first card with this id and stops at once, since the list was just changed.
        // mRemainingCardCount does not change.
        List<FriendBaseInfo> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FriendBaseInfo friendBaseInfo = data.get(i);
            int id = friendBaseInfo.getId();
            if (id == userId) {
                data.remove(friendBaseInfo);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendCards, boolean isLoadMoreMode) {
        // Random cards go through the same success path as filtered ones.
        getFriendCardInfoSuccess(friendCards, isLoadMoreMode);
    }

    @Override
    public void getRandomFriendListInfoFailed(int errorCode, boolean isLoadMoreMode) {
        // -10086 shows ERROR. Code 1 shows the random empty view only when no cards remain, so
        // cards still in the stack stay usable. Other codes do nothing.
        switch (errorCode) {
            case -10086:
                if (mStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            case 1:
                if (mRemainingCardCount == 0) {
                    mStateView.setViewForState(buildEmptyView(true), MultiStateView.ViewState.EMPTY, true);
                }
                break;
            default:
        }
    }

    @Override
    public RandMeetCardReq currentRandMeetCardReq() {
        return mRandomReq;
    }

    /**
     * Views inside the countdown dialog, set in onBind and read by the countdown runnable;
     * mExposureEndTimeTv is cleared on dismiss.
     */
    private TextView mExposureEndTimeTv;
    private CircularProgressBar mTimeCpb;

    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {
        // Each call has its own Handler and runnable, and the runnable posts itself every second
        // while alreadyExposureDialog is showing.
        Handler mHandler = new Handler();
        Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (alreadyExposureDialog == null || !alreadyExposureDialog.isShow()) return;

                //每秒刷新一次剩余时间，到期后关闭弹窗，并更新本地数据
                long now = App.getInstance().getCurrentServerTime();
                long mExposureCountDown = exposureExpireTime - now;

                // At expiry the dialog closes and the local exposure record is removed, so the
                // next tap on the button starts a new purchase.
                if (exposureExpireTime <= now) {
                    alreadyExposureDialog.dismiss();
                    //清除本地的曝光数据
                    mViewModel.removeMySelfExposure();
                    return;
                }

                mTimeCpb.setProgress(mExposureCountDown);
                // Progress is remaining over exposureTime; with exposureTime 3600 and 1800 left
                // the ring is half full. The remaining value is multiplied by 1000 before
                // formatting.
                mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(mExposureCountDown * 1000));

                mHandler.postDelayed(this, 1000);
            }
        };

        alreadyExposureDialog = CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);

                        ImageView closeIv = v.findViewById(R.id.mCloseIv);
                        closeIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        mTimeCpb.setProgressMax(exposureTime);

                        long now = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(exposureExpireTime - now);

                        long mExposureCountDown = exposureExpireTime - now;
                        mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(mExposureCountDown * 1000));

                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                                intent.putExtra("FEATURE_ID", 8);
                                // Passes feature id 8 to the VIP page through the out-of-bounds
                                // launcher.
                                mVIPLauncherFromOutOfBounds.launch(intent);
                            }
                        });

                        //开启倒计时
                        mHandler.postDelayed(mExposureCountDownRunnable, 1000);
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_EC262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Stops the countdown and clears the fields, so a later dialog starts from
                        // fresh state.
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                });
        alreadyExposureDialog.show();
    }

    private void showExposureConfirmDialog(ExposureResp.ExposurePlan plan) {
        addExposureDialog = CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
                        // The balance is read once when the dialog binds and shown cut to an int;
                        // 30.7 coins show as 30.
                        float coinNum = userDetail.getCoin();

                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mBalanceTv = v.findViewById(R.id.mBalanceTv);
                        TextView mConsumeTv = v.findViewById(R.id.mConsumeTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);

                        mBalanceTv.setText((int) coinNum + "");
                        mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_confirm_hint, (int) plan.getPrice() + "金币")));

                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                // Uses the balance read at bind time. With 30 coins and a price of
                                // 50, the buy-coins sheet opens over the still-open confirm
                                // dialog; otherwise the request goes out and addExposureResult
                                // reports the outcome.
                                if (coinNum < plan.getPrice()) {
                                    showBuyCoinsDialog(plan);
                                } else {
                                    dialog.dismiss();

                                    showLoadingDialog(getContext(), null);
                                    mViewModel.addExposure(plan);
                                }
                            }
                        });

                        //显示导航栏时，按钮上移导航栏的高度
                        mOkTv.post(() -> {
                            // Runs after layout and returns if the fragment has been detached by
                            // then.
                            FragmentActivity activity = getActivity();
                            if (activity == null) return;

                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOkTv.getLayoutParams();
                            if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(activity)) {
                                layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                                mOkTv.setLayoutParams(layoutParams);
                            }
                        });
                    }
                })
                .setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setFullScreen(true);

        addExposureDialog.show();
    }

    private void showBuyCoinsDialog(ExposureResp.ExposurePlan plan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        TextView okTv = v.findViewById(R.id.mOkTv);

                        cancelTv.setOnClickListener((view) -> dialog.dismiss());

                        // Closes this sheet before launching the coin page; mBuyCoinLauncher
                        // handles the result.
                        okTv.setOnClickListener((view) -> {
                            dialog.dismiss();
                            mBuyCoinLauncher.launch(plan);
                        });
                    }
                })
                .setCancelable(false)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_33262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true).show();
    }

    @Override
    public void onFilterAdjusted(FriendCardInfoReq req) {
        // Replaces the filter, zeroes the count and empties the adapter before the fresh load;
        // nopeData is kept and goes in front of the new page.
        mFilter = req;

        if (mStateView.getViewState() != MultiStateView.ViewState.LOADING) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
        }

        mRemainingCardCount = 0;
        mAdapter.setList(null);
        mPresenter.getFriendCardInfo(req, false);
    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }
}
