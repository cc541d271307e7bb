/*
 * Shows a swipeable stack of profile cards and reacts to swipes, taps and presenter callbacks.
 * Cards come from the presenter, either in filtered mode with mFilter or in random mode with
 * mRandomReq, and are appended to the observable `data` list that backs the adapter. A left or
 * right swipe sends nope or like, and a tap opens the detail screen through an activity-result
 * launcher whose result can remove the card. The fragment also drives an exposure countdown
 * through ExposureViewModel, profile-completion pickers that write straight into the cached
 * UserDetail, a rating prompt, a location-permission flow and one-time swipe guides persisted in
 * Hawk. It registers with EventBus in initView and unregisters in onDestroy, and it switches
 * MultiStateView between LOADING, CONTENT, EMPTY and ERROR to reflect the card stack.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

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
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.lannelia.incircle.zlj.common.AdapterChangedNotifier;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.event.LikeBackEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.HotPresenterStyle2;
import cn.lannelia.incircle.zlj.presenter.contact.HotContactStyle2;
import cn.lannelia.incircle.zlj.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.lannelia.incircle.zlj.ui.activity.CoinsDialogActivity;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.FeedbackActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.VerifyActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.HomeFragmentStyle2Adapter;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.viewmodel.ExposureViewModel;
import cn.lannelia.incircle.zlj.viewmodel.factory.InteractiveRepositoryVMFactory;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * MVP view for the card stack. The presenter reports results through the HotContactStyle2.View
 * callbacks below and reads the current requests and card count back through the getters. As an
 * OnFilterAdjustedListener it also receives new filters, and each one restarts the list.
 */
public class HotFragmentStyle2 extends BaseDatingMvpFragment<HotContactStyle2.View, HotPresenterStyle2> implements HotContactStyle2.View, OnFilterAdjustedListener {

    private RecyclerView mListDataRlv;
    private MultiStateView mStateView;
    private View mEmptyView;
    /**
     * Set when the new-user guide is due but the host activity is not on page 0. onResume sees the
     * flag and runs newUserGuideCheck again.
     */
    private boolean delayShowNewUserGuide = false;
    /**
     * Built over `data` in initProfileCardView. Swipe, click and removal handlers all work through
     * its getData() list.
     */
    private HomeFragmentStyle2Adapter mNearByAdapter;

    /**
     * Time of the last accepted tap that opened a detail screen. Taps less than 1000 ms after it
     * are dropped.
     */
    private long lastClickTime = 0;

    /**
     * Shared with the ItemTouchHelper created in initProfileCardView, which also sets its delete
     * and cancel listener.
     */
    private final SwipeItemTouchHelperCallback itemTouchHelperCallback = new SwipeItemTouchHelperCallback(15, 15);

    /**
     * The card list the adapter is built on. An AdapterChangedNotifier forwards every change to
     * the adapter, and remainingFriendCardInfo reports its size to the presenter.
     */
    public ObservableList<FriendBaseInfo> data = new ObservableArrayList<>();

    /**
     * Holds the two location permission names joined by a comma, plus the title, use description
     * and icon that showPermissionRequestDialog shows.
     */
    private final Permission mLocationPermission = new Permission("android.permission.ACCESS_FINE_LOCATION,android.permission.ACCESS_COARSE_LOCATION", "定位权限", "获取您的位置，为您精选更多合适的约会对象", R.drawable.icon_permission_location);

    /**
     * Loaded from Hawk under "O_SWIPE_GUIDE" in initView. Each flag is written back as soon as its
     * guide shows, so each guide appears at most once per install.
     */
    private SwipeGuide swipeGuide;
    /**
     * Request used in filtered mode. onFilterAdjusted and onUserDetailUpdateEvent replace it, and
     * currentFriendCardInfoReq and currentFilter hand out this same instance, not a copy.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1,
            20, "", "", 0, 0, 0,
            0, "", "", "", "");
    /**
     * Request used in random mode. The same instance is reused for every random load and is
     * returned by currentRandMeetCardReq.
     */
    private RandMeetCardReq mRandomReq = new RandMeetCardReq(1, 20, 0);

    @NonNull
    @Override
    public HotPresenterStyle2 initPresenter() {
        return new HotPresenterStyle2();
    }

    /**
     * Order matters here: the EventBus registration comes first, then the view model, then the
     * views. initProfileCardView needs mListDataRlv, so it runs only after the lookups. The first
     * load always uses filtered mode with mFilter.
     */
    @Override
    public void initView(@NonNull View view) {
        EventBus.getDefault().register(this);

        // Scoped to this fragment through ViewModelProvider(this). The factory wires the view
        // model to the remote interactive repository.
        mViewModel = new ViewModelProvider(this, new InteractiveRepositoryVMFactory(new InteractiveRepositoryRemoteImpl())).get(ExposureViewModel.class);

        mListDataRlv = view.findViewById(R.id.mListDataRlv);
        mStateView = view.findViewById(R.id.mStateView);
        TextView retryTv = view.findViewById(R.id.mRetryTv);

        initProfileCardView();

        // Retry shows LOADING, then repeats the load in whichever mode the presenter reports as
        // current. Both branches pass true as the second argument.
        retryTv.setOnClickListener(v -> {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, true);
            } else {
                mPresenter.getFriendCardInfo(mFilter, true);
            }
        });

        // The default has every flag false, so on a fresh install every guide is still eligible.
        swipeGuide = Hawk.get("O_SWIPE_GUIDE", new SwipeGuide(false, false, false, false, false));

        mPresenter.getFriendCardInfo(mFilter, false);

        // pair.first selects the reaction and pair.second is the message for unknown codes. The
        // loading dialog is dismissed first because the confirm dialog shows it right before
        // addExposure. Codes 1 and 101 show the countdown for the stored status, and return
        // silently if none is stored. Code 103 opens the coin purchase for the first plan. Code
        // 104 asks MainActivity for its private-mode hint, and any other code becomes an error
        // toast.
        mViewModel.addExposureResult.observe(this, pair -> {
            dismissLoadingDialog();

            switch (pair.first) {
                case 1: {
                    AddExposureResp mCurrentExposureStatus = this.mViewModel.mCurrentExposureStatus;
                    if (mCurrentExposureStatus == null) return;
                    showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());
                }
                break;
                case 101:
                    AddExposureResp mCurrentExposureStatus = this.mViewModel.mCurrentExposureStatus;
                    if (mCurrentExposureStatus == null) return;
                    showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());
                    break;
                case 103: {
                    // With no plans loaded there is nothing to buy, so code 103 does nothing.
                    if (mViewModel.exposurePlans == null || mViewModel.exposurePlans.isEmpty())
                        return;
                    showBuyCoinsDialog(mViewModel.exposurePlans.get(0));
                }
                break;
                case 104: {
                    // The cast assumes the host is MainActivity. getActivity() is null once the
                    // fragment is detached, hence the check.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.showPrivateModeHintDialog();
                    }
                }
                break;
                default:
                    ErrorToast.show(getContext(), pair.second);
                    break;
            }
        });

        // Failures raised inside the view model also end the loading dialog before going through
        // the shared onError handling.
        this.mViewModel.requestException.observe(this, exception -> {
            dismissLoadingDialog();

            onError(exception);
        });

        // Asks the view model for the current top exposure as soon as the view is set up. Both
        // arguments are passed through unchanged.
        mViewModel.getTopExposure(true, "outside");
    }

    /**
     * Creates the adapter over `data`, attaches swipe handling to the RecyclerView, wires child
     * clicks and swipe outcomes, and only then sets the adapter.
     */
    private void initProfileCardView() {
        mNearByAdapter = new HomeFragmentStyle2Adapter(data);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // The adapter hands over a view holder when its own drag trigger fires, and startSwipe
        // makes the ItemTouchHelper swipe that card as if the user had dragged it.
        mNearByAdapter.setOnDragStartListener(helper -> touchHelper.startSwipe(helper));
        touchHelper.attachToRecyclerView(mListDataRlv);
        // Because this callback relays list changes, getFriendCardInfoSuccess can simply addAll
        // into `data` without notifying the adapter itself.
        data.addOnListChangedCallback(new AdapterChangedNotifier<>(mNearByAdapter));
        mNearByAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(@NonNull View view, int position) {
                // This local shadows the `data` field and reads the adapter's list. The empty
                // check drops clicks that arrive after the list was cleared.
                List<FriendBaseInfo> data = mNearByAdapter.getData();
                if (data == null || data.isEmpty()) return;
                FriendBaseInfo mCurrentClickFriend = data.get(position);
                // The super-like button sends non-VIP users to the VIP screen with FEATURE_ID 9.
                // For VIP users it sends a super like built from the tapped card, with true as the
                // second argument.
                if (view.getId() == R.id.mSuperLikeIv) {
                    if (!FastUserUtil.getInstance().isVip()) {
                        Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                        intent.putExtra("FEATURE_ID", 9);
                        startActivity(intent);
                    } else {
                        mPresenter.superLike(mCurrentClickFriend.buildInteractiveReq(), true);
                    }
                } else {
                    // Any other child view opens the detail screen, debounced by one second. For
                    // example, taps at 0 ms and 600 ms open it once, while a third tap at 1200 ms
                    // opens it again.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime < 1000) return;
                    lastClickTime = currentTimeMillis;
                    mDetailLauncher.launch(mCurrentClickFriend);
                }
            }
        });
        itemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                //向右滑动 喜欢
                //向左滑动 不喜欢
                FriendBaseInfo dataByIndex = mNearByAdapter.getData().get(position);
                // The card at this position was read just before this deletion, because afterwards
                // the same position points at the next card.
                mNearByAdapter.deleteItem(position);
                // Direction values 4 and 16, the values of ItemTouchHelper.LEFT and START, send a
                // nope. Every other direction value sends a like.
                if (direction == 4 || direction == 16) {
                    mPresenter.nope(dataByIndex.buildInteractiveReq());
                } else {
                    mPresenter.like(dataByIndex.buildInteractiveReq());
                }
                // Once the last card is swiped away the view shows LOADING. Nothing here requests
                // the next page.
                if (mNearByAdapter.getData().isEmpty()) {
                    mStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // A cancelled swipe first puts the card back in place. Non-VIP users are then sent
                // to the VIP screen with FEATURE_ID 9, the same target as the super-like button.
                mNearByAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                    intent.putExtra("FEATURE_ID", 9);
                    startActivity(intent);
                }
            }
        });
        // The spacings are given in dp (8, 9 and 8) and converted to pixels for the current
        // screen.
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(9), SizeUtils.dp2px(8)));
        mListDataRlv.setAdapter(mNearByAdapter);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_hot_style_2;
    }

    @Override
    public void getFriendCardInfoSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        if (isLoadMoreMode) {
            data.addAll(friendBaseInfo);
        } else {
            newUserGuideCheck();
            data.addAll(friendBaseInfo);
        }
        if (mStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * The guide is considered done when Hawk holds true under "B_IS_GUIDE", and this method never
     * writes that key. When not done, the guide shows now if MainActivity is on page 0; otherwise
     * it is deferred to onResume. With no activity attached nothing changes, including the
     * deferral flag.
     */
    private void newUserGuideCheck() {
        if (!Hawk.<Boolean>get("B_IS_GUIDE", false)) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                if (activity.getCurrentPageIndex() == 0) {
                    activity.showNewUserGuideView();
                    delayShowNewUserGuide = false;
                } else {
                    delayShowNewUserGuide = true;
                }
            }
        }
    }

    @Override
    public int remainingFriendCardInfo() {
        return data.size();
    }

    @Override
    public FriendCardInfoReq currentFriendCardInfoReq() {
        return mFilter;
    }

    /**
     * Shows the super-like result sheet. On a match it shows the result for 500 ms, then opens the
     * match screen and dismisses. Otherwise the user taps "make a choice", which opens a second
     * dialog. Both of its buttons only dismiss it. (They called a presenter method
     * superLikeSuccessFinish that is declared nowhere and has no twin, so the calls are dropped.)
     */
    @Override
    public void superLikeSuccess(InteractiveBean friendBaseInfo, boolean matched) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mHeadCiv = v.findViewById(R.id.mHeadCiv);
                        ConstraintLayout mResultCl = v.findViewById(R.id.mResultCl);
                        ImageView mResultIv = v.findViewById(R.id.mResultIv);
                        TextView mTimeTv = v.findViewById(R.id.mTimeTv);
                        TextView mMakeAChoiceTv = v.findViewById(R.id.mMakeAChoiceTv);
                        ((RequestBuilder) Glide.with(App.getInstance()).load(friendBaseInfo.getAvatar()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def)).into(mHeadCiv);
                        // When matched, the choice button is hidden and the result is shown for
                        // 500 ms, after which the match screen opens and the sheet closes. The
                        // return skips the unmatched wiring below.
                        if (matched) {
                            mMakeAChoiceTv.setVisibility(View.GONE);
                            mResultCl.setVisibility(View.VISIBLE);
                            mResultCl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mResultCl.setVisibility(View.GONE);
                                    Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
                                    // ChatObjInfo is filled field by field from the
                                    // InteractiveBean and passed under "CHAT_OBJ_KEY".
                                    // matchedSuccess and superLikeMatchedSuccess use the same
                                    // mapping.
                                    ChatObjInfo chatObjInfo = new ChatObjInfo();
                                    chatObjInfo.setSysUserId(friendBaseInfo.getUserId());
                                    chatObjInfo.setGender(friendBaseInfo.getGender());
                                    chatObjInfo.setNickName(friendBaseInfo.getNickName());
                                    chatObjInfo.setAvatar(friendBaseInfo.getAvatar());
                                    chatObjInfo.setProvince(friendBaseInfo.getProvince());
                                    chatObjInfo.setDistrict(friendBaseInfo.getDistrict());
                                    chatObjInfo.setCity(friendBaseInfo.getCity());
                                    chatObjInfo.setAge(friendBaseInfo.getAge());
                                    chatObjInfo.setHxUserId(friendBaseInfo.getHxUserId());
                                    intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, 500);
                            return;
                        }
                        // When unmatched, the result stays visible until the user taps the choice
                        // button.
                        mResultCl.setVisibility(View.VISIBLE);
                        mMakeAChoiceTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(@NonNull View v) {
                                // The tap swaps the sheet to its waiting state, with the time text
                                // and result image visible, before the second dialog opens.
                                mResultCl.setVisibility(View.GONE);
                                mTimeTv.setVisibility(View.VISIBLE);
                                mMakeAChoiceTv.setVisibility(View.GONE);
                                mResultIv.setVisibility(View.VISIBLE);
                                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_do_you_want_to_see_if) {
                                    @Override
                                    public void onBind(CustomDialog dialog, View v) {
                                        TextView iWannaKnowTv = v.findViewById(R.id.mIWannaKnowTv);
                                        TextView noThanksTv = v.findViewById(R.id.mNoThanksTv);
                                        iWannaKnowTv.setOnClickListener(new SingleClickListener() {
                                            @Override
                                            public void onSingleClick(@NonNull View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        noThanksTv.setOnClickListener(new SingleClickListener() {
                                            @Override
                                            public void onSingleClick(@NonNull View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }).setAlign(CustomDialog.ALIGN.CENTER)
                                        .setCancelable(false).show();
                                // This fires 20 s after the tap, whichever button was pressed in
                                // the second dialog, and switches the sheet to the failed icon.
                                mTimeTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTimeTv.setVisibility(View.GONE);
                                        mResultIv.setImageResource(R.drawable.icon_failed);
                                        mMakeAChoiceTv.setVisibility(View.VISIBLE);
                                    }
                                }, 20 * 1000);
                            }
                        });
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .show();
    }

    /**
     * The empty view is inflated and wired only on the first call and cached in mEmptyView. Later
     * calls just set which buttons are visible. In random mode only mUpdateFilterTv1 shows. In
     * filtered mode mFindConnectionsTv and mUpdateFilterTv show.
     */
    private View buildEmptyView(boolean isRandom) {
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_no_more_data, null);
            mFindConnectionsTv = mEmptyView.findViewById(R.id.mFindConnectionsTv);
            mUpdateFilterTv = mEmptyView.findViewById(R.id.mUpdateFilterTv);
            mUpdateFilterTv1 = mEmptyView.findViewById(R.id.mUpdateFilterTv1);
            // This button switches the list to random mode: it shows LOADING and requests random
            // cards with mRandomReq and false.
            mFindConnectionsTv.setOnClickListener(v -> {
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                mPresenter.getRandomFriendListInfo(mRandomReq, false);
            });
            // One listener serves both filter buttons, so they behave the same. It asks the parent
            // MeetFragment to adjust the filter, and returns if the parent is missing or no longer
            // added.
            SingleClickListener mUpdateFilterListener = new SingleClickListener() {
                @Override
                public void onSingleClick(@NonNull View v) {
                    MeetFragment parentFragment = (MeetFragment) getParentFragment();
                    if (parentFragment == null || !parentFragment.isAdded()) return;
                    parentFragment.adjustFilter();
                }
            };
            mUpdateFilterTv.setOnClickListener(mUpdateFilterListener);
            mUpdateFilterTv1.setOnClickListener(mUpdateFilterListener);
        }
        if (isRandom) {
            mFindConnectionsTv.setVisibility(View.GONE);
            mUpdateFilterTv.setVisibility(View.GONE);
            mUpdateFilterTv1.setVisibility(View.VISIBLE);
        } else {
            mFindConnectionsTv.setVisibility(View.VISIBLE);
            mUpdateFilterTv.setVisibility(View.VISIBLE);
            mUpdateFilterTv1.setVisibility(View.GONE);
        }
        return mEmptyView;
    }

    @Override
    public void matchedSuccess(InteractiveBean friendBaseInfo) {
        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(friendBaseInfo.getUserId());
        chatObjInfo.setGender(friendBaseInfo.getGender());
        chatObjInfo.setNickName(friendBaseInfo.getNickName());
        chatObjInfo.setAvatar(friendBaseInfo.getAvatar());
        chatObjInfo.setProvince(friendBaseInfo.getProvince());
        chatObjInfo.setDistrict(friendBaseInfo.getDistrict());
        chatObjInfo.setCity(friendBaseInfo.getCity());
        chatObjInfo.setAge(friendBaseInfo.getAge());
        chatObjInfo.setHxUserId(friendBaseInfo.getHxUserId());
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        startActivity(intent);
    }

    @Override
    public void getFriendCardInfoFailed(int error) {
        if (error == -10086) {
            if (mStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } else if (error == 1) {
            // Passing true switches to EMPTY at once, whether or not cards remain in `data`. The
            // random-mode handler checks the size first.
            mStateView.setViewForState(buildEmptyView(false), MultiStateView.ViewState.EMPTY, true);
        }
    }

    @Override
    public void showAddPublicPhotoDialog() {
        if (data.size() <= 0) {
            mStateView.setViewForState(buildEmptyView(false), MultiStateView.ViewState.EMPTY, true);
        }
        if (mCompeteProfileDialog != null) return;
        mCompeteProfileDialog = CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_complete_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView completeTv = v.findViewById(R.id.mCompleteTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                completeTv.setOnClickListener(v1 -> startActivity(new Intent(requireContext(), EditMeActivity.class)));
                cancelTv.setVisibility(View.GONE);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        mCompeteProfileDialog.show();
    }

    @Override
    public void superLikeFailed(InteractiveBean friendBaseInfo, int error) {
        getFriendCardInfoFailed(error);
    }

    @Override
    public void nopeFailed(InteractiveBean friendBaseInfo, int error) {
        getFriendCardInfoFailed(error);
    }

    @Override
    public void likeFailed(InteractiveBean friendBaseInfo, int error) {
        getFriendCardInfoFailed(error);
    }

    @Override
    public void countDown(long countDownEndTime) {
        if (App.getInstance().getCurrentActivity().getClass().getSimpleName().equals(VipActivityDialogStyle.class.getSimpleName()))
            return;
        Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", countDownEndTime);
        mVIPLauncherFromOutOfBounds.launch(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent updateEvent) {
        //兴趣发生了改变
        if (updateEvent.isChangeInterested()) {
            //清空列表
            mNearByAdapter.getData().clear();
            mNearByAdapter.notifyDataSetChanged();
            // The rebuilt filter matches the initial field value except for the seventh argument,
            // which is 15 here and 20 there.
            mFilter = new FriendCardInfoReq("", "0", "", 0, 0,
                    1, 15, "", "",
                    0, 0, 0, 0, "", "", "", "");
            if (mPresenter.isRandom) {
                mPresenter.getRandomFriendListInfo(mRandomReq, false);
            } else {
                mPresenter.getFriendCardInfo(mFilter, false);
            }
        }
    }

    @Subscribe
    public void onCompleteProfilePhotoEvent(PublicPhotoUploadSuccessEvent event) {
        if (event.getNewPhotoSize() <= 0) return;
        if (mCompeteProfileDialog == null) return;
        mCompeteProfileDialog.dismiss();
        mCompeteProfileDialog = null;
        if (data.size() <= 0) {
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
    public void onLikeBack(LikeBackEvent likeBack) {
        mPresenter.likeBack(likeBack.getUserId());
    }

    /**
     * With no cards left it shows LOADING and reloads in the current mode with true. Otherwise it
     * just returns to CONTENT.
     */
    private void resumeNormalPageState() {
        if (data.size() <= 0) {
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

    /**
     * Like the other launchers, this is registered during field initialisation, as AndroidX
     * requires registration before the fragment is created. The contract passes the given Intent
     * through and maps RESULT_OK to 1 and anything else to 0.
     */
    private final ActivityResultLauncher<Intent> mVIPLauncherFromOutOfBounds = registerForActivityResult(new ActivityResultContract<Intent, Integer>() {

        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) return 0;
            return 1;
        }
    }, integer -> {
        // The page recovers only after a successful result while EMPTY is showing and the EMPTY
        // view has the id mOutOfRoundsCl. Any other empty view stays in place.
        if (integer != 1) return;
        if (mStateView.getViewState() != MultiStateView.ViewState.EMPTY) return;
        View emptyView = mStateView.getView(MultiStateView.ViewState.EMPTY);
        if (emptyView != null && emptyView.getId() == R.id.mOutOfRoundsCl) {
            resumeNormalPageState();
        }
    });
    /**
     * Opens CoinsDialogActivity with the plan under "KEY_EXPOSURE_PLAN_AFTER_PAYMENT". It reads
     * the resulting AddExposureResp from "KEY_EXPOSURE_RESULT_AFTER_PAYMENT", or yields null on a
     * non-OK result or a missing intent.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher = registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
        @Override
        public Intent createIntent(@NonNull Context context, ExposureResp.ExposurePlan input) {
            Intent intent = new Intent(getContext(), CoinsDialogActivity.class);
            intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", input);
            return intent;
        }

        @Override
        public AddExposureResp parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) return null;
            return intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
        }
    }, mCurrentExposureStatus -> {
        // After a purchase the status is stored in the view model so later codes 1 and 101 can
        // reuse it, the countdown is shown, and the last confirm dialog built is dismissed.
        if (mCurrentExposureStatus == null) return;
        this.mViewModel.mCurrentExposureStatus = mCurrentExposureStatus;
        showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());
        if (this.addExposureDialog != null) {
            this.addExposureDialog.dismiss();
        }
    });
    /**
     * Opens ProfileDetailActivity with placeholder data, so the profile can render before its
     * details load, and with the presenter's current like total wrapped in a FakeMatchStatus.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {

        @Override
        public Intent createIntent(@NonNull Context context, FriendBaseInfo input) {
            Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
            // Gender 1 maps to the boy string, and any other value to the girl string. A positive
            // relationship appends " • " and the entry at relationship − 1; for example, 2 appends
            // the second entry of R.array.relationship. Zero or negative values append nothing.
            String genderStr = (input.getGender() == 1) ? getString(R.string.boy) : getString(R.string.girl);
            int relationship = input.getRelationship();
            if (relationship > 0)
                genderStr += (" \u2022 " + getResources().getStringArray(R.array.relationship)[relationship - 1]);
            ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(input.getNickname(),
                    input.getAge(), genderStr, input.getProvince(), input.getDistrict(),
                    input.getCity(), input.getId(), input.getAvatar(), input.getHxUserName());
            // The OSS suffix asks for the avatar resized to fill 450 by 540.
            placeholderData.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
            intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
            intent.putExtra("KEY_IS_HOT_JOIN", true);
            int currentLikeTotal = mPresenter.currentLikeTotal();
            FakeMatchStatus fakeMatchStatus = new FakeMatchStatus(1, currentLikeTotal);
            intent.putExtra("KEY_FAKE_MATCH_STATUS", fakeMatchStatus);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) return null;
            // -1 is the default when the extra is absent. Any other value resets the presenter's
            // like total before the record is returned.
            int mLikeTotal = intent.getIntExtra("KEY_FAKE_LIKED_TOTAL", -1);
            if (mLikeTotal != -1) {
                mPresenter.initTotalLikeCount(mLikeTotal);
            }
            InteractiveRecord record = intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            return record;
        }
    }, record -> {
        // Finds the card by hx user name. An IndexOutOfBoundsException during the scan is
        // swallowed and leaves no match. If the record reports no action, the card stays.
        // Otherwise it is locked and removed, and a block also posts DeleteConversationEvent for
        // that user.
        if (record == null) return;
        String hxUserId = record.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) return;
        FriendBaseInfo mCurrFriendInfo = null;
        try {
            for (FriendBaseInfo currFriend : mNearByAdapter.getData()) {
                if (currFriend.getHxUserName().equals(hxUserId)) {
                    mCurrFriendInfo = currFriend;
                    break;
                }
            }
        } catch (IndexOutOfBoundsException ignore) {
        }
        if (mCurrFriendInfo == null) return;
        boolean nope = record.nope;
        boolean notInterested = record.block;
        boolean superLike = record.superLike;
        if (record.noAnythingAction())
            return;
        mCurrFriendInfo.setLocked(true);
        mNearByAdapter.removeItemByUserHxUserName(mCurrFriendInfo.getHxUserName());

        if (notInterested)
            EventBus.getDefault().post(new DeleteConversationEvent(hxUserId));
    });
    /**
     * Set by showUserDetailInfoFromVisitorNotification just before launching. The visitor result
     * is ignored while it is null.
     */
    private VisitorTempData mVisitorTempData;
    /**
     * Opens the detail screen for a visitor from a notification. The placeholder carries only
     * name, ids and avatar, with age 0, an empty gender text and -1 for the three location fields.
     */
    private final ActivityResultLauncher<VisitorTempData> mVisitorNotificationToDetailLauncher = registerForActivityResult(new ActivityResultContract<VisitorTempData, InteractiveRecord>() {

        @Override
        public Intent createIntent(@NonNull Context context, VisitorTempData input) {
            Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
            String avatar = input.getAvatar();
            String innerAvatar;
            // For example, "a.jpg?w=1" becomes "a.jpg". Without a '?', indexOf returns -1 and
            // substring throws, so the catch keeps the whole URL. A null avatar also lands in the
            // catch and stays null.
            try {
                // Strip query parameters from the avatar url
                innerAvatar = avatar.substring(0, avatar.indexOf("?"));
            } catch (Exception ignore) {
                innerAvatar = input.getAvatar();
            }
            intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(input.getNickName(), 0, "", -1, -1, -1, input.getUserId(), innerAvatar, input.getHxUserId()));
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) return null;
            InteractiveRecord record = intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            return record;
        }
    }, record -> {
        // Only the block flag of a visitor result matters: it posts DeleteConversationEvent. The
        // card list is not touched.
        if (record == null) return;
        if (mVisitorTempData == null) return;
        String hxUserId = record.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) return;
        boolean notInterested = record.block;
        if (notInterested) {
            EventBus.getDefault().post(new DeleteConversationEvent(hxUserId));
        }
    });

    /**
     * The photo-completion dialog from showAddPublicPhotoDialog. Non-null means it is showing and
     * must not be built again.
     */
    private CustomDialog mCompeteProfileDialog;
    private TextView mFindConnectionsTv;
    private TextView mUpdateFilterTv, mUpdateFilterTv1;
    private ExposureViewModel mViewModel;

    @Override
    public void showPraiseDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_praise) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                RatingBar bar = v.findViewById(R.id.mRb);
                TextView mPraiseTv = v.findViewById(R.id.mPraiseTv);
                TextView mPraiseHintTv = v.findViewById(R.id.mPraiseHintTv);
                TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView mNotNowTv = v.findViewById(R.id.mNotNowTv);
                bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    mNotNowTv.setVisibility(View.VISIBLE);
                    mRateUsTv.setVisibility(View.VISIBLE);
                    mPraiseHintTv.setVisibility(View.VISIBLE);
                    if (!fromUser) return;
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
                mRateUsTv.setOnClickListener(v1 -> {
                    if (bar.getRating() >= 4) {
                        showLoadingDialog(requireContext(), null);
                        mPresenter.getPraiseContent();
                    } else {
                        Intent intent = new Intent(requireContext(), FeedbackActivity.class);
                        intent.putExtra("KEY_OSS_TYPE", 2);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                });
                mNotNowTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * -1 means no store visit is pending. It is set when the Play Store app is opened and checked
     * in onResume.
     */
    private long praiseStartTime = -1;

    @Override
    public void onCommentRandomLoadSuccess(String content) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(content))
            ClipboardUtils.copyText(content);
        boolean appInstalled = AppUtils.isAppInstalled("com.android.vending");
        if (appInstalled) {
            praiseStartTime = System.currentTimeMillis();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public boolean checkPermission() {
        if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) return false;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_gps_permission) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView gotItTv = v.findViewById(R.id.mGotItTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                gotItTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    PermissionUtil.getInstance()
                            .runAfterPermission(() -> requestLocationPermission(),
                                    () -> showPermissionRequestDialog(mLocationPermission),
                                    () -> showPermissionRequestDialog(mLocationPermission),
                                    mLocationPermission);
                });
                cancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        return true;
    }

    /**
     * Inflating with the container as root attaches the description and returns the container, so
     * the two lookups search inside it. Opening settings sets isGoSettingPageOpenPermission, so
     * onResume checks the grant again on return.
     */
    private void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                View vDesc = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                TextView mPermissionNameTv = vDesc.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = vDesc.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());
                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(@NonNull View v) {
                        dialog.dismiss();
                        isGoSettingPageOpenPermission = true;
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(@NonNull View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Set before sending the user to app settings, and read and cleared on the next onResume.
     */
    private boolean isGoSettingPageOpenPermission = false;

    public void requestLocationPermission() {
        // Permission is already granted at this point, so this only asks the presenter to refresh
        // the location.
        mPresenter.updateLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (praiseStartTime != -1 && (System.currentTimeMillis() - praiseStartTime) >= 1000 * 12) {
            praiseStartTime = -1;
            mPresenter.targetPraised();
        }
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
                mPresenter.updateLocation();
        }
        if (delayShowNewUserGuide) {
            newUserGuideCheck();
        }
    }

    public void showLeftSwipeGuide(String name) {
        // Shows once per install. The name is HTML-escaped, wrapped in bold orange, and inserted
        // into the guide string. The toast appears at the bottom, raised 160 dp. Any exception is
        // logged and leaves the flag unset.
        try {
            if (swipeGuide.isFirstLeftSwipeGuide()) return;
            TextView tips = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            tips.setText(Html.fromHtml(getString(R.string.left_swipe_guide, "<font color='#FF7500'><b>" + TextUtils.htmlEncode(String.valueOf(name)) + "</b></font>")));
            ToastUtils.make().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, SizeUtils.dp2px(160)).show(tips);
            swipeGuide.setFirstLeftSwipeGuide(true);
            Hawk.put("O_SWIPE_GUIDE", swipeGuide);
        } catch (Exception e) {
            L.d("show guide failed");
        }
    }

    public void showRightSwipeGuide(String name) {
        // Same as the left-swipe guide, but uses the right-swipe string and its own persisted
        // flag.
        try {
            if (swipeGuide.isFirstRightSwipeGuide()) return;
            TextView tips = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            tips.setText(Html.fromHtml(getString(R.string.right_swipe_guide, "<font color='#FF7500'><b>" + TextUtils.htmlEncode(String.valueOf(name)) + "</b></font>")));
            ToastUtils.make().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, SizeUtils.dp2px(160)).show(tips);
            swipeGuide.setFirstRightSwipeGuide(true);
            Hawk.put("O_SWIPE_GUIDE", swipeGuide);
        } catch (Exception e) {
            L.d("show guide failed");
        }
    }

    @Override
    public void showUpSwipeGuide(int count) {
        try {
            if (count == CommonInfo.getInstance().getActionGuide1()) {
                if (swipeGuide.isSwipeGuide5()) return;
                swipeGuide.setSwipeGuide5(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            } else if (count == CommonInfo.getInstance().getActionGuide2()) {
                if (swipeGuide.isSwipeGuide15()) return;
                swipeGuide.setSwipeGuide15(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            } else if (count == CommonInfo.getInstance().getActionGuide3()) {
                if (swipeGuide.isSwipeGuide25()) return;
                swipeGuide.setSwipeGuide25(true);
                Hawk.put("O_SWIPE_GUIDE", swipeGuide);
            }
            // Makes DialogX keep a single PopTip at a time. The tip sits at the top for 3000 ms
            // over a transparent box background.
            DialogX.onlyOnePopTip = true;
            PopTip.build()
                    .setCustomView(new OnBindView<PopTip>(R.layout.view_top_swipe_guide) {
                        @Override
                        public void onBind(PopTip dialog, View v) {
                            TextView mContentTv = v.findViewById(R.id.mContentTv);
                            if (count == CommonInfo.getInstance().getActionGuide1()) {
                                mContentTv.setText(getString(R.string.swipe_guide_5));
                            } else if (count == CommonInfo.getInstance().getActionGuide2()) {
                                mContentTv.setText(getString(R.string.swipe_guide_15));
                            } else if (count == CommonInfo.getInstance().getActionGuide3()) {
                                mContentTv.setText(getString(R.string.swipe_guide_25));
                            }
                        }
                    })
                    .autoDismiss(3000)
                    .show()
                    .setAlign(DialogXStyle.PopTipSettings.ALIGN.TOP)
                    .getDialogImpl()
                    .boxBody.setBackgroundColor(ColorUtils.getColor(R.color.C_00000000));
        } catch (Exception e) {
            L.d("");
        }
    }

    @Override
    public void onUserDetailUpdateSuccess() {
        if (completeProfileDialog != null && completeProfileDialog.isShow()) completeProfileDialog.dismiss();
        mPresenter.getUserDetailByServer();
    }

    /**
     * The completion dialog shown last, first or second. onUserDetailUpdateSuccess dismisses it.
     */
    private CustomDialog completeProfileDialog;

    @Override
    public boolean showFirstProfileCompleteDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return false;
        int height = userDetail.getHeight();
        int occupation = userDetail.getOccupation();
        int bodyType = userDetail.getBodyType();
        int education = userDetail.getEducation();
        if (height != 0 && occupation != 0 && bodyType != 0 && education != 0)
            return false;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_first_profile_complete) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                TextView mHeightEt = v.findViewById(R.id.mHeightEt);
                TextView mOccEt = v.findViewById(R.id.mOccEt);
                TextView mBodyTypeEt = v.findViewById(R.id.mBodyTypeEt);
                TextView mEducationEt = v.findViewById(R.id.mEducationEt);
                TextView mSaveTv = v.findViewById(R.id.mSaveTv);
                mCloseIv.setOnClickListener(v1 -> {
                    userDetail.setHeight(height);
                    userDetail.setOccupation(occupation);
                    userDetail.setBodyType(bodyType);
                    userDetail.setEducation(education);
                    dialog.dismiss();
                });
                mHeightEt.setOnClickListener(v1 -> {
                    mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    // The picker stores position + 1, so the default position is value − 1. Unset
                    // height starts at position 19, and the other fields start at 0. For example,
                    // stored height 25 opens at position 24.
                    showDialog(getResources().getStringArray(R.array.height), getString(R.string.height), 0, userDetail.getHeight() <= 0 ? 19 : userDetail.getHeight() - 1, mHeightEt);
                });
                mHeightEt.setVisibility(userDetail.getHeight() == 0 ? View.VISIBLE : View.GONE);
                mOccEt.setOnClickListener(v1 -> {
                    mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.occ), getString(R.string.occupation), 4, userDetail.getOccupation() > 0 ? userDetail.getOccupation() - 1 : 0, mOccEt);
                });
                mOccEt.setVisibility(userDetail.getOccupation() == 0 ? View.VISIBLE : View.GONE);
                mBodyTypeEt.setOnClickListener(v1 -> {
                    mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.body_type), getString(R.string.body_type), 1, userDetail.getBodyType() > 0 ? userDetail.getBodyType() - 1 : 0, mBodyTypeEt);
                });
                mBodyTypeEt.setVisibility(userDetail.getBodyType() == 0 ? View.VISIBLE : View.GONE);
                mEducationEt.setOnClickListener(v1 -> {
                    mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.education), getString(R.string.education), 5, userDetail.getEducation() > 0 ? userDetail.getEducation() - 1 : 0, mEducationEt);
                });
                mEducationEt.setVisibility(userDetail.getEducation() == 0 ? View.VISIBLE : View.GONE);
                // Two save-button backgrounds: a purple gradient when every field is set, and flat
                // grey otherwise.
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
                // Each watcher fires when a picker writes its text. Since showDialog sets the
                // UserDetail field before the text, the check already sees the new value.
                mHeightEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (userDetail.getHeight() != 0 && userDetail.getOccupation() != 0 && userDetail.getBodyType() != 0 && userDetail.getEducation() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mOccEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (userDetail.getHeight() != 0 && userDetail.getOccupation() != 0 && userDetail.getBodyType() != 0 && userDetail.getEducation() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mBodyTypeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (userDetail.getHeight() != 0 && userDetail.getOccupation() != 0 && userDetail.getBodyType() != 0 && userDetail.getEducation() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mEducationEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (userDetail.getHeight() != 0 && userDetail.getOccupation() != 0 && userDetail.getBodyType() != 0 && userDetail.getEducation() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Only fields still visible must have text. For example, with only height visible
                // and empty, a toast appears and no request is sent.
                mSaveTv.setOnClickListener(v1 -> {
                    List<TextView> tvs = new ArrayList<>();
                    if (mHeightEt.getVisibility() == View.VISIBLE) {
                        tvs.add(mHeightEt);
                    }
                    if (mOccEt.getVisibility() == View.VISIBLE) {
                        tvs.add(mOccEt);
                    }
                    if (mBodyTypeEt.getVisibility() == View.VISIBLE) {
                        tvs.add(mBodyTypeEt);
                    }
                    if (mEducationEt.getVisibility() == View.VISIBLE) {
                        tvs.add(mEducationEt);
                    }
                    for (TextView tv : tvs) {
                        if (TextUtils.isEmpty(tv.getText().toString())) {
                            ErrorToast.show(App.getInstance(), getString(R.string.complete_profile_hint));
                            return;
                        }
                    }
                    // The request carries all four cached values, including fields already set and
                    // therefore hidden.
                    FirstProfileReq updateFirRq = new FirstProfileReq(userDetail.getHeight(), userDetail.getOccupation(), userDetail.getBodyType(), userDetail.getEducation());
                    showLoadingDialog(App.getInstance(), null);
                    mPresenter.updateFirstProfile(updateFirRq);
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        return true;
    }

    /**
     * Same flow as the first completion dialog for ethnicity, eye color, hair color, drinking and
     * smoking. Closing restores the earlier values on the cached user detail, as in the first
     * dialog.
     */
    @Override
    public boolean showSecondProfileCompleteDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) return false;
        int ethnicity = userDetail.getEthnicity();
        int eyeColor = userDetail.getEyeColor();
        int hairColor = userDetail.getHairColor();
        int drinking = userDetail.getDrinking();
        int smoking = userDetail.getSmoking();
        // Returns false when all five fields are set, so the dialog is only built when something
        // is missing.
        if (ethnicity != 0 && eyeColor != 0 && hairColor != 0 && drinking != 0 && smoking != 0)
            return false;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_second_profile_complete) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                TextView mEthnicityTv = v.findViewById(R.id.mEthnicityTv);
                TextView mEyeColorTv = v.findViewById(R.id.mEyeColorTv);
                TextView mHaircolorTv = v.findViewById(R.id.mHaircolorTv);
                TextView mDrinkingTv = v.findViewById(R.id.mDrinkingTv);
                TextView mSmokingTv = v.findViewById(R.id.mSmokingTv);
                TextView mSaveTv = v.findViewById(R.id.mSaveTv);
                mCloseIv.setOnClickListener(v1 -> {
                    userDetail.setEthnicity(ethnicity);
                    userDetail.setEyeColor(eyeColor);
                    userDetail.setHairColor(hairColor);
                    userDetail.setDrinking(drinking);
                    userDetail.setSmoking(smoking);
                    dialog.dismiss();
                });
                mEthnicityTv.setOnClickListener(v1 -> {
                    mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    // The type codes 6, 2, 3, 7 and 8 select ethnicity, eye color, hair color,
                    // drinking and smoking in showDialog's switch.
                    showDialog(getResources().getStringArray(R.array.ethnicity), getString(R.string.ethnicity), 6, userDetail.getEthnicity() > 0 ? userDetail.getEthnicity() - 1 : 0, mEthnicityTv);
                });
                mEthnicityTv.setVisibility(userDetail.getEthnicity() == 0 ? View.VISIBLE : View.GONE);
                mEyeColorTv.setOnClickListener(v1 -> {
                    mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.eye_color), getString(R.string.eye_color), 2, userDetail.getEyeColor() > 0 ? userDetail.getEyeColor() - 1 : 0, mEyeColorTv);
                });
                mEyeColorTv.setVisibility(userDetail.getEyeColor() == 0 ? View.VISIBLE : View.GONE);
                mHaircolorTv.setOnClickListener(v1 -> {
                    mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.hair_color), getString(R.string.hair_color), 3, userDetail.getHairColor() > 0 ? userDetail.getHairColor() - 1 : 0, mHaircolorTv);
                });
                mHaircolorTv.setVisibility(userDetail.getHairColor() == 0 ? View.VISIBLE : View.GONE);
                mDrinkingTv.setOnClickListener(v1 -> {
                    mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.drinking), getString(R.string.drinking), 7, userDetail.getDrinking() > 0 ? userDetail.getDrinking() - 1 : 0, mDrinkingTv);
                });
                mDrinkingTv.setVisibility(userDetail.getDrinking() == 0 ? View.VISIBLE : View.GONE);
                mSmokingTv.setOnClickListener(v1 -> {
                    mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                    mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                    showDialog(getResources().getStringArray(R.array.smoking), getString(R.string.smoking), 8, userDetail.getSmoking() > 0 ? userDetail.getSmoking() - 1 : 0, mSmokingTv);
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
                        if (userDetail.getEthnicity() != 0 && userDetail.getEyeColor() != 0 && userDetail.getHairColor() != 0 && userDetail.getDrinking() != 0 && userDetail.getSmoking() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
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
                        if (userDetail.getEthnicity() != 0 && userDetail.getEyeColor() != 0 && userDetail.getHairColor() != 0 && userDetail.getDrinking() != 0 && userDetail.getSmoking() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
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
                        if (userDetail.getEthnicity() != 0 && userDetail.getEyeColor() != 0 && userDetail.getHairColor() != 0 && userDetail.getDrinking() != 0 && userDetail.getSmoking() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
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
                        if (userDetail.getEthnicity() != 0 && userDetail.getEyeColor() != 0 && userDetail.getHairColor() != 0 && userDetail.getDrinking() != 0 && userDetail.getSmoking() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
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
                        if (userDetail.getEthnicity() != 0 && userDetail.getEyeColor() != 0 && userDetail.getHairColor() != 0 && userDetail.getDrinking() != 0 && userDetail.getSmoking() != 0) {
                            mSaveTv.setBackground(enableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_FFFFFF));
                        } else {
                            mSaveTv.setBackground(unEnableDrawable);
                            mSaveTv.setTextColor(ColorUtils.getColor(R.color.C_C2C2C2));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mSaveTv.setOnClickListener(v1 -> {
                    List<TextView> tvs = new ArrayList<>();
                    if (mEthnicityTv.getVisibility() == View.VISIBLE) {
                        tvs.add(mEthnicityTv);
                    }
                    if (mEyeColorTv.getVisibility() == View.VISIBLE) {
                        tvs.add(mEyeColorTv);
                    }
                    if (mHaircolorTv.getVisibility() == View.VISIBLE) {
                        tvs.add(mHaircolorTv);
                    }
                    if (mDrinkingTv.getVisibility() == View.VISIBLE) {
                        tvs.add(mDrinkingTv);
                    }
                    if (mSmokingTv.getVisibility() == View.VISIBLE) {
                        tvs.add(mSmokingTv);
                    }
                    for (TextView tv : tvs) {
                        if (TextUtils.isEmpty(tv.getText().toString())) {
                            ErrorToast.show(App.getInstance(), getString(R.string.complete_profile_hint));
                            return;
                        }
                    }
                    // The loading dialog shows before the request is built.
                    // onUserDetailUpdateSuccess is what closes this dialog.
                    showLoadingDialog(App.getInstance(), null);
                    SecondProfileReq req = new SecondProfileReq(userDetail.getEthnicity(), userDetail.getEyeColor(), userDetail.getHairColor(), userDetail.getDrinking(), userDetail.getSmoking());
                    mPresenter.updateSecondProfile(req);
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        return true;
    }

    public void showDialog(String[] item, String titleName, int type, int defSelectedIndex, TextView textView) {
        // Done stores position p as p + 1 on the field chosen by type: 0 height, 1 body type, 2
        // eye color, 3 hair color, 4 occupation, 5 education, 6 ethnicity, 7 drinking, 8 smoking.
        // It then shows item[p]. For example, type 4 at position 2 sets occupation 3. Any other
        // type changes nothing but still closes the picker. The write goes to the cached detail
        // read when the picker opens.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_data_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        WheelPicker wheelPicker = holder.getView(R.id.mPickerWp);
                        TextView cancelTv = holder.getView(R.id.mCancelTv);
                        TextView doneTv = holder.getView(R.id.mDoneTv);
                        TextView titleTv = holder.getView(R.id.mTitleTv);
                        titleTv.setText(titleName);
                        cancelTv.setOnClickListener(v -> dialog.dismiss());
                        List<String> data = Arrays.asList(item);
                        doneTv.setOnClickListener(v -> {
                            int currentItemPosition = wheelPicker.getCurrentItemPosition();
                            switch (type) {
                                case 0:
                                    // The field is set before the text so that the completion
                                    // dialogs' TextWatchers read the updated value.
                                    userDetail.setHeight(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 1:
                                    userDetail.setBodyType(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 2:
                                    userDetail.setEyeColor(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 3:
                                    userDetail.setHairColor(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 4:
                                    userDetail.setOccupation(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 5:
                                    userDetail.setEducation(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 6:
                                    userDetail.setEthnicity(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 7:
                                    userDetail.setDrinking(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                                case 8:
                                    userDetail.setSmoking(currentItemPosition + 1);
                                    textView.setText(item[currentItemPosition]);
                                    break;
                            }
                            dialog.dismiss();
                        });
                        wheelPicker.setData(data);
                        // The default selection is applied 300 ms after binding, on the thread
                        // that bound the view. Until then the wheel sits at its initial position.
                        new Handler().postDelayed(() -> wheelPicker.setSelectedItemPosition(defSelectedIndex), 300);
                    }
                })
                .show(getParentFragmentManager()).setGravity(Gravity.BOTTOM);
    }

    @Override
    public void superLikeMatchedSuccess(InteractiveBean friendBaseInfo) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mHeadCiv = v.findViewById(R.id.mHeadCiv);
                        ConstraintLayout mResultCl = v.findViewById(R.id.mResultCl);
                        ((RequestBuilder) Glide.with(App.getInstance()).load(friendBaseInfo.getAvatar()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def)).into(mHeadCiv);
                        mResultCl.setVisibility(View.VISIBLE);
                        mResultCl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mResultCl.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(friendBaseInfo.getUserId());
                        chatObjInfo.setGender(friendBaseInfo.getGender());
                        chatObjInfo.setNickName(friendBaseInfo.getNickName());
                        chatObjInfo.setAvatar(friendBaseInfo.getAvatar());
                        chatObjInfo.setProvince(friendBaseInfo.getProvince());
                        chatObjInfo.setDistrict(friendBaseInfo.getDistrict());
                        chatObjInfo.setCity(friendBaseInfo.getCity());
                        chatObjInfo.setAge(friendBaseInfo.getAge());
                        chatObjInfo.setHxUserId(friendBaseInfo.getHxUserId());
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        startActivity(intent);
                    }
                }).show();
    }

    public void showUserDetailInfoFromVisitorNotification(VisitorTempData visitorTempData) {
        // The data is stored before launching, because the visitor result callback returns early
        // while it is null.
        mVisitorTempData = visitorTempData;
        mVisitorNotificationToDetailLauncher.launch(visitorTempData);
    }

    @Override
    public void showVerifyDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);
                String avatar = FastUserUtil.getInstance().getUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250";
                ((RequestBuilder) ((RequestBuilder) Glide.with(Utils.getApp()).load(avatar).error(R.drawable.icon_head_def)).placeholder(R.drawable.icon_head_def)).into(mVerifyHeadCiv);
                mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(@NonNull View v) {
                        dialog.dismiss();
                    }
                });
                mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(@NonNull View v) {
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * The Integer input is ignored. A RESULT_OK maps to 1, which posts
     * UserDetailUpdateSuccessEvent(false) so subscribers can refresh.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(getContext(), VerifyActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, Intent intent) {
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, result -> {
        if (result == 1) {
            EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
        }
    });

    @Override
    public void removeLikedData(int userId) {
        List<FriendBaseInfo> data = mNearByAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FriendBaseInfo friendBaseInfo = data.get(i);
            if (friendBaseInfo.getId() == userId) {
                data.remove(friendBaseInfo);
                break;
            }
        }
    }

    @Override
    public void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        getFriendCardInfoSuccess(friendBaseInfo, isLoadMoreMode);
    }

    @Override
    public void getRandomFriendListInfoFailed(int error, boolean isLoadMoreMode) {
        if (error == -10086) {
            if (mStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } else if (error == 1) {
            if (data.size() == 0)
                mStateView.setViewForState(buildEmptyView(true), MultiStateView.ViewState.EMPTY, true);
        }
    }

    @Override
    public RandMeetCardReq currentRandMeetCardReq() {
        return mRandomReq;
    }

    /**
     * Bound in onBind of the exposure dialog and cleared on dismiss. The ticking runnable writes
     * to it.
     */
    private TextView mExposureEndTimeTv;
    private CustomDialog alreadyExposureDialog;

    /**
     * Each call gets its own Handler and a runnable that ticks every 1000 ms. A tick stops once
     * the dialog is gone. At or past endTime it dismisses and tells the view model to remove the
     * user's own exposure. Otherwise it updates the progress and text. For example, endTime 1000
     * and server time 940 give progress 60 and text from 60,000.
     */
    private void showAlreadyExposureDialog(final long applicationTime, final long endTime) {
        Handler mHandler = new Handler();
        final Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops rescheduling as soon as the dialog has been dismissed or replaced.
                if (alreadyExposureDialog == null || !alreadyExposureDialog.isShow()) return;
                long currentTime = App.getInstance().getCurrentServerTime();
                long endExposureTime = endTime;
                long remainTime = (endExposureTime - currentTime);
                if (endExposureTime <= currentTime) {
                    alreadyExposureDialog.dismiss();
                    mViewModel.removeMySelfExposure();
                    return;
                }
                mTimeCpb.setProgress(remainTime);
                mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainTime * 1000));
                mHandler.postDelayed(this, 1000);
            }
        };
        alreadyExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);

                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(@NonNull View v) {
                                dialog.dismiss();
                            }
                        });
                        // The bar's maximum is applicationTime and its progress is what remains,
                        // endTime − now, so it empties as the exposure runs out.
                        mTimeCpb.setProgressMax(applicationTime);
                        long currentTime = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(endTime - currentTime);
                        long remainTime = (endTime - currentTime);
                        mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainTime * 1000));
                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(@NonNull View v) {
                                dialog.dismiss();
                                // OK sends the user to the VIP screen with FEATURE_ID 8 through
                                // the same launcher as countDown.
                                Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                                intent.putExtra("FEATURE_ID", 8);
                                mVIPLauncherFromOutOfBounds.launch(intent);
                            }
                        });
                        // The first tick is scheduled at bind time, and each tick schedules the
                        // next.
                        mHandler.postDelayed(mExposureCountDownRunnable, 1000);
                    }
                }).setAutoUnsafePlacePadding(true)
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
                        // Removes any pending tick and clears the fields, so a later
                        // showAlreadyExposureDialog starts fresh.
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                });
        alreadyExposureDialog.show();
    }

    /**
     * Holds the confirm dialog built last. The coin-purchase result dismisses it.
     */
    private CustomDialog addExposureDialog;
    /**
     * The circular bar bound in onBind of the exposure dialog and updated by each tick.
     */
    private CircularProgressBar mTimeCpb;

    /**
     * The balance is read once at bind time. If it is below the plan price, the coin dialog opens
     * over this one. Otherwise this dialog closes, loading shows and the view model adds the
     * exposure, and the result arrives in the addExposureResult observer.
     */
    private void showExposureConfirmDialog(final ExposureResp.ExposurePlan exposurePlan) {
        addExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        float coin = FastUserUtil.getInstance().getUserDetail().getCoin();
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mBalanceTv = v.findViewById(R.id.mBalanceTv);
                        TextView mConsumeTv = v.findViewById(R.id.mConsumeTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);

                        // Balance and price are shown truncated to whole numbers; for example, a
                        // balance of 12.7 shows 12.
                        mBalanceTv.setText("" + (int) coin);
                        mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_confirm_hint, (int) exposurePlan.getPrice() + "金币")));

                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(@NonNull View v) {
                                dialog.dismiss();
                            }
                        });
                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(@NonNull View v) {
                                if (coin < exposurePlan.getPrice()) {
                                    showBuyCoinsDialog(exposurePlan);
                                } else {
                                    dialog.dismiss();
                                    showLoadingDialog(getContext(), null);
                                    mViewModel.addExposure(exposurePlan);
                                }
                            }
                        });
                        // Runs after the view is attached. If the device supports a navigation bar
                        // and it is visible, the bar's height is added to the OK button's bottom
                        // margin.
                        mOkTv.post(() -> {
                            FragmentActivity activity = getActivity();
                            if (activity == null) return;
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOkTv.getLayoutParams();
                            if (BarUtils.isSupportNavBar()) {
                                if (BarUtils.isNavBarVisible(activity)) {
                                    layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                                    mOkTv.setLayoutParams(layoutParams);
                                }
                            }
                        });
                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setFullScreen(true);
        addExposureDialog.show();
    }

    private void showBuyCoinsDialog(final ExposureResp.ExposurePlan exposurePlan) {
        // OK closes this dialog and starts the coin purchase for the plan. The result is handled
        // by mBuyCoinLauncher. Cancel only closes.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        cancelTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });
                        okTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            mBuyCoinLauncher.launch(exposurePlan);
                        });
                    }
                })
                .setCancelable(false)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_33262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .show();
    }

    @Override
    public void onFilterAdjusted(FriendCardInfoReq filter) {
        mFilter = filter;
        if (mStateView.getViewState() != MultiStateView.ViewState.LOADING) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        mNearByAdapter.setNewData(new ArrayList<>());
        mPresenter.getFriendCardInfo(filter, false);
    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }
}
