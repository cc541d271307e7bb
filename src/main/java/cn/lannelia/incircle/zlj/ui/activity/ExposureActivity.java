/*
 * Shows a pull-to-refresh list of exposure entries and lets the user start their own exposure by
 * spending coins on a plan. initObserver requests the first page; the view model's observable list
 * topExposure feeds the adapter through a change callback registered in initView and removed in
 * onDestroy. A tap on the type 1 item goes through a chain of checks that ends in a countdown,
 * retry toast, private-mode hint or coin confirmation dialog, and the view model's
 * addExposureResult codes pick among the same dialogs. The own exposure status and the plan list
 * are held on the view model and read by both paths. Refresh and paging are gated on the cached
 * VIP flag, and finish hands the newest entries back to the caller.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.common.QuickAdapterChangedNotifier;
import cn.lannelia.incircle.zlj.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.lannelia.incircle.zlj.repository.impl.UserRepositoryImpl;
import cn.lannelia.incircle.zlj.ui.adapter.ExposureAdapter;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.viewmodel.ExposureViewModel;
import cn.lannelia.incircle.zlj.viewmodel.factory.InteractiveRepositoryVMFactory;
import cn.lannelia.incircle.zlj.widget.ExposureItemDecoration;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光功能页面
 */
public class ExposureActivity extends BaseMvvmActivity<ExposureViewModel> {
    /**
     * Keys of the result intent built in finish: the first holds up to 21 list entries, the second
     * the user's own exposure status when one is known.
     */
    public static final String KEY_LATEST_EXPOSURE = "KEY_LATEST_EXPOSURE";
    public static final String KEY_LATEST_EXPOSURE_MYSELF_STATUS = "KEY_LATEST_EXPOSURE_MYSELF_STATUS";


    private SmartRefreshLayout mExposureSrl;
    /**
     * Read in initView and read again when the VIP screen returns; it decides whether
     * pull-to-refresh is enabled and whether load-more fetches a page or opens the VIP screen.
     */
    private boolean isVip;//用来记录是否是vip用户

    /**
     * Both views belong to the countdown dialog and are reassigned on each onBind; the runnable
     * writes to them once a second while the dialog is shown.
     */
    private CircularProgressBar mTimeCpb;//用来进度条的view
    private TextView mExposureEndTimeTv;//用来显示剩余时间的view

    /**
     * Non-null only between building the countdown dialog and its dismissal; the countdown
     * runnable checks it to know when to stop ticking.
     */
    private CustomDialog alreadyExposureDialog;
    /**
     * Kept in a field so onDestroy can unregister it from the view model's list, which is retained
     * across recreation and would otherwise keep a reference to this adapter.
     */
    private ObservableList.OnListChangedCallback mAdapterNotifier;


    /**
     * Opens the VIP screen with the input as the FEATURE_ID extra (1 from load-more, 8 from the
     * countdown dialog's OK button). The parsed 1/0 result is ignored: the callback always
     * re-reads VIP status, so refresh follows the current status however the screen was closed.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(ExposureActivity.this, VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != RESULT_OK) {
                return 0;
            }
            return 1;
        }
    }, result -> {
        isVip = FastUserUtil.getInstance().isVip();
        //vip用户可以刷新。非vip用户不能刷新
        mExposureSrl.setEnableRefresh(isVip);
    });


    /**
     * Opens the coin purchase screen with the chosen plan. parseResult returns the parcelable
     * exposure result only on RESULT_OK with data and null otherwise, and the callback does
     * nothing on null.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher = registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ExposureResp.ExposurePlan input) {
            Intent intent = new Intent(ExposureActivity.this, CoinsDialogActivity.class);
            intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", input);
            return intent;
        }

        @Override
        public AddExposureResp parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
            }

            return null;
        }
    }, mCurrentExposureStatus -> {
        if (mCurrentExposureStatus == null) {
            return;
        }
        // Stored before the dialog opens so a later tap on the add item sees the running exposure
        // and shows the countdown instead of the confirm dialog.
        mViewModel.mCurrentExposureStatus = mCurrentExposureStatus;
        showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());
    });


    @Override
    public void initView(Bundle savedInstanceState) {
        // Pushes the title bar below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.mTitleBarCl));
        TextView titleTv = findViewById(R.id.mTitleTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        titleTv.setText(R.string.add_exposure);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mExposureSrl = findViewById(R.id.mExposureSrl);
        RecyclerView exposureRlv = findViewById(R.id.mExposureRlv);


        isVip = FastUserUtil.getInstance().isVip();


        exposureRlv.addItemDecoration(new ExposureItemDecoration(SizeUtils.dp2px(16), SizeUtils.dp2px(10), 10));
        // The adapter is built on the view model's list itself; the notifier below forwards that
        // list's changes to the adapter so updates from the view model redraw the rows.
        ExposureAdapter adapter = new ExposureAdapter(mViewModel.topExposure);
        exposureRlv.setAdapter(adapter);


        mAdapterNotifier = new QuickAdapterChangedNotifier<>(adapter);
        mViewModel.topExposure.addOnListChangedCallback(mAdapterNotifier);
        //初始化添加曝光的视图数据
        mViewModel.buildAddExposureViewData();

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ExposureActivity.this.finish();
            }
        });

        // Only refresh is gated here; the load-more listener is set for every user and does the
        // VIP check itself.
        mExposureSrl.setEnableRefresh(isVip);
        mExposureSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //vip用户可以上滑翻页
                //非vip用户，不能上滑翻页
                if (isVip) {
                    // Refresh passes true and load-more passes false, both with the same "inside"
                    // argument.
                    mViewModel.getTopExposure(false, "inside");
                } else {
                    // No request is made for non-VIP users, so the footer is stopped here;
                    // otherwise it would keep spinning until the isLoading observer fires.
                    mExposureSrl.finishLoadMore();
                    mVipLauncher.launch(1);
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mViewModel.getTopExposure(true, "inside");
            }
        });

        adapter.addChildClickViewIds(R.id.mHeadCiv, R.id.mAddExposureLav);
        adapter.setOnItemChildClickListener((baseAdapter, childView, position) -> {
            // The listener fires for both registered child views; items of type 1 take the
            // own-exposure path and all others open a profile.
            ExposureResp.Exposure item = adapter.getItem(position);
            if (item.getType() == 1) {
                AddExposureResp mCurrentExposureStatus = mViewModel.mCurrentExposureStatus;
                List<ExposureResp.ExposurePlan> exposurePlans = mViewModel.exposurePlans;

                // With no own status loaded yet, a retry toast is shown and the first page is
                // reloaded instead of continuing.
                if (mCurrentExposureStatus == null) {
                    ErrorToast.show(this, getString(R.string.retry_exposure));
                    mViewModel.getTopExposure(true, "inside");
                    return;
                }
                // The checks run in order: running exposure shows the countdown, no plans means
                // retry, private mode 2 shows the hint, and otherwise the first plan is confirmed.
                // Example: expireTime 2000 with server time 1400 is still running, so the
                // countdown opens with 600 left.
                long expireTime = mCurrentExposureStatus.getExpireTime();
                long exposureTime = mCurrentExposureStatus.getExposureTime();

                //判断自己的曝光是否仍在进行
                if (expireTime > App.getInstance().getCurrentServerTime()) {
                    //未结束则弹框显示剩余时间
                    showAlreadyExposureDialog(exposureTime, expireTime);
                    return;
                }

                //没有曝光计划时提示重试并重新刷新
                if (exposurePlans == null || exposurePlans.isEmpty()) {
                    ErrorToast.show(this, getString(R.string.retry_exposure));
                    mViewModel.getTopExposure(true, "inside");
                    return;
                }

                // Private mode value 2 blocks starting an exposure; the hint dialog offers to
                // switch it off.
                if (FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2) {
                    showPrivateModeHintDialog();
                    return;
                }

                //显示确认曝光使用金币的dialog
                showExposureConfirmDialog(exposurePlans.get(0));
            } else {
                //点击的是自己，进入个人资料页
                if (item.getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                    // The user's own entry opens their own profile page rather than the detail
                    // page.
                    startActivity(new Intent(this, MeProfileActivity.class));
                } else {
                    //跳转到详情页
                    Intent intent = new Intent(this, ProfileDetailActivity.class);
                    // Gender 1 gives the boy label; any other value gives the girl label.
                    String genderLabel = getString(item.getUser().getGender() == 1 ? R.string.boy : R.string.girl);
                    // Passes nickname, age, gender label, user id, avatar URL and hx name from the
                    // list item; the three long fields in between are 0.
                    intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(item.getUser().getNickName(), item.getUser().getAge(), genderLabel, 0L, 0L, 0L, item.getUserId(), item.getUser().getAvatarUrl(), item.getUser().getHxUserName()));
                    startActivity(intent);
                }
            }
        });

        // Result codes 1 and 101 show the countdown from the stored own status (nothing if it is
        // null), 103 opens the buy-coins dialog for the first plan (nothing if there are no
        // plans), 104 shows the private-mode hint, and any other code toasts the message carried
        // in second.
        mViewModel.addExposureResult.observe(this, pair -> {
            switch (pair.first) {
                //曝光成功或已在曝光中
                case 1:
                case 101:
                    AddExposureResp mCurrentExposureStatus = mViewModel.mCurrentExposureStatus;
                    if (mCurrentExposureStatus == null) {
                        return;
                    }
                    showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(), mCurrentExposureStatus.getExpireTime());
                    break;
                case 103:
                    if (mViewModel.exposurePlans == null || mViewModel.exposurePlans.isEmpty()) {
                        return;
                    }
                    showBuyCoinsDialog(mViewModel.exposurePlans.get(0));
                    break;
                case 104:
                    showPrivateModeHintDialog();
                    break;
                default:
                    ErrorToast.show(this, pair.second);
                    break;
            }
        });
    }

    /**
     * 提醒当前用户是否关闭私密模式的弹框
     */
    public void showPrivateModeHintDialog() {
        // The dialog cannot be cancelled, so only its two buttons close it; the turn-off button
        // triggers switchPrivateMode, whose result is observed in initObserver.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView turnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView noThanksTv = v.findViewById(R.id.mNoThanksTv);
                turnOffTv.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    mViewModel.switchPrivateMode();
                });

                noThanksTv.setOnClickListener(view12 -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }

    @Override
    public void initObserver() {
        super.initObserver();
        // removeObservers drops every isLoading observer tied to this activity, including any
        // added by super.initObserver, so only the observer below runs.
        mViewModel.getTopExposure(true, "inside");
        mViewModel.isLoading.removeObservers(this);
        mViewModel.isLoading.observe(this, aBoolean -> {
            if (mLoading == null) {
                return;
            }
            // When loading ends, both the refresh and load-more indicators are stopped, since
            // either one may have started the request.
            if (!aBoolean) {
                mExposureSrl.finishLoadMore();
                mExposureSrl.finishRefresh();
                mLoading.dismissLoading();
            }

        });
        //在曝光页面关闭私密模式后提示已关闭隐私模式
        mViewModel.switchPrivateModeResult.observe(this, integer -> {
            if (integer == null) {
                return;
            }

            // Only a result of 1 produces the toast; other values are ignored.
            if (integer == 1) {
                mViewModel.toastMsg.postValue(getString(R.string.private_has_been_closed));
            }
        });
    }


    @Override
    public ExposureViewModel initViewModel() {
        // ViewModelProvider returns the same instance across recreation, so setUserRepository runs
        // again on the retained view model each time the activity is recreated.
        ExposureViewModel exposureViewModel = new ViewModelProvider(this, new InteractiveRepositoryVMFactory(new InteractiveRepositoryRemoteImpl())).get(ExposureViewModel.class);
        exposureViewModel.setUserRepository(new UserRepositoryImpl());
        return exposureViewModel;
    }

    @Override
    public void finish() {
        //向上个页面传递最新的曝光数据
        if (mViewModel.firstLoadSuccess) {

            ObservableList<ExposureResp.Exposure> topExposure = mViewModel.topExposure;

            // A new ArrayList is needed because putParcelableArrayListExtra takes an ArrayList,
            // while subList returns a view of the list.
            ArrayList<ExposureResp.Exposure> latestExposure = new ArrayList<>();
            if (topExposure.size() > 21) {
                latestExposure.addAll(topExposure.subList(0, 21));
            } else {
                latestExposure.addAll(topExposure);
            }

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(KEY_LATEST_EXPOSURE, latestExposure);

            if (mViewModel.mCurrentExposureStatus != null) {
                intent.putExtra(KEY_LATEST_EXPOSURE_MYSELF_STATUS, mViewModel.mCurrentExposureStatus);
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Shows the running exposure's remaining time and ticks once a second through a Handler on the
     * calling thread's looper. Times are in seconds: with exposureTime 1800, expire 2000 and
     * server time 1400, the bar shows 600 of 1800 and the text gets 600000 ms. When the expiry is
     * reached, the dialog closes and the own exposure is removed from the view model.
     */
    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {
        final Handler mHandler = new Handler();
        final Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the loop without reposting once the dialog has been dismissed, since
                // onDismiss clears the field.
                if (alreadyExposureDialog == null || !alreadyExposureDialog.isShow()) {
                    return;
                }

                long currentServerTime = App.getInstance().getCurrentServerTime();
                long remainSecond = exposureExpireTime - currentServerTime;
                if (exposureExpireTime <= currentServerTime) {
                    alreadyExposureDialog.dismiss();
                    //曝光结束了，所以要重置一下
                    mViewModel.removeMySelfExposure();
                    return;
                }

                mTimeCpb.setProgress(remainSecond);
                mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainSecond * 1000));
                mHandler.postDelayed(this, 1000);

            }
        };


        // Each call builds a new dialog and replaces the field.
        alreadyExposureDialog = CustomDialog.build();
        alreadyExposureDialog.setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);
                        ImageView closeIv = v.findViewById(R.id.mCloseIv);
                        closeIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The bar's maximum is the exposure's total duration and its progress is
                        // the time left, so it drains toward zero.
                        mTimeCpb.setProgressMax(exposureTime);
                        long currentServerTime = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(exposureExpireTime - currentServerTime);


                        mExposureEndTimeTv.setText(CountDownUtil.getInstance().getTimeStr((exposureExpireTime - currentServerTime) * 1000));
                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // The OK button closes the dialog and opens the VIP screen with
                                // feature 8.
                                mVipLauncher.launch(8);
                            }
                        });

                        // The first tick is scheduled from onBind, so the countdown starts only
                        // after the dialog's views have been assigned to the fields.
                        mHandler.postDelayed(mExposureCountDownRunnable, 1000);
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_EC262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Removes the pending tick and clears the references, so a tick already
                        // queued returns at its guard.
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                }).show();

    }

    /**
     * Shows the balance and the first plan's price. OK compares the balance with the price: if it
     * is short, the buy-coins dialog opens on top and this dialog stays open; otherwise this
     * dialog closes, loading starts and addExposure runs, with the outcome arriving through
     * addExposureResult.
     */
    private void showExposureConfirmDialog(ExposureResp.ExposurePlan exposurePlan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        // 显示当前账户的余额和本次消耗
                        float coin = FastUserUtil.getInstance().getUserDetail().getCoin();
                        ImageView closeIv = v.findViewById(R.id.mCloseIv);
                        TextView balanceTv = v.findViewById(R.id.mBalanceTv);
                        TextView consumeTv = v.findViewById(R.id.mConsumeTv);
                        TextView okTv = v.findViewById(R.id.mOkTv);


                        // The float balance is cut to an int for display, for example 12.9 shows
                        // as "12".
                        balanceTv.setText((int) coin + "");
                        consumeTv.setText(Html.fromHtml(getString(R.string.consume_confirm_hint, (int) exposurePlan.getPrice() + "金币")));


                        closeIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Compares against the balance captured when the dialog was bound,
                                // not a value re-read at tap time.
                                if (coin < exposurePlan.getPrice()) {
                                    showBuyCoinsDialog(exposurePlan);
                                } else {
                                    dialog.dismiss();
                                    mViewModel.isLoading.postValue(true);
                                    mViewModel.addExposure(exposurePlan);
                                }
                            }
                        });


                        // Runs after layout; when a navigation bar is visible, its height is added
                        // to the button's bottom margin so the full-screen bottom dialog does not
                        // place the button under the bar.
                        okTv.post(() -> {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) okTv.getLayoutParams();
                            if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(ExposureActivity.this)) {
                                layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                                okTv.setLayoutParams(layoutParams);
                            }
                        });

                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setFullScreen(true)
                .show();
    }


    /**
     * A non-cancellable bottom dialog; OK closes it and starts the coin purchase for the given
     * plan, whose result is handled by mBuyCoinLauncher's callback.
     */
    private void showBuyCoinsDialog(ExposureResp.ExposurePlan exposurePlan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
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
        }).setCancelable(false)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_33262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .show();
    }

    @Override
    protected int contentView() {
        return R.layout.activity_exposure;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model's list outlives this activity, so the callback is removed to stop it from
        // updating the destroyed adapter.
        if (mAdapterNotifier != null) {
            mViewModel.topExposure.removeOnListChangedCallback(mAdapterNotifier);
        }
    }

    @Override
    public int statusBarColor() {
        return ContextCompat.getColor(this, R.color.C_FFFFFF);
    }

}
