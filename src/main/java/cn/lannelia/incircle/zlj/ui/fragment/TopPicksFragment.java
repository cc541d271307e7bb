/*
 * Runs a discovery screen with three horizontally swiped card lists of users (recently active,
 * new, verified) and a strip of exposure entries above them. initView wires the views and asks the
 * presenter for all three lists. The presenter answers through the on...LoadSuccess/Failed
 * callbacks and the mApiCallResult live value, and together these pick the MultiStateView state.
 * Swipes, super-likes, detail-screen results and EventBus events remove or replace cards and rerun
 * the emptiness checks. The exposure strip shows the ExposureViewModel's observable topExposure
 * list, whose changes reach the adapter and the empty view through two list callbacks. All
 * activity result launchers are field initializers, so they are registered before the fragment is
 * created.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import cn.lannelia.incircle.zlj.bean.LatestTopPicks;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.common.QuickAdapterChangedNotifier;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.TopPicksPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.DiscoverTopPicksContact;
import cn.lannelia.incircle.zlj.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.lannelia.incircle.zlj.ui.activity.CoinsDialogActivity;
import cn.lannelia.incircle.zlj.ui.activity.ExposureActivity;
import cn.lannelia.incircle.zlj.ui.activity.MeProfileActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.TopPicksMoreActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.TopExposureAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.TopPicksAdapter;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.viewmodel.ExposureViewModel;
import cn.lannelia.incircle.zlj.viewmodel.factory.InteractiveRepositoryVMFactory;
import cn.lannelia.incircle.zlj.widget.SwipeGridLayoutManager;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.util.L;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view contract; initPresenter supplies a new TopPicksPresenter, which
 * the code below reaches through mPresenter.
 */
public class TopPicksFragment extends BaseDatingMvpFragment<DiscoverTopPicksContact.View, TopPicksPresenter> implements DiscoverTopPicksContact.View {

    /**
     * The three card lists follow one naming pattern: Recently pairs with data type "active" and
     * adapter code 1, New with "new" and code 2, and Verified with "verified" and code 3.
     */
    private RecyclerView mRecentlyRlv, mNewRlv, mVerifiedRlv;
    private TopPicksAdapter mRecentlyAdapter, mNewAdapter, mVerifiedAdapter;
    /**
     * mExposureEndTimeTv belongs to the countdown dialog, not the fragment layout; it is set in
     * that dialog's onBind and cleared again in its onDismiss.
     */
    private TextView mRecentlyMoreTv, mNewMoreTv, mVerifiedMoreTv, mRecentlyTv, mViewAllTv, mExposureEndTimeTv;
    private SmartRefreshLayout mEmptySrl;
    private MultiStateView mMultiStateView;
    private LinearLayout mExposureEmptyView;
    /**
     * Each list has its own callback, built with all four directions in both flag arguments. The
     * callbacks are created eagerly so that initItemSwipeListener can install listeners on them
     * and initView can wrap them in ItemTouchHelpers.
     */
    private final SwipeItemTouchHelperCallback mRecentlySwipeItemTouchHelperCallback = new SwipeItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    private final SwipeItemTouchHelperCallback mNewSwipeItemTouchHelperCallback = new SwipeItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    private final SwipeItemTouchHelperCallback mVerifiedSwipeItemTouchHelperCallback = new SwipeItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    private ConstraintLayout mRecentlyCl, mNewCl, mVerifiedCl, mTopExposureCl;
    /**
     * Holds the code (1, 2 or 3) of the list whose photo last opened a detail screen, so the
     * mDetailLauncher result can be matched to the right adapter and data type.
     */
    private int mSeeDetailType;
    /**
     * Non-null only while the countdown dialog exists; the per-second runnable stops once this is
     * null or not showing, and the dialog's onDismiss sets it back to null.
     */
    private CustomDialog alreadyExposureDialog;
    /**
     * Kept so that a successful coin purchase in mBuyCoinLauncher can close the confirmation sheet
     * that led to it.
     */
    private CustomDialog addExposureDialog;
    /**
     * Assigned in the countdown dialog's onBind and updated by its runnable on every tick.
     */
    private CircularProgressBar mTimeCpb;
    private ExposureViewModel mViewModel;
    private TopExposureAdapter mExposureAdapter;
    /**
     * Both list callbacks are stored so that onDestroy can detach them from the ViewModel's list.
     */
    private ObservableList.OnListChangedCallback mAdapterNotifier;
    private ObservableList.OnListChangedCallback<ObservableList<ExposureResp.Exposure>> mEmptyViewCallback;
    private RecyclerView mExposureRlv;

    @Override
    public TopPicksPresenter initPresenter() {
        return new TopPicksPresenter();
    }

    @Override
    public void initView(View view) {

        // Paired with unregister in onDestroy; both @Subscribe handlers below are delivered on the
        // main thread.
        EventBus.getDefault().register(this);

        // The ViewModel is scoped to this fragment, and the factory gives it a remote interactive
        // repository.
        mViewModel = new ViewModelProvider(this, new InteractiveRepositoryVMFactory(new InteractiveRepositoryRemoteImpl())).get(ExposureViewModel.class);


        mMultiStateView = view.findViewById(R.id.mMultiStateView);
        mExposureEmptyView = view.findViewById(R.id.mExposureEmptyView);
        mRecentlyCl = view.findViewById(R.id.mRecentlyCl);
        TextView mRetryTv = view.findViewById(R.id.mRetryTv);
        mRecentlyTv = view.findViewById(R.id.mRecentlyTv);
        mRecentlyMoreTv = view.findViewById(R.id.mRecentlyMoreTv);
        mRecentlyRlv = view.findViewById(R.id.mRecentlyRlv);

        mNewCl = view.findViewById(R.id.mNewCl);
        TextView mNewTv = view.findViewById(R.id.mNewTv);
        mNewMoreTv = view.findViewById(R.id.mNewMoreTv);
        mNewRlv = view.findViewById(R.id.mNewRlv);

        mVerifiedCl = view.findViewById(R.id.mVerifiedCl);
        TextView mVerifiedTv = view.findViewById(R.id.mVerifiedTv);
        mVerifiedMoreTv = view.findViewById(R.id.mVerifiedMoreTv);
        mVerifiedRlv = view.findViewById(R.id.mVerifiedRlv);

        mEmptySrl = view.findViewById(R.id.mEmptySrl);

        mTopExposureCl = view.findViewById(R.id.mTopExposureCl);
        mViewAllTv = view.findViewById(R.id.mViewAllTv);
        mExposureRlv = view.findViewById(R.id.mExposureRlv);
        mViewAllTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The exposure screen can return an updated list and the user's own exposure
                // status; mExposureLauncher applies both.
                mExposureLauncher.launch(new Intent(getContext(), ExposureActivity.class));
            }
        });


        // The adapter is built on the ViewModel's observable list, and QuickAdapterChangedNotifier
        // is registered on that same list so that changes are pushed to the adapter. The first
        // fetch starts only after this wiring, so its result reaches the adapter.
        mExposureAdapter = new TopExposureAdapter(mViewModel.topExposure);
        mExposureRlv.setAdapter(mExposureAdapter);
        mAdapterNotifier = new QuickAdapterChangedNotifier(mExposureAdapter);
        mViewModel.topExposure.addOnListChangedCallback(mAdapterNotifier);
        mViewModel.getTopExposure(true, "outside");

        // Only the avatar and the add-exposure view raise child clicks. The handler branches on
        // the item's type, not on which of the two views was tapped.
        mExposureAdapter.addChildClickViewIds(R.id.mExposureAvatarCiv, R.id.mAddExposureLav);
        mExposureAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ExposureResp.Exposure exposure = mExposureAdapter.getItem(position);

                // Type 1 items take the add-exposure path, where each check can end the tap early.
                // In order: no known own status gives a toast and a refetch; a still-running
                // exposure shows the countdown; no plans gives a toast and a refetch; private mode
                // 2 shows the hint. Only if every check passes is the confirm sheet opened with
                // the first plan.
                if (exposure.getType() == 1) {
                    AddExposureResp currentExposure = mViewModel.mCurrentExposureStatus;
                    List<ExposureResp.ExposurePlan> exposurePlans = mViewModel.exposurePlans;

                    if (currentExposure == null) {
                        ErrorToast.show(getContext(), getString(R.string.retry_exposure));
                        mViewModel.getTopExposure(true, "outside");
                        return;
                    }

                    // Expiry is compared with the app's server clock, not the device clock. For
                    // example, with expireTime 1700 and server time 1650 the countdown opens; at
                    // 1700 or later the tap falls through to the plan checks.
                    long expireTime = currentExposure.getExpireTime();
                    long exposureTime = currentExposure.getExposureTime();
                    // 判断顶导过期没
                    if (expireTime > App.getInstance().getCurrentServerTime()) {
                        // 如果没过期，弹出"正在曝光中"
                        showAlreadyExposureDialog(exposureTime, expireTime);
                        return;
                    }

                    // A missing or empty plan list is handled like a missing status, with a toast
                    // and a fresh fetch.
                    if (null == exposurePlans || exposurePlans.isEmpty()) {
                        ErrorToast.show(getContext(), getString(R.string.retry_exposure));
                        mViewModel.getTopExposure(true, "outside");
                        return;
                    }

                    UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();

                    // A private-mode value of 2 stops the add flow and opens the hint dialog,
                    // whose turn-off button calls the presenter.
                    if (userDetail.getPrivateMode() == 2) {
                        showPrivateModeHintDialog();
                        return;
                    }

                    // 顶导过期了，则弹出确认
                    showExposureConfirmDialog(exposurePlans.get(0));

                } else {
                    // Tapping your own entry opens the own-profile screen. Any other user opens
                    // the detail screen with placeholder data copied from the exposure entry.
                    if (exposure.getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                        startActivity(new Intent(getActivity(), MeProfileActivity.class));
                    } else {
                        // 进入查看页
                        Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                        // Gender 1 maps to the boy string, and any other value maps to the girl
                        // string.
                        String tempGender = getString(exposure.getUser().getGender() == 1 ? R.string.boy : R.string.girl);
                        intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(
                                exposure.getUser().getNickName(),
                                exposure.getUser().getAge(),
                                tempGender,
                                0,
                                0,
                                0,
                                exposure.getUserId(),
                                exposure.getUser().getAvatarUrl(),
                                exposure.getUser().getHxUserName()
                        ));
                        startActivity(intent);
                    }
                }

            }
        });


        // All three "more" links use this flow. If the adapter allows more, it opens
        // TopPicksMoreActivity with the list's title, data type and the presenter's swiped-like
        // count, and adds the adapter's clear data only for non-VIP users. Otherwise it opens the
        // VIP screen with feature id 6. The result returns through mMoreDataLauncher.
        mRecentlyMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mRecentlyAdapter.enableShowMore()) {
                    Intent intent = new Intent(getContext(), TopPicksMoreActivity.class);
                    intent.putExtra("EXT_KEY_TITLE", getString(R.string.recently_active));
                    intent.putExtra("EXT_KEY_DATA_TYPE", "active");
                    intent.putExtra("EXT_KEY_SWIPED_COUNT", mPresenter.getSwipedLikeCount());
                    if (!FastUserUtil.getInstance().isVip()) {
                        intent.putExtra("EXT_SURPLUS_CLEAR_TOTAL", mRecentlyAdapter.getClearData());
                    }
                    mMoreDataLauncher.launch(intent);
                } else {
                    mVipLauncher.launch(6);
                }
            }
        });

        // Same flow as the recently active link, with the "new" title and data type.
        mNewMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mNewAdapter.enableShowMore()) {
                    Intent intent = new Intent(getContext(), TopPicksMoreActivity.class);
                    intent.putExtra("EXT_KEY_TITLE", getString(R.string.new_coming));
                    intent.putExtra("EXT_KEY_DATA_TYPE", "new");
                    intent.putExtra("EXT_KEY_SWIPED_COUNT", mPresenter.getSwipedLikeCount());
                    if (!FastUserUtil.getInstance().isVip()) {
                        intent.putExtra("EXT_SURPLUS_CLEAR_TOTAL", mNewAdapter.getClearData());
                    }
                    mMoreDataLauncher.launch(intent);
                } else {
                    mVipLauncher.launch(6);
                }

            }
        });

        // Same flow again, with the "verified" title and data type.
        mVerifiedMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mVerifiedAdapter.enableShowMore()) {
                    Intent intent = new Intent(getContext(), TopPicksMoreActivity.class);
                    intent.putExtra("EXT_KEY_TITLE", getString(R.string.verified_users));
                    intent.putExtra("EXT_KEY_DATA_TYPE", "verified");
                    intent.putExtra("EXT_KEY_SWIPED_COUNT", mPresenter.getSwipedLikeCount());
                    if (!FastUserUtil.getInstance().isVip()) {
                        intent.putExtra("EXT_SURPLUS_CLEAR_TOTAL", mVerifiedAdapter.getClearData());
                    }
                    mMoreDataLauncher.launch(intent);
                } else {
                    mVipLauncher.launch(6);
                }
            }
        });

        // 创建ItemTouchHelper并关联RecyclerView
        ItemTouchHelper mRecentlyItemTouchHelper = new ItemTouchHelper(mRecentlySwipeItemTouchHelperCallback);
        // Each list gets its own helper because each helper is bound to its own callback and
        // attaches to exactly one RecyclerView.
        ItemTouchHelper mNewItemTouchHelper = new ItemTouchHelper(mNewSwipeItemTouchHelperCallback);
        ItemTouchHelper mVerifiedItemTouchHelper = new ItemTouchHelper(mVerifiedSwipeItemTouchHelperCallback);

        // Each list has its own horizontal SwipeGridLayoutManager; a layout manager cannot be
        // shared between RecyclerViews.
        SwipeGridLayoutManager mRecentlyLayoutManager = new SwipeGridLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SwipeGridLayoutManager mNewLayoutManager = new SwipeGridLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SwipeGridLayoutManager mVerifiedLayoutManager = new SwipeGridLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        mRecentlyRlv.setLayoutManager(mRecentlyLayoutManager);
        mNewRlv.setLayoutManager(mNewLayoutManager);
        mVerifiedRlv.setLayoutManager(mVerifiedLayoutManager);

        // The int given to each adapter (1, 2, 3) is the same code stored in mSeeDetailType and
        // passed as pageType to deleteDataAndPreLoadCheck.
        mRecentlyAdapter = new TopPicksAdapter(1);
        mNewAdapter = new TopPicksAdapter(2);
        mVerifiedAdapter = new TopPicksAdapter(3);


        // Child-click listeners are installed on the adapters before the adapters are attached to
        // their lists.
        initItemChildClickListener();

        // 设置动画执行时长
        setItemAnimatorDuration();

        // The adapters are attached only after their listeners and the item animator durations are
        // set.
        mRecentlyRlv.setAdapter(mRecentlyAdapter);
        mNewRlv.setAdapter(mNewAdapter);
        mVerifiedRlv.setAdapter(mVerifiedAdapter);


        // The helpers attach after the adapters are set. The next three lines give each adapter
        // its helper's startSwipe, so a view holder can start a swipe itself.
        mRecentlyItemTouchHelper.attachToRecyclerView(mRecentlyRlv);
        mNewItemTouchHelper.attachToRecyclerView(mNewRlv);
        mVerifiedItemTouchHelper.attachToRecyclerView(mVerifiedRlv);


        mRecentlyAdapter.setOnDragStartListener(mRecentlyItemTouchHelper::startSwipe);
        mNewAdapter.setOnDragStartListener(mNewItemTouchHelper::startSwipe);
        mVerifiedAdapter.setOnDragStartListener(mVerifiedItemTouchHelper::startSwipe);

        // The swipe listeners go onto the same callback objects the helpers already hold, so no
        // reattaching is needed.
        initItemSwipeListener();

        // The three loads run independently and each reports through its own success or failure
        // callback. The flag is false here and on every reload in this file.
        mPresenter.getRecentlyActiveTopPicks(false);
        mPresenter.getNewTopPicks(false);
        mPresenter.getVerifiedTopPicks(false);

        // The observer changes the view state in only two cases. If every load failed and all
        // three lists are empty, the state is ERROR; if every load came back empty and all three
        // lists are empty, it is EMPTY. Any other mix keeps the state set by the success
        // callbacks. Values posted from onLatestDataEvent also pass through here.
        mPresenter.mApiCallResult.observe(this, apiResult -> {
            if (apiResult.isAllFailed() && mRecentlyAdapter.getData().isEmpty() && mNewAdapter.getData().isEmpty() && mVerifiedAdapter.getData().isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            } else if (apiResult.isAllEmpty() && mVerifiedAdapter.getData().isEmpty() && mNewAdapter.getData().isEmpty() && mRecentlyAdapter.getData().isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });

        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Switching to LOADING first keeps the error view from showing while the three
                // loads run again.
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                mPresenter.getRecentlyActiveTopPicks(false);
                mPresenter.getNewTopPicks(false);
                mPresenter.getVerifiedTopPicks(false);
            }
        });

        // The empty view supports pull-to-refresh only. Every load callback calls finishRefresh,
        // so the first answer to arrive ends the refresh animation.
        mEmptySrl.setEnableLoadMore(false);
        mEmptySrl.setOnRefreshListener(refreshLayout -> {
            mPresenter.getRecentlyActiveTopPicks(false);
            mPresenter.getNewTopPicks(false);
            mPresenter.getVerifiedTopPicks(false);
        });



        // Handles the addExposure answer, always closing the loading dialog opened by the confirm
        // button first. Codes 1 and 101 show the countdown if an own status is known. Code 103
        // opens the buy-coins prompt with the first plan, 104 shows the private-mode hint, and any
        // other code toasts the message in the pair.
        mViewModel.addExposureResult.observe(this, resultPair -> {
            dismissLoadingDialog();
            switch (resultPair.first) {
                case 1:
                case 101: {
                    AddExposureResp currentExposure = mViewModel.mCurrentExposureStatus;

                    if (currentExposure == null) {
                        return;
                    }

                    // 顶导已经在进行中，弹出倒计时
                    showAlreadyExposureDialog(currentExposure.getExposureTime(), currentExposure.getExpireTime());
                    break;
                }
                case 103:
                    if (null == mViewModel.exposurePlans || mViewModel.exposurePlans.isEmpty()) {
                        return;
                    }

                    // 金币不够，弹出购买金币弹窗
                    showBuyCoinsDialog(mViewModel.exposurePlans.get(0));

                    break;
                case 104:
                    showPrivateModeHintDialog();
                    break;
                default:
                    ErrorToast.show(getContext(), resultPair.second);
                    break;
            }
            
        });

        // ViewModel request failures also close the loading dialog before the error is passed to
        // onError.
        mViewModel.requestException.observe(this, e -> {
            dismissLoadingDialog();
            onError(e);
        });



        // Every kind of change to the exposure list (reset, change, insert, move, remove)
        // re-evaluates the empty view, so it cannot fall out of step with the list size.
        mEmptyViewCallback = new ObservableList.OnListChangedCallback<ObservableList<ExposureResp.Exposure>>() {
            @Override
            public void onChanged(ObservableList<ExposureResp.Exposure> sender) {
                refreshExposureEmptyView();
            }

            @Override
            public void onItemRangeChanged(ObservableList<ExposureResp.Exposure> sender, int positionStart, int itemCount) {
                refreshExposureEmptyView();
            }

            @Override
            public void onItemRangeInserted(ObservableList<ExposureResp.Exposure> sender, int positionStart, int itemCount) {
                refreshExposureEmptyView();
            }

            @Override
            public void onItemRangeMoved(ObservableList<ExposureResp.Exposure> sender, int fromPosition, int toPosition, int itemCount) {
                refreshExposureEmptyView();
            }

            @Override
            public void onItemRangeRemoved(ObservableList<ExposureResp.Exposure> sender, int positionStart, int itemCount) {
                refreshExposureEmptyView();
            }
        };
        // Registered as the second callback on the same list that already drives the adapter.
        mViewModel.topExposure.addOnListChangedCallback(mEmptyViewCallback);


        // Runs last, after both list callbacks are in place on topExposure.
        mViewModel.buildAddExposureViewData();
    }

    /**
     * The empty view shows while the list holds one entry or none. For example, size 1 gives
     * VISIBLE and size 2 gives INVISIBLE; INVISIBLE keeps the view's space in the layout.
     */
    private void refreshExposureEmptyView() {
        mExposureEmptyView.setVisibility(mViewModel.topExposure.size() > 1 ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * The dialog is not cancelable, so only its two buttons close it; the turn-off button closes
     * it before asking the presenter to turn private mode off.
     */
    public void showPrivateModeHintDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mTurnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView mNoThanksTv = v.findViewById(R.id.mNoThanksTv);

                mTurnOffTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    mPresenter.turnOffPrivateMode();
                });

                mNoThanksTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }


    /**
     * Shows a full-screen countdown for a running exposure. The progress max is the exposure
     * duration and the value is the time left. For example, exposureTime 1800 with expiry 600 past
     * server time fills a third of the bar, and 600 * 1000 is formatted for the text. A new
     * Handler per call re-posts the runnable each second until the dialog goes away.
     */
    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {
        Handler mHandler = new Handler();
        Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick does anything only while this dialog is the one shown. Once onDismiss
                // clears the field, any tick still queued ends the chain without re-posting.
                if (alreadyExposureDialog != null && alreadyExposureDialog.isShow()) {
                    long currentTime = App.getInstance().getCurrentServerTime();
                    long remainingTime = exposureExpireTime - currentTime;
                    // At or past expiry the dialog closes and the ViewModel drops the user's own
                    // exposure. Otherwise the bar and text are updated and the next tick is posted
                    // one second later.
                    if (exposureExpireTime <= currentTime) {
                        alreadyExposureDialog.dismiss();
                        mViewModel.removeMySelfExposure();
                    } else {
                        mTimeCpb.setProgress(remainingTime);
                        mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainingTime * 1000));
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }
        };

        alreadyExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mOkTv = v.findViewById(R.id.mOkTv);
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);

                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);

                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The bar and text are filled at bind time, so the first values appear
                        // before the first tick a second later.
                        mTimeCpb.setProgressMax(exposureTime);

                        long currentTime = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(exposureExpireTime - currentTime);

                        long remainingTime = exposureExpireTime - currentTime;

                        mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainingTime * 1000));

                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // Closing through OK also opens the VIP screen with feature id 8.
                                mVipLauncher.launch(8);
                            }
                        });

                        // Starts the tick chain; the runnable keeps it going itself.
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
                    // Every way of closing (close icon, OK, expiry) ends here, removing any
                    // pending tick and clearing the dialog and text view references.
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                });

        alreadyExposureDialog.show();
    }


    /**
     * Bottom sheet that confirms spending coins on a plan. The balance is read once at bind time
     * and shown with its fraction dropped, so 120.9 shows as "120". The OK check compares that
     * same captured balance with the plan price. The answer to addExposure arrives in the
     * addExposureResult observer.
     */
    private void showExposureConfirmDialog(ExposureResp.ExposurePlan plan) {
        addExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        float coin = FastUserUtil.getInstance().getUserDetail().getCoin();
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mBalanceTv = v.findViewById(R.id.mBalanceTv);
                        TextView mConsumeTv = v.findViewById(R.id.mConsumeTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);

                        mBalanceTv.setText(""+((int) coin));
                        // The price is truncated to an int before it is put into the HTML hint
                        // string.
                        mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_confirm_hint, ((int) plan.getPrice()) + "金币")));


                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {

                                // When the balance is short, the buy-coins prompt opens on top and
                                // this sheet stays open; mBuyCoinLauncher closes it after a
                                // successful purchase.
                                if (coin < plan.getPrice()) {
                                    showBuyCoinsDialog(plan);
                                    return;
                                }

                                dialog.dismiss();

                                // The loading dialog opened here is closed by the
                                // addExposureResult or requestException observer.
                                showLoadingDialog(getContext(), null);
                                // 执行添加
                                mViewModel.addExposure(plan);
                            }
                        });

                        // Runs after layout. When the device shows a navigation bar, its height is
                        // added to the button's bottom margin so the button clears the bar on this
                        // full-screen sheet. Nothing happens if the fragment has lost its
                        // activity.
                        mOkTv.post(() -> {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOkTv.getLayoutParams();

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

    /**
     * Non-cancelable prompt. OK closes it and passes the plan to mBuyCoinLauncher, whose result
     * handler stores the new status and opens the countdown.
     */
    private void showBuyCoinsDialog(ExposureResp.ExposurePlan plan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);

                        mCancelTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });

                        mOkTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            mBuyCoinLauncher.launch(plan);
                        });

                    }
                })
                .setCancelable(false)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_33262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true).show();
    }

    /**
     * All three listeners apply one rule. A swiped card whose isShow is 1 is sent to the presenter
     * as a like, unless the swipe went LEFT or START, which counts as a nope. The card is then
     * deleted and its section's emptiness is checked. A card with any other isShow value is put
     * back through onCancelSwipe, which also opens the VIP screen for non-VIP users.
     */
    private void initItemSwipeListener() {
        mRecentlySwipeItemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            // -1 means the label's original elevation has not been read yet; it is captured on the
            // first status change.
            float originElevation = -1f;

            @Override
            public void onDelete(int position, int swipeFlag) {
                L.d("最近滑动Position=" + position);
                TopPicksResp.TopPicks selectItem = mRecentlyAdapter.getData().get(position);
                if (selectItem.getIsShow() == 1) {
                    if (swipeFlag != ItemTouchHelper.LEFT && swipeFlag != ItemTouchHelper.START) {
                        mPresenter.like(selectItem, "active");
                    } else {
                        mPresenter.nope(selectItem, "active");
                    }
                    mRecentlyAdapter.deleteItem(position);
                    reloadDataAfterResetView("active");

                } else {
                    onCancelSwipe(position);
                }

            }

            @Override
            public void onCancelSwipe(int position) {
                mRecentlyAdapter.resetSwipedItem(position);

                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(6);
                }

            }

            // While a drag or swipe is active, the "more" label drops one unit below the list's
            // elevation so the moving card draws above it. On idle the label gets its captured
            // elevation back.
            @Override
            public void onStatusChanged(int statusChanged) {
                if (originElevation == -1f) {
                    originElevation = mRecentlyMoreTv.getElevation();
                }
                if (statusChanged == ItemTouchHelper.ACTION_STATE_IDLE) {
                    mRecentlyMoreTv.setElevation(originElevation);
                } else {
                    mRecentlyMoreTv.setElevation(mRecentlyRlv.getElevation() - 1f);
                }
            }
        });

        // Same rules as the recently active list, with the "new" adapter, label and data type.
        mNewSwipeItemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            float originElevation = -1f;

            @Override
            public void onDelete(int position, int swipeFlag) {
                L.d("最新滑动Position=" + position);
                TopPicksResp.TopPicks selectItem = mNewAdapter.getData().get(position);
                if (selectItem.getIsShow() == 1) {
                    if (swipeFlag != ItemTouchHelper.LEFT && swipeFlag != ItemTouchHelper.START) {
                        mPresenter.like(selectItem, "new");
                    } else {
                        mPresenter.nope(selectItem, "new");
                    }
                    mNewAdapter.deleteItem(position);
                    reloadDataAfterResetView("new");
                } else {
                    onCancelSwipe(position);
                }

            }

            @Override
            public void onCancelSwipe(int position) {
                mNewAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(6);
                }
            }

            @Override
            public void onStatusChanged(int statusChanged) {
                if (originElevation == -1f) {
                    originElevation = mNewMoreTv.getElevation();
                }
                if (statusChanged == ItemTouchHelper.ACTION_STATE_IDLE) {
                    mNewMoreTv.setElevation(originElevation);
                } else {
                    mNewMoreTv.setElevation(mNewRlv.getElevation() - 1f);
                }
            }
        });

        // Same rules again for the verified list, without the debug log.
        mVerifiedSwipeItemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            float originElevation = -1f;

            @Override
            public void onDelete(int position, int swipeFlag) {
                TopPicksResp.TopPicks selectItem = mVerifiedAdapter.getData().get(position);
                if (selectItem.getIsShow() == 1) {
                    if (swipeFlag != ItemTouchHelper.LEFT && swipeFlag != ItemTouchHelper.START) {
                        mPresenter.like(selectItem, "verified");
                    } else {
                        mPresenter.nope(selectItem, "verified");
                    }
                    mVerifiedAdapter.deleteItem(position);
                    reloadDataAfterResetView("verified");
                } else {
                    onCancelSwipe(position);
                }

            }

            @Override
            public void onCancelSwipe(int position) {
                mVerifiedAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(6);
                }
            }

            @Override
            public void onStatusChanged(int statusChanged) {
                if (originElevation == -1f) {
                    originElevation = mVerifiedMoreTv.getElevation();
                }
                if (statusChanged == ItemTouchHelper.ACTION_STATE_IDLE) {
                    mVerifiedMoreTv.setElevation(originElevation);
                } else {
                    mVerifiedMoreTv.setElevation(mVerifiedRlv.getElevation() - 1f);
                }
            }
        });

    }

    /**
     * Runs after a card leaves a list and reads the item counts of all three adapters. If all
     * three are zero, the whole screen goes EMPTY and every section is hidden. Otherwise only the
     * named section is hidden, and only if it is now empty. An unknown type does nothing.
     */
    public void reloadDataAfterResetView(String type) {
        switch (type) {
            case "active":
                int mRecentlyDataCount = mRecentlyAdapter.getItemCount();
                int mNewDataCount = mNewAdapter.getItemCount();
                int mVerifiedDataCount = mVerifiedAdapter.getItemCount();
                if (mRecentlyDataCount == 0 && mNewDataCount == 0 && mVerifiedDataCount == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    mRecentlyCl.setVisibility(View.GONE);
                    mNewCl.setVisibility(View.GONE);
                    mVerifiedCl.setVisibility(View.GONE);
                    return;
                }

                if (mRecentlyDataCount == 0) {
                    mRecentlyCl.setVisibility(View.GONE);
                }
                break;
            case "new":
                mRecentlyDataCount = mRecentlyAdapter.getItemCount();
                mNewDataCount = mNewAdapter.getItemCount();
                mVerifiedDataCount = mVerifiedAdapter.getItemCount();

                if (mRecentlyDataCount == 0 && mNewDataCount == 0 && mVerifiedDataCount == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    mRecentlyCl.setVisibility(View.GONE);
                    mNewCl.setVisibility(View.GONE);
                    mVerifiedCl.setVisibility(View.GONE);
                    return;
                }

                if (mNewDataCount == 0) {
                    mNewCl.setVisibility(View.GONE);
                }
                break;
            case "verified":
                mRecentlyDataCount = mRecentlyAdapter.getItemCount();
                mNewDataCount = mNewAdapter.getItemCount();
                mVerifiedDataCount = mVerifiedAdapter.getItemCount();

                if (mRecentlyDataCount == 0 && mNewDataCount == 0 && mVerifiedDataCount == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    mRecentlyCl.setVisibility(View.GONE);
                    mNewCl.setVisibility(View.GONE);
                    mVerifiedCl.setVisibility(View.GONE);
                    return;
                }

                if (mVerifiedDataCount == 0) {
                    mVerifiedCl.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Photo and super-like taps use the same rules in all three lists. A photo tap by a non-VIP
     * user on a card whose isShow is not 1 opens the VIP screen with feature 6; otherwise it opens
     * the detail screen and records the list code. A super-like by a VIP user goes to the
     * presenter and removes the card by its hx name; other users get the VIP screen with feature
     * 9.
     */
    private void initItemChildClickListener() {

        mRecentlyAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                List<TopPicksResp.TopPicks> data = mRecentlyAdapter.getData();
                // Guards against a tap that arrives after the list was emptied, where
                // get(position) would fail.
                if (data == null || data.isEmpty()) {
                    return;
                }

                TopPicksResp.TopPicks topPicks = data.get(position);
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (view.getId() == R.id.mPhotoCiv) {
                    if (!isVip && topPicks.getIsShow() != 1) {
                        mVipLauncher.launch(6);
                    } else {
                        Intent intent = buildSeeDetailPlaceholderData(topPicks);
                        mDetailLauncher.launch(intent);
                        // Set right after launch; the result callback runs only after the detail
                        // screen finishes, so the code is in place by then.
                        mSeeDetailType = 1;
                    }
                } else if (view.getId() == R.id.mSuperLikeIv) {
                    if (isVip) {
                        mPresenter.superLike(topPicks, "active");
                        mRecentlyAdapter.removeItemByUserHxUserName(topPicks.getUser().getHxUserName());
                        reloadDataAfterResetView("active");
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });

        mNewAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                List<TopPicksResp.TopPicks> data = mNewAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                TopPicksResp.TopPicks topPicks = data.get(position);
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (view.getId() == R.id.mPhotoCiv) {
                    if (!isVip && topPicks.getIsShow() != 1) {
                        mVipLauncher.launch(6);
                    } else {
                        Intent intent = buildSeeDetailPlaceholderData(topPicks);
                        mDetailLauncher.launch(intent);
                        // Same pattern as above, recording code 2 for the new list.
                        mSeeDetailType = 2;
                    }
                } else if (view.getId() == R.id.mSuperLikeIv) {
                    if (isVip) {
                        mPresenter.superLike(topPicks, "new");
                        mNewAdapter.removeItemByUserHxUserName(topPicks.getUser().getHxUserName());
                        reloadDataAfterResetView("new");
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });


        mVerifiedAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                List<TopPicksResp.TopPicks> data = mVerifiedAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                TopPicksResp.TopPicks topPicks = data.get(position);
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (view.getId() == R.id.mPhotoCiv) {

                    if (!isVip && topPicks.getIsShow() != 1) {
                        mVipLauncher.launch(6);
                    } else {
                        Intent intent = buildSeeDetailPlaceholderData(topPicks);
                        mDetailLauncher.launch(intent);
                        // Same pattern, recording code 3 for the verified list.
                        mSeeDetailType = 3;
                    }
                } else if (view.getId() == R.id.mSuperLikeIv) {
                    if (isVip) {
                        mPresenter.superLike(topPicks, "verified");
                        mVerifiedAdapter.removeItemByUserHxUserName(topPicks.getUser().getHxUserName());
                        reloadDataAfterResetView("verified");
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });
    }

    /**
     * Sets shorter item animations in milliseconds: 100 for change and remove, and 200 for the
     * move that closes the gap after a removal.
     */
    private void setItemAnimatorDuration() {
        mRecentlyRlv.getItemAnimator().setChangeDuration(100);
        mRecentlyRlv.getItemAnimator().setMoveDuration(200);
        mRecentlyRlv.getItemAnimator().setRemoveDuration(100);

        mNewRlv.getItemAnimator().setChangeDuration(100);
        mNewRlv.getItemAnimator().setMoveDuration(200);
        mNewRlv.getItemAnimator().setRemoveDuration(100);

        mVerifiedRlv.getItemAnimator().setChangeDuration(100);
        mVerifiedRlv.getItemAnimator().setMoveDuration(200);
        mVerifiedRlv.getItemAnimator().setRemoveDuration(100);
    }

    /**
     * The placeholder carries the card's name, age, id, avatar and hx name, with an empty gender
     * and zeros in the three numeric fields. FakeMatchStatus is built from 2 and the presenter's
     * current like total.
     */
    private Intent buildSeeDetailPlaceholderData(TopPicksResp.TopPicks topPicks) {
        Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
        intent.putExtra("KEY_PLACEHOLDER_DATA",
                new ProfilePlaceholderData(
                        topPicks.getUser().getNickname(),
                        topPicks.getUser().getAge(),
                        "",
                        0, 0, 0,
                        topPicks.getUser().getUserId(),
                        topPicks.getUser().getAvatarUrl(),
                        topPicks.getUser().getHxUserName()));

        intent.putExtra("KEY_FAKE_MATCH_STATUS", new FakeMatchStatus(2, mPresenter.currentLikeTotal()));
        return intent;
    }

    /**
     * With loadMore the new cards are appended and only their range is reported. For example, 10
     * cards plus 5 new gives size 15, so the insert starts at 15 - 5 = 10 with count 5. Otherwise
     * the data is replaced and fully refreshed. Each success also ends the refresh, switches to
     * CONTENT and shows the section.
     */
    @Override
    public void onRecentlyLoadSuccess(List<TopPicksResp.TopPicks> mRecentlyDataList, boolean loadMore) {
        mEmptySrl.finishRefresh();
        List<TopPicksResp.TopPicks> data = mRecentlyAdapter.getData();
        if (loadMore) {
            data.addAll(mRecentlyDataList);
            mRecentlyAdapter.notifyItemRangeInserted(data.size() - mRecentlyDataList.size(), mRecentlyDataList.size());
        } else {
            data.clear();
            data.addAll(mRecentlyDataList);
            mRecentlyAdapter.notifyDataSetChanged();
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        mRecentlyCl.setVisibility(View.VISIBLE);
        // The current height becomes the minimum, so the row does not shrink below it when cards
        // are later removed.
        mRecentlyRlv.setMinimumHeight(mRecentlyRlv.getHeight());
    }

    @Override
    public void onNewLoadSuccess(List<TopPicksResp.TopPicks> mNewData, boolean loadMore) {
        mEmptySrl.finishRefresh();
        List<TopPicksResp.TopPicks> data = mNewAdapter.getData();
        if (loadMore) {
            data.addAll(mNewData);
            mNewAdapter.notifyItemRangeInserted(data.size() - mNewData.size(), mNewData.size());
        } else {
            data.clear();
            data.addAll(mNewData);
            mNewAdapter.notifyDataSetChanged();
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        mNewCl.setVisibility(View.VISIBLE);
        // Same height pinning for the new list, read immediately.
        mNewRlv.setMinimumHeight(mNewRlv.getHeight());

    }

    @Override
    public void onVerifiedLoadSuccess(List<TopPicksResp.TopPicks> mVerifiedData, boolean loadMore) {
        mEmptySrl.finishRefresh();
        List<TopPicksResp.TopPicks> data = mVerifiedAdapter.getData();
        if (loadMore) {
            data.addAll(mVerifiedData);
            mVerifiedAdapter.notifyItemRangeInserted(data.size() - mVerifiedData.size(), mVerifiedData.size());
        } else {
            data.clear();
            data.addAll(mVerifiedData);
            mVerifiedAdapter.notifyDataSetChanged();
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        mVerifiedCl.setVisibility(View.VISIBLE);
        // For the verified list the height is read 300 ms later on the UI thread rather than right
        // away.
        ThreadUtils.runOnUiThreadDelayed(() -> mVerifiedRlv.setMinimumHeight(mVerifiedRlv.getHeight()), 300);

    }

    /**
     * After a failure, a section stays visible only if it still holds cards from an earlier load.
     */
    @Override
    public void onRecentlyLoadFailed() {
        mEmptySrl.finishRefresh();
        mRecentlyCl.setVisibility(mRecentlyAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNewLoadFailed() {
        mEmptySrl.finishRefresh();
        mNewCl.setVisibility(mNewAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVerifiedLoadFailed() {
        mEmptySrl.finishRefresh();
        mVerifiedCl.setVisibility(mVerifiedAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }


    /**
     * Builds the chat object from the matched card and opens the match screen. Gender, province,
     * district and city are set to -1, and only the id, name, avatar, age and hx user id come from
     * the card.
     */
    @Override
    public void matchedSuccess(TopPicksResp.TopPicks currentMatchSuccessData) {
        ChatObjInfo item = new ChatObjInfo();
        item.setSysUserId(currentMatchSuccessData.getUserId());
        item.setGender(-1);
        item.setNickName(currentMatchSuccessData.getUser().getNickname());
        item.setAvatar(currentMatchSuccessData.getUser().getAvatarUrl());
        item.setProvince(-1L);
        item.setDistrict(-1L);
        item.setCity(-1L);
        item.setAge(currentMatchSuccessData.getUser().getAge());
        item.setHxUserId(currentMatchSuccessData.getUser().getHxUserName());

        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", item);
        startActivity(intent);
    }

    /**
     * Shows the super-like result sheet with its default texts; its only button just closes it.
     */
    @Override
    public void superLikeSuccess(TopPicksResp.TopPicks topPicks) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {

                        ImageView mPhotoIv = v.findViewById(R.id.mPhotoIv);
                        Glide.with(requireContext()).load(topPicks.getUser().getAvatarUrl()).centerCrop().transform(new RoundedCorners(ConvertUtils.dp2px(8))).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoIv);
                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        mGotItTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .show();
    }

    /**
     * Uses the same layout with the connected title, a message naming the user and a check-it-out
     * button. Closing it by any path opens the match screen through matchedSuccess.
     */
    @Override
    public void superLikeMatchedSuccess(TopPicksResp.TopPicks topPicks) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {

                        ImageView mPhotoIv = v.findViewById(R.id.mPhotoIv);
                        Glide.with(requireContext()).load(topPicks.getUser().getAvatarUrl()).centerCrop().transform(new RoundedCorners(ConvertUtils.dp2px(8))).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoIv);
                        TextView mResultTitleTv = v.findViewById(R.id.mResultTitleTv);
                        mResultTitleTv.setText(getString(R.string.you_re_connected));
                        TextView mResultMsgTv = v.findViewById(R.id.mResultMsgTv);
                        mResultMsgTv.setText(getString(R.string.use_super_like_match_msg, topPicks.getUser().getNickname()));

                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        mGotItTv.setText(getString(R.string.check_it_out));

                        mGotItTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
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
                        matchedSuccess(topPicks);
                    }
                })
                .show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        // When interests changed, every list is emptied and reloaded, and the exposure strip is
        // fetched again.
        if (event.isChangeInterested()) {

            // Each count is taken before clearing, so the removal notice covers the old items; for
            // example, 7 cards gives notifyItemRangeRemoved(0, 7). Reading the size after clear
            // would report 0.
            int mRecentlyDataCount = mRecentlyAdapter.getData().size();
            mRecentlyAdapter.getData().clear();
            mRecentlyAdapter.notifyItemRangeRemoved(0, mRecentlyDataCount);

            int mNewDataCount = mNewAdapter.getData().size();
            mNewAdapter.getData().clear();
            mNewAdapter.notifyItemRangeRemoved(0, mNewDataCount);

            int mVerifiedDataCount = mVerifiedAdapter.getData().size();
            mVerifiedAdapter.getData().clear();
            mVerifiedAdapter.notifyItemRangeRemoved(0, mVerifiedDataCount);

            mPresenter.getRecentlyActiveTopPicks(false);
            mPresenter.getNewTopPicks(false);
            mPresenter.getVerifiedTopPicks(false);

            // The stored last exposure refresh time is reset to 0 before the exposure fetch is
            // forced.
            Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
            mViewModel.getTopExposure(true, "outside");
        }

        // Runs for every update event, with or without an interest change. It sets the adapter's
        // own avatar URL and redraws only the first entry whose user id is the current user's.
        UserDetail mUserDetail = FastUserUtil.getInstance().getUserDetail();
        mExposureAdapter.setMySelfAvatarUrl(mUserDetail.getAvatar());
        for (int i = 0; i < mViewModel.topExposure.size(); i++) {
            if (mViewModel.topExposure.get(i).getUserId() == mUserDetail.getId()) {
                mExposureAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Applies fresh data for one list, posted from elsewhere with a type of "active", "new" or
     * "verified". A null or empty list clears and hides that section. If the other two are also
     * empty, all sections are hidden, the state goes EMPTY and all three results are set to 3;
     * otherwise only this list's result is set to 3. Posting the value reruns the mApiCallResult
     * observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestDataEvent(LatestTopPicks latestTopPicksData) {
        String type = latestTopPicksData.getType();
        List<TopPicksResp.TopPicks> latestTopPicks = latestTopPicksData.getLatestTopPicks();
        TopPicksPresenter.ApiCallResult apiResult = mPresenter.mApiCallResult.getValue();

        switch (type) {
            case "active":
                if (latestTopPicks == null || latestTopPicks.isEmpty()) {
                    mRecentlyAdapter.getData().clear();
                    mRecentlyCl.setVisibility(View.GONE);
                    if (mNewAdapter.getData().isEmpty() && mVerifiedAdapter.getData().isEmpty()) {
                        mNewCl.setVisibility(View.GONE);
                        mVerifiedCl.setVisibility(View.GONE);
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (apiResult != null) {
                            apiResult.setRecentlyResult(3);
                            apiResult.setNewResult(3);
                            apiResult.setVerifiedResult(3);
                        }
                    } else {
                        if (apiResult != null) {
                            apiResult.setRecentlyResult(3);
                        }
                    }
                    mPresenter.mApiCallResult.postValue(apiResult);

                } else {
                    // Non-empty data replaces the list with a full refresh; section visibility is
                    // left as it was.
                    mRecentlyAdapter.getData().clear();
                    mRecentlyAdapter.getData().addAll(latestTopPicks);
                    mRecentlyAdapter.notifyDataSetChanged();
                }
                break;
            case "new":
                if (latestTopPicks == null || latestTopPicks.isEmpty()) {
                    mNewAdapter.getData().clear();
                    mNewCl.setVisibility(View.GONE);
                    if (mRecentlyAdapter.getData().isEmpty() && mVerifiedAdapter.getData().isEmpty()) {
                        mVerifiedCl.setVisibility(View.GONE);
                        mRecentlyCl.setVisibility(View.GONE);
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (apiResult != null) {
                            apiResult.setRecentlyResult(3);
                            apiResult.setNewResult(3);
                            apiResult.setVerifiedResult(3);
                        }
                    } else {
                        if (apiResult != null) {
                            apiResult.setNewResult(3);
                        }
                    }

                    mPresenter.mApiCallResult.postValue(apiResult);
                } else {
                    // Same replacement for the new list.
                    mNewAdapter.getData().clear();
                    mNewAdapter.getData().addAll(latestTopPicks);
                    mNewAdapter.notifyDataSetChanged();
                }
                break;
            case "verified":
                if (latestTopPicks == null || latestTopPicks.isEmpty()) {
                    mVerifiedAdapter.getData().clear();
                    mVerifiedCl.setVisibility(View.GONE);
                    if (mRecentlyAdapter.getData().isEmpty() && mNewAdapter.getData().isEmpty()) {
                        mNewCl.setVisibility(View.GONE);
                        mRecentlyCl.setVisibility(View.GONE);
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (apiResult != null) {
                            apiResult.setRecentlyResult(3);
                            apiResult.setNewResult(3);
                            apiResult.setVerifiedResult(3);
                        }
                    } else {
                        if (apiResult != null) {
                            apiResult.setVerifiedResult(3);
                        }
                    }
                    mPresenter.mApiCallResult.postValue(apiResult);
                } else {
                    // Same replacement for the verified list.
                    mVerifiedAdapter.getData().clear();
                    mVerifiedAdapter.getData().addAll(latestTopPicks);
                    mVerifiedAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discover_toppicks;
    }


    /**
     * Returns 0 before the adapters exist and for any unknown type, so it can be called before
     * initView has run.
     */
    @Override
    public int getCurrentDataCount(String type) {
        switch (type) {
            case "active":
                return mRecentlyAdapter != null ? mRecentlyAdapter.getData().size() : 0;
            case "new":
                return mNewAdapter != null ? mNewAdapter.getData().size() : 0;
            case "verified":
                return mVerifiedAdapter != null ? mVerifiedAdapter.getData().size() : 0;
            default:
                return 0;
        }
    }

    /**
     * pageType uses the 1/2/3 adapter codes. The card is removed, then every section that is now
     * empty is hidden. When all three are empty, VIP users get LOADING and a reload of all three
     * lists, while non-VIP users get EMPTY.
     */
    private void deleteDataAndPreLoadCheck(int pageType, String hxUserName) {
        switch (pageType) {
            case 1:
                mRecentlyAdapter.removeItemByUserHxUserName(hxUserName);
                break;
            case 2:
                mNewAdapter.removeItemByUserHxUserName(hxUserName);
                break;
            case 3:
                mVerifiedAdapter.removeItemByUserHxUserName(hxUserName);
                break;
            default:
                break;
        }

        int mRecentlyDataCount = mRecentlyAdapter.getItemCount();
        int mNewDataCount = mNewAdapter.getItemCount();
        int mVerifiedDataCount = mVerifiedAdapter.getItemCount();

        if (mRecentlyDataCount == 0) {
            mRecentlyCl.setVisibility(View.GONE);
        }

        if (mNewDataCount == 0) {
            mNewCl.setVisibility(View.GONE);
        }

        if (mVerifiedDataCount == 0) {
            mVerifiedCl.setVisibility(View.GONE);
        }

        if (mRecentlyDataCount == 0 && mNewDataCount == 0 && mVerifiedDataCount == 0) {
            if (FastUserUtil.getInstance().isVip()) {
                this.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                mPresenter.getNewTopPicks(false);
                mPresenter.getVerifiedTopPicks(false);
                mPresenter.getRecentlyActiveTopPicks(false);
            } else {
                this.mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }
    }

    /**
     * True only when all three adapters hold no cards.
     */
    @Override
    public boolean isAllEmpty() {
        return mNewAdapter.getData().isEmpty() && mRecentlyAdapter.getData().isEmpty() && mVerifiedAdapter.getData().isEmpty();
    }

    /**
     * Lets the caller set the screen state directly.
     */
    @Override
    public void setViewStatusByPreLoad(MultiStateView.ViewState viewState) {
        mMultiStateView.setViewState(viewState);
    }

    /**
     * Unregisters from EventBus and detaches both callbacks from the ViewModel's list, so later
     * list changes no longer reach this fragment's adapter and views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAdapterNotifier != null) {
            mViewModel.topExposure.removeOnListChangedCallback(mAdapterNotifier);
        }
        if (mEmptyViewCallback != null) {
            mViewModel.topExposure.removeOnListChangedCallback(mEmptyViewCallback);
        }
    }

    private boolean isAddedExposure() {
        return false;
    }

    @Override
    public void likeSuccess(InteractiveBean interactiveBean) {

    }

    /**
     * Opens the detail screen and reads back what the user did there. parseResult also passes the
     * returned fake liked total to the presenter when present, with -1 meaning absent. A RESULT_OK
     * with data yields the interaction record, and anything else yields null.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                int fakeLikedTotal = intent.getIntExtra("KEY_FAKE_LIKED_TOTAL", -1);
                if (fakeLikedTotal != -1) {
                    mPresenter.initTotalLikeCount(fakeLikedTotal);
                }
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }
    }, data -> {
        // 查看详情返回的互动结果
        if (data == null) {
            return;
        }

        // A record without an hx user id cannot be matched to a card, so it is ignored.
        String hxUserId = data.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }
        TopPicksResp.TopPicks currentData = null;

        String type = "";
        List<TopPicksResp.TopPicks> allDataList = null;

        // Chooses the list by the recorded code; any other code leaves allDataList null and the
        // result is dropped.
        switch (mSeeDetailType) {
            case 1:
                allDataList = mRecentlyAdapter.getData();
                type = "active";
                break;
            case 2:
                allDataList = mNewAdapter.getData();
                type = "new";
                break;
            case 3:
                allDataList = mVerifiedAdapter.getData();
                type = "verified";
                break;
        }

        if (allDataList == null) return;
        // Finds the viewed card by hx name; if it is already gone, nothing changes.
        for (TopPicksResp.TopPicks dataItem : allDataList) {
            if (dataItem.getUser().getHxUserName().equals(hxUserId)) {
                currentData = dataItem;
                break;
            }
        }

        if (currentData == null) return;

        boolean isBlock = data.block;
        boolean isNope = data.nope;
        boolean isLike = data.like;
        boolean isMatched = data.matched;
        boolean isSuperLike = data.superLike;

        // Any one of block, nope, like, matched or super-like removes the card and asks the
        // presenter to check preloading for that list type. Viewing without acting keeps the card.
        if (isBlock || isNope || isLike || isMatched || isSuperLike) {

            deleteDataAndPreLoadCheck(mSeeDetailType, hxUserId);
            mPresenter.preLoadDataCheck(type);

        }
    });

    /**
     * Turns a feature id into the VIP screen intent. The result becomes 1 for RESULT_OK and 0
     * otherwise, and on 1 all three adapters refresh their VIP status.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(getContext(), VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode != Activity.RESULT_OK ? 0 : 1;
        }
    }, code -> {
        if (code != 1) {
            return;
        }
        mNewAdapter.refreshVipStatus();
        mRecentlyAdapter.refreshVipStatus();
        mVerifiedAdapter.refreshVipStatus();


    });

    /**
     * Receives the FinishAction from the more screen. Its swiped count under
     * KEY_FAKE_MATCH_SWIPED_COUNT, with -1 meaning absent, replaces the presenter's total like
     * count.
     */
    private final ActivityResultLauncher<Intent> mMoreDataLauncher = registerForActivityResult(new ActivityResultContract<Intent, FinishAction>() {

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            return (resultCode == Activity.RESULT_OK && intent != null) ? intent.getParcelableExtra("KEY_FINISH_ACTION") : null;
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }
    }, roundResult -> {
        if (roundResult == null) {
            return;
        }

        int swipedLikeCount = roundResult.getInt("KEY_FAKE_MATCH_SWIPED_COUNT", -1);
        if (swipedLikeCount != -1) {
            mPresenter.setTotalLikeCount(swipedLikeCount);
        }
    });


    /**
     * On RESULT_OK, parseResult first writes the returned own status into the ViewModel, creating
     * it (expire time first, then exposure time) or updating the existing one. It then returns the
     * returned exposure list, and the callback passes that list to the adapter's setList.
     */
    private final ActivityResultLauncher<Intent> mExposureLauncher = registerForActivityResult(new ActivityResultContract<Intent, ArrayList<ExposureResp.Exposure>>() {
        @Override
        public ArrayList<ExposureResp.Exposure> parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {

                AddExposureResp myselfExposure = intent.getParcelableExtra("KEY_LATEST_EXPOSURE_MYSELF_STATUS");
                if (myselfExposure != null) {
                    if (mViewModel.mCurrentExposureStatus == null) {
                        mViewModel.mCurrentExposureStatus = new AddExposureResp(myselfExposure.getExpireTime(), myselfExposure.getExposureTime());
                    } else {
                        mViewModel.mCurrentExposureStatus.setExposureTime(myselfExposure.getExposureTime());
                        mViewModel.mCurrentExposureStatus.setExpireTime(myselfExposure.getExpireTime());
                    }
                }


                return intent.getParcelableArrayListExtra("KEY_LATEST_EXPOSURE");
            }
            return null;
        }

        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }
    }, exposures -> {
        if (exposures == null) {
            return;
        }
        mExposureAdapter.setList(exposures);
    });

    /**
     * Sends the plan to the coins screen and, on RESULT_OK, reads back the new exposure status. A
     * non-null status becomes the ViewModel's current status, the countdown opens for it, and the
     * confirm sheet is closed if one was built.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher = registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
        @Override
        public Intent createIntent(@NonNull Context context, ExposureResp.ExposurePlan input) {
            Intent intent = new Intent(getContext(), CoinsDialogActivity.class);
            intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", input);
            return intent;
        }

        @Override
        public AddExposureResp parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
            }
            return null;
        }
    }, myExposureStatus -> {
        if (myExposureStatus == null) {
            return;
        }
        mViewModel.mCurrentExposureStatus = myExposureStatus;

        showAlreadyExposureDialog(mViewModel.mCurrentExposureStatus.getExposureTime(), mViewModel.mCurrentExposureStatus.getExpireTime());

        if( addExposureDialog != null) {
            addExposureDialog.dismiss();
        }
    });



}
