/*
 * Shows one category of recommended profiles as a swipeable list: new, recently active or
 * verified, chosen by an intent extra. The user can like, pass, super like or open each profile.
 * TopPicksMorePresenter loads the data and answers through onTopPicksLoadSuccess or
 * onTopPicksLoadFailed, which merge results into the adapter and move a MultiStateView between
 * loading, content, empty and error. Three result launchers open the VIP screen, the verification
 * screen and the profile detail screen, and their callbacks refresh the cards or buttons. Paging,
 * refreshing, super likes, swipes on cards with isShow other than 1, and opening such profiles all
 * depend on VIP status. On finish the swipe count goes back to the caller in a FinishAction, and
 * the current list is posted on EventBus once a load has finished.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.FakeMatchStatus;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.LatestTopPicks;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.presenter.TopPicksMorePresenter;
import cn.lannelia.incircle.zlj.presenter.contact.TopPicksMoreContact;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.TopPicksMoreAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.chat.EMMessage;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the View side of TopPicksMoreContact. initPresenter reads mDataType and mSwipedCount,
 * which onCreate fills from the intent before it calls super.onCreate.
 */
public class TopPicksMoreActivity extends BaseTitleBarActivity<TopPicksMoreContact.View, TopPicksMorePresenter>
        implements TopPicksMoreContact.View {
    /**
     * Intent extra keys read in onCreate and initView. With an empty data type or a swiped count
     * missing from the intent, onCreate finishes the activity straight away.
     */
    public static final String EXT_KEY_SWIPED_COUNT = "EXT_KEY_SWIPED_COUNT";
    public static final String EXT_KEY_DATA_TYPE = "EXT_KEY_DATA_TYPE";
    public static final String EXT_KEY_TITLE = "EXT_KEY_TITLE";
    public static final String EXT_SURPLUS_CLEAR_TOTAL = "EXT_SURPLUS_CLEAR_TOTAL";
    /**
     * Filled from EXT_SURPLUS_CLEAR_TOTAL, with 0 when the extra is absent, and exposed only
     * through surplusClearTotal().
     */
    private int mSurplusClearTotal = 0;

    /**
     * Set by a successful load, or by a failed load with code 1. finish() posts the list snapshot
     * only when this is true, so an activity closed before any answer posts nothing.
     */
    private boolean isLoadFinish = false;
    /**
     * Accepted values of EXT_KEY_DATA_TYPE. Each one selects an adapter mode and a header hint,
     * and decides whether the verify button can appear.
     */
    public final static String DATA_TYPE_NEW = "new";
    public final static String DATA_TYPE_RECENTLY_ACTIVE = "active";
    public final static String DATA_TYPE_VERIFIED = "verified";
    private TopPicksMoreAdapter mTopPicksMoreAdapter;
    private MultiStateView mMultiStateView;
    private TextView mOpenVipTv;
    private SmartRefreshLayout mLikeSrl;
    /**
     * Swipe count supplied by the caller. The intent default of -1 marks it as missing, which
     * closes the activity in onCreate.
     */
    private int mSwipedCount;

    /**
     * Builds the presenter from the data type and swipe count that onCreate already read. finish()
     * later reads the count back from the presenter through getSwipedCount().
     */
    @Override
    public TopPicksMorePresenter initPresenter() {
        return new TopPicksMorePresenter(mDataType, mSwipedCount);
    }

    /**
     * The default is replaced in onCreate by the intent extra. When that extra is empty the
     * activity finishes, so initView only runs with a non-empty value.
     */
    public String mDataType = DATA_TYPE_RECENTLY_ACTIVE;
    /**
     * Swipe callback shared by the ItemTouchHelper and the adapter's drag start hook. Its
     * OnDeleteListener decides whether a finished swipe becomes a nope, a like or a cancelled
     * swipe.
     */
    private final SwipeItemTouchHelperCallback mTopPicksMoreItemTouchHelperCallback =
            new SwipeItemTouchHelperCallback(15, 15);

    /**
     * Reads and checks the extras before super.onCreate, so the presenter and views are built from
     * intent values. An empty data type or a missing swiped count finishes the activity and
     * returns early.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mDataType = getIntent().getStringExtra(EXT_KEY_DATA_TYPE);
        if (TextUtils.isEmpty(mDataType)) {
            finish();
            return;
        }
        mSwipedCount = getIntent().getIntExtra(EXT_KEY_SWIPED_COUNT, -1);
        if (mSwipedCount == -1) {
            finish();
            return;
        }
        // A missing surplus clear total falls back to 0, unlike the swiped count, which has no
        // valid default.
        int clearTotal = getIntent().getIntExtra(EXT_SURPLUS_CLEAR_TOTAL, 0);
        mSurplusClearTotal = clearTotal;
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the title bar, the adapter for the data type, swipe and click handling, the header
     * hint and the refresh layout, then starts the first load with getData(false).
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mRightIv = findViewById(R.id.mRightIv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        ImageView mLineIv = findViewById(R.id.mLineIv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        CoordinatorLayout mContentCl = findViewById(R.id.mContentCl);
        AppBarLayout mAppBarLayout = findViewById(R.id.mAppBarLayout);
        TextView mHeadTextTv = findViewById(R.id.mHeadTextTv);
        ConstraintLayout mContentListCl = findViewById(R.id.mContentListCl);
        mLikeSrl = findViewById(R.id.mLikeSrl);
        RecyclerView mLikeRlv = findViewById(R.id.mLikeRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        // Adapter mode follows the data type: new uses 2, recently active uses 1 and verified uses
        // 3. Only the verified list can show the right-hand verify button; the other two hide it.
        switch (mDataType) {
            case DATA_TYPE_NEW://new friends
                mTopPicksMoreAdapter = new TopPicksMoreAdapter(2);
                mRightTv.setVisibility(View.GONE);
                break;
            case DATA_TYPE_RECENTLY_ACTIVE:
                mTopPicksMoreAdapter = new TopPicksMoreAdapter(1);
                mRightTv.setVisibility(View.GONE);
                break;
            case DATA_TYPE_VERIFIED:
                mTopPicksMoreAdapter = new TopPicksMoreAdapter(3);
                // The button shows only for verify status 0 or 3. On click, status 0 first opens
                // the hint dialog, and status 3 opens the verification screen directly. The status
                // is captured once here, so the click handler uses the value from when the view
                // was built.
                int verifyState = FastUserUtil.getInstance().getUserDetail().getVerifyStatus();
                if (verifyState == 0 || verifyState == 3) {
                    mRightTv.setVisibility(View.VISIBLE);
                    mRightTv.setText(getString(R.string.verify));
                    mRightTv.setTextSize(13f);
                    mRightTv.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(7),
                            SizeUtils.dp2px(10), SizeUtils.dp2px(7));
                    mRightTv.setBackground(new DrawableCreator.Builder()
                            .setGradientColor(getColor(R.color.C_CB83FF),
                                    getColor(R.color.C_AF66FF))
                            .setGradientAngle(0)
                            .setCornersRadius(SizeUtils.dp2px(30))
                            .build());
                    mRightTv.setTextColor(getColor(R.color.C_FFFFFF));
                    mRightTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (verifyState == 0) {
                                showVerifyHintDialog();
                            } else {
                                mVerifyLauncher.launch(0);
                            }
                        }
                    });
                } else {
                    mRightTv.setVisibility(View.GONE);
                }
                break;
        }
        // The title extra is optional. Without it, the title view keeps the text it already had,
        // and only its size and the close icon change.
        String title = getIntent().getStringExtra(EXT_KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        mTitleTv.setTextSize(20);
        // The back control shows a close icon and calls the overridden finish(), so the swipe
        // count result is still set when the user leaves this way.
        mBackIv.setImageResource(R.drawable.icon_filter_black_close);
        mBackIv.setOnClickListener(view -> finish());

        // Attaching the helper to the list and passing its startSwipe to the adapter lets the
        // adapter start a swipe on a given view holder through the drag start listener.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mTopPicksMoreItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mLikeRlv);

        mTopPicksMoreAdapter.setOnDragStartListener(viewHolder -> itemTouchHelper.startSwipe(viewHolder));
        // Looks up the pick by position in the adapter's current list. A photo tap opens the
        // profile detail when the user is VIP or the pick has isShow 1, and otherwise opens the
        // VIP screen with feature 6. A super like tap needs VIP: it calls the presenter and
        // removes the card by chat user name at once, without waiting for the result. Non-VIP
        // users go to the VIP screen with feature 9.
        mTopPicksMoreAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View v, int pos) {
                List<TopPicksResp.TopPicks> mData = mTopPicksMoreAdapter.getData();
                // Guards against a click that arrives after the list has been emptied, so get(pos)
                // is never called on an empty list.
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                TopPicksResp.TopPicks topPicks = mData.get(pos);
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (v.getId() == R.id.mPhotoCiv) {//head
                    if (isVip || topPicks.getIsShow() == 1) {
                        Intent intent = buildSeeDetailPlaceholderData(topPicks);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(6);
                    }
                } else if (v.getId() == R.id.mSuperLikeIv) {
                    if (isVip) {
                        mPresenter.superLike(topPicks);
                        mTopPicksMoreAdapter.removeItemByUserHxUserName(topPicks.getUser().getHxUserName());
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });
        // Only a card with isShow 1 can be swiped away. LEFT or START counts as nope and any other
        // direction counts as like; the card is then deleted from the adapter. Any other card is
        // sent through onCancelSwipe, which restores it.
        mTopPicksMoreItemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                TopPicksResp.TopPicks picks = mTopPicksMoreAdapter.getData().get(position);
                if (picks.getIsShow() == 1) {
                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                        mPresenter.nope(picks);
                    } else {
                        mPresenter.like(picks);
                    }
                    mTopPicksMoreAdapter.deleteItem(position);
                    // When the last card is swiped away, the view switches to loading rather than
                    // empty.
                    if (mTopPicksMoreAdapter.getItemCount() == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    onCancelSwipe(position);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                mTopPicksMoreAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(6);
                }
            }
        });
        // Header hint text for each data type. It stays empty for any value outside the three
        // constants.
        String headHintText = "";
        switch (mDataType) {
            case DATA_TYPE_NEW://new friends
                headHintText = getString(R.string.new_friend_head_hint);
                break;
            case DATA_TYPE_RECENTLY_ACTIVE:
                headHintText = getString(R.string.recently_activie_head_hint);
                break;
            case DATA_TYPE_VERIFIED:
                headHintText = getString(R.string.verified_friend_head_hint);
                break;
        }
        mHeadTextTv.setText(headHintText);

        mLikeRlv.setAdapter(mTopPicksMoreAdapter);
        mLikeRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8),
                SizeUtils.dp2px(9), 0));

        // Refresh and load more reach the presenter only for VIP users. For others the spinner is
        // closed at once, since no load will end it, and the VIP screen opens instead. Load more
        // first checks that the current activity is not already VipActivityDialogStyle, so a load
        // more event fired while that screen is on top does not open a second one.
        mLikeSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (FastUserUtil.getInstance().isVip()) {
                    mPresenter.getData(true);
                } else {
                    mLikeSrl.finishLoadMore();
                    if (!App.getInstance().getCurrentActivity().getClass().getSimpleName()
                            .equals(VipActivityDialogStyle.class.getSimpleName())) {
                        mVipLauncher.launch(6);
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (FastUserUtil.getInstance().isVip()) {
                    mPresenter.getData(false);
                } else {
                    mLikeSrl.finishRefresh();
                    mVipLauncher.launch(6);
                }
            }
        });
        // First load replaces the list (isLoadMore false). Its answer arrives in
        // onTopPicksLoadSuccess or onTopPicksLoadFailed.
        mPresenter.getData(false);
        // Same guard as load more: no new VIP screen while one is already the current activity.
        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (App.getInstance().getCurrentActivity().getClass().getSimpleName()
                        .equals(VipActivityDialogStyle.class.getSimpleName())) {
                    return;
                }
                mVipLauncher.launch(6);
            }
        });
        // Retry switches to the loading view first, then reloads from the start rather than
        // appending.
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                mPresenter.getData(false);
            }
        });
    }

    /**
     * Shown for verify status 0 before the user is sent to verification. The user's own avatar
     * loads with a 250 by 250 fill resize suffix, and the default head image shows while loading
     * and on error. Go to verify dismisses the dialog and then launches the verify screen; maybe
     * later only dismisses. The dialog can be cancelled.
     */
    private void showVerifyHintDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);

                // Glide is bound to the application context, so this request is not tied to this
                // activity's lifecycle.
                Glide.with(Utils.getApp())
                        .load(FastUserUtil.getInstance().getUserDetail().getAvatar() +
                                "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.icon_head_def)
                        .placeholder(R.drawable.icon_head_def)
                        .into(mVerifyHeadCiv);
                mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Builds the profile detail intent from the pick's user: nickname, age, user id, avatar and
     * chat user name. Constructor slots with no counterpart in TopPicks get an empty string and
     * zero longs. The FakeMatchStatus carries 2 and the presenter's current like total.
     */
    private Intent buildSeeDetailPlaceholderData(TopPicksResp.TopPicks topPicks) {
        Intent intent = new Intent(this, ProfileDetailActivity.class);
        ProfilePlaceholderData data = new ProfilePlaceholderData(
                topPicks.getUser().getNickname(), topPicks.getUser().getAge(),
                "", 0L, 0L, 0L,
                topPicks.getUser().getUserId(), topPicks.getUser().getAvatarUrl(),
                topPicks.getUser().getHxUserName());
        intent.putExtra("KEY_PLACEHOLDER_DATA", data);
        intent.putExtra("KEY_FAKE_MATCH_STATUS",
                new FakeMatchStatus(2,
                        mPresenter.currentLikeTotal()));
        return intent;
    }

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started. The feature id goes to VipActivityDialogStyle as FEATURE_ID. RESULT_OK
     * maps to 1 and any other code maps to 0. Only on 1 does the adapter refresh its VIP state and
     * the open VIP button follow the current VIP status.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer featureId) {
            Intent intent = new Intent(TopPicksMoreActivity.this,
                    VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", featureId);
            return intent;
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            return i == Activity.RESULT_OK ? 1 : 0;
        }
    }, new ActivityResultCallback<Integer>() {
        @Override
        public void onActivityResult(Integer result) {
            if (result != 1) {
                return;
            }
            mTopPicksMoreAdapter.refreshVipStatus();
            mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        }
    });

    /**
     * The integer input is ignored: launch(0) and launch(1) both open VerifyActivity. On success,
     * the locally stored user detail decides again whether the verify button shows, using the same
     * 0 or 3 rule as initView. A null local detail leaves the button as it is.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer featureId) {
            return new Intent(TopPicksMoreActivity.this,
                    VerifyActivity.class);
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            return i == Activity.RESULT_OK ? 1 : 0;
        }
    }, new ActivityResultCallback<Integer>() {
        @Override
        public void onActivityResult(Integer result) {
            if (result != 1) {
                return;
            }
            UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
            if (userDetailByLocal == null) {
                return;
            }
            int verifyStatus = userDetailByLocal.getVerifyStatus();
            if (verifyStatus == 0 || verifyStatus == 3) {
                mRightTv.setVisibility(View.VISIBLE);
            } else {
                mRightTv.setVisibility(View.GONE);
            }
        }
    });

    /**
     * Passes the prepared detail intent through unchanged. parseResult returns null unless the
     * result is RESULT_OK with data. Before that, it pushes KEY_FAKE_LIKED_TOTAL into the
     * presenter whenever the value is not -1, so the like total updates even when no interaction
     * record comes back.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent intent) {
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            boolean isSuccess = resultCode == Activity.RESULT_OK;
            if (!isSuccess || intent == null) {
                return null;
            }
            int totalCount = intent.getIntExtra("KEY_FAKE_LIKED_TOTAL", -1);
            if (totalCount != -1) {
                mPresenter.initTotalLikeCount(totalCount);
            }
            InteractiveRecord record = intent
                    .getParcelableExtra("KEY_INTERACTIVE_RECORD");
            return record;
        }
    }, new ActivityResultCallback<InteractiveRecord>() {
        @Override
        public void onActivityResult(InteractiveRecord interactiveRecord) {
            // A null record, an empty chat user id, or a record with none of the like, nope, super
            // like, matched or block flags changes nothing. Any of those flags removes that user's
            // card by chat user name and then calls checkCurrentDataAndLoadNewData on the
            // presenter.
            if (interactiveRecord == null) {
                return;
            }
            String hxUserId = interactiveRecord.hxUserId;
            boolean block = interactiveRecord.block;
            boolean like = interactiveRecord.like;
            boolean nope = interactiveRecord.nope;
            boolean superLike = interactiveRecord.superLike;
            boolean matched = interactiveRecord.matched;
            if (TextUtils.isEmpty(hxUserId)) {
                return;
            }
            if (like || nope || superLike || matched || block) {
                mTopPicksMoreAdapter.removeItemByUserHxUserName(hxUserId);
                mPresenter.checkCurrentDataAndLoadNewData();
            }
        }
    });

    @Override
    public int layoutId() {
        return R.layout.activity_top_picks_more;
    }


    /**
     * Closes both the refresh and the load more spinners, because either one may have started this
     * load. A refresh clears and refills the adapter list and redraws everything. Load more
     * appends and notifies only the new range: with 10 cards shown and 5 arriving, it calls
     * notifyItemRangeInserted(10, 5).
     */
    @Override
    public void onTopPicksLoadSuccess(List<TopPicksResp.TopPicks> mData, boolean isLoadMore) {
        isLoadFinish = true;
        mLikeSrl.finishRefresh();
        mLikeSrl.finishLoadMore();
        // The list returned by getData is edited directly, and the adapter is then notified of the
        // change.
        List<TopPicksResp.TopPicks> currentData = mTopPicksMoreAdapter.getData();
        if (!isLoadMore) {
            currentData.clear();
            currentData.addAll(mData);
            mTopPicksMoreAdapter.notifyDataSetChanged();
        } else {
            int insertIndex = currentData.size();
            currentData.addAll(mData);
            mTopPicksMoreAdapter.notifyItemRangeInserted(insertIndex, mData.size());
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // After every successful load, the open VIP button tracks the current VIP status.
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    /**
     * Code 1 means no data and still counts as a finished load; any other code does not. If cards
     * are already on screen the failure leaves them there. Only an empty list switches the view:
     * to empty for code 1, otherwise to error with the retry control.
     */
    @Override
    public void onTopPicksLoadFailed(int code) {
        isLoadFinish = code == 1;
        mLikeSrl.finishRefresh();
        mLikeSrl.finishLoadMore();
        int currentDataSize = mTopPicksMoreAdapter.getData().size();
        if (currentDataSize > 0) {
            return;
        }
        if (code == 1) {//no data
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * Always sets RESULT_OK with a FinishAction that carries the presenter's swiped count, or -1
     * when the presenter is null. When a load has finished, the current adapter list and data type
     * are also posted on EventBus as LatestTopPicks.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        FinishAction action = new FinishAction();
        action.putAction("ACTION_FAKE_MATCH_SWIPED_COUNT");
        action.putIntExtra("KEY_FAKE_MATCH_SWIPED_COUNT",
                mPresenter != null ? mPresenter.getSwipedCount() : -1);
        if (isLoadFinish) {
            LatestTopPicks picks = new LatestTopPicks(mTopPicksMoreAdapter.getData(),
                    mDataType);
            EventBus.getDefault().post(picks);
        }
        intent.putExtra("KEY_FINISH_ACTION", action);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Builds the chat partner info for NewMatchSuccessActivity from the pick's user. Gender,
     * province, district and city get -1 rather than values from the pick.
     */
    @Override
    public void matchedSuccess(TopPicksResp.TopPicks picks) {//go to match success
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(picks.getUserId());
        chatObjInfo.setGender(-1);
        chatObjInfo.setNickName(picks.getUser().getNickname());
        chatObjInfo.setAvatar(picks.getUser().getAvatarUrl());
        chatObjInfo.setProvince(-1L);
        chatObjInfo.setDistrict(-1L);
        chatObjInfo.setCity(-1L);
        chatObjInfo.setAge(picks.getUser().getAge());
        chatObjInfo.setHxUserId(picks.getUser().getHxUserName());
        Intent intent = new Intent(TopPicksMoreActivity.this,
                NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        startActivity(intent);
    }

    /**
     * Bottom sheet, not cancelable, that offers a first message to the super liked user. Suggested
     * lines come from the cached LIST_RECOMMEND_CHAT list, filtered to level matched. The
     * suggestion list is hidden when none remain.
     */
    @Override
    public void superLikeSuccess(TopPicksResp.TopPicks picks) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        Glide.with(TopPicksMoreActivity.this)
                                .load(picks.getUser().getAvatarUrl() +
                                        "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(mFriendCiv);
                        // Hawk returns the given null default when nothing is cached, and the
                        // check below treats that the same as an empty list.
                        List<RecommendChatResp> recommendChatRespList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> temp = new ArrayList<>();
                        if (recommendChatRespList != null && !recommendChatRespList.isEmpty()) {
                            for (RecommendChatResp chatResp : recommendChatRespList) {
                                if (chatResp.getLevel().equals("matched")) {
                                    temp.add(chatResp);
                                }
                            }
                        }
                        if (!temp.isEmpty()) {
                            RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(temp, picks.getUser().getNickname());
                            mRecommendContentRlv.setAdapter(adapter);
                            // Tapping a suggestion fills the text box with its content built for
                            // the user's nickname. When the box has focus, the cursor moves to the
                            // end of the new text.
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                RecommendChatResp item = adapter.getItem(position);
                                String content = item.getContent(picks.getUser().getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }
                        // Send button backgrounds: the gradient one is used while the box has
                        // text, the grey one while it is empty. The text watcher below swaps them.
                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setSolidColor(getColor(R.color.C_974DFF))
                                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                                .build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setSolidColor(getColor(R.color.C_C2C2C2))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .build();
                        // Empty text sends nothing and keeps the sheet open. Otherwise it calls
                        // deleteNoShowHxConversation and then sendMsg for the user's chat name.
                        // The conversation list refresh and the dismissal happen right away,
                        // without waiting for the send result; the success callback here does
                        // nothing.
                        mSendTv.setOnClickListener(mSendTv1 -> {
                            String trim = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(trim)) {
                                return;
                            }
                            EMMessage message = EMMessage.createTxtSendMessage(trim, picks.getUser().getHxUserName());
                            mPresenter.deleteNoShowHxConversation(picks.getUser().getHxUserName());
                            mPresenter.sendMsg(message, picks.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                }
                            });
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        // Only onTextChanged acts. It reads the box's full text instead of the
                        // change arguments, so any edit that empties the box turns the button
                        // grey.
                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (TextUtils.isEmpty(mChatContentEt.getText().toString())) {
                                    mSendTv.setBackground(unEnableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mCancelTv.setOnClickListener(mCancelTv1 -> dialog.dismiss());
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
     * Same message sheet as superLikeSuccess. A successful send here also posts NewMatchCheckEvent
     * and a conversation refresh and calls chatByMatched. Closing the sheet in any way opens the
     * match success screen through matchedSuccess.
     */
    @Override
    public void superLikeMatchedSuccess(TopPicksResp.TopPicks picks) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        Glide.with(TopPicksMoreActivity.this)
                                .load(picks.getUser().getAvatarUrl() +
                                        "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(mFriendCiv);
                        List<RecommendChatResp> recommendChatRespList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> temp = new ArrayList<>();
                        if (recommendChatRespList != null && !recommendChatRespList.isEmpty()) {
                            for (RecommendChatResp chatResp : recommendChatRespList) {
                                if (chatResp.getLevel().equals("matched")) {
                                    temp.add(chatResp);
                                }
                            }
                        }
                        if (!temp.isEmpty()) {
                            RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(temp, picks.getUser().getNickname());
                            mRecommendContentRlv.setAdapter(adapter);
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                RecommendChatResp item = adapter.getItem(position);
                                String content = item.getContent(picks.getUser().getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }
                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setSolidColor(getColor(R.color.C_974DFF))
                                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                                .build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setSolidColor(getColor(R.color.C_C2C2C2))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .build();
                        mSendTv.setOnClickListener(mSendTv1 -> {
                            String trim = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(trim)) {
                                return;
                            }
                            EMMessage message = EMMessage.createTxtSendMessage(trim, picks.getUser().getHxUserName());
                            mPresenter.deleteNoShowHxConversation(picks.getUser().getHxUserName());
                            mPresenter.sendMsg(message, picks.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new NewMatchCheckEvent(picks.getUserId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(picks.getUserId());
                                }
                            });
                            // Posted at once, apart from the refresh the success callback posts
                            // later, so the conversation list is refreshed even when the send does
                            // not succeed.
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (TextUtils.isEmpty(mChatContentEt.getText().toString())) {
                                    mSendTv.setBackground(unEnableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mCancelTv.setOnClickListener(mCancelTv1 -> dialog.dismiss());
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    // onDismiss runs after both Send and Cancel, since each one dismisses the
                    // sheet, so the match success screen opens either way.
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        matchedSuccess(picks);
                    }
                })
                .show();
    }

    /**
     * Reports the adapter's current card count, which falls as cards are swiped away or removed.
     */
    @Override
    public int getCurrentDataCount() {
        return mTopPicksMoreAdapter.getItemCount();
    }

    /**
     * Value read from EXT_SURPLUS_CLEAR_TOTAL in onCreate, 0 when the caller gave none.
     */
    @Override
    public int surplusClearTotal() {
        return mSurplusClearTotal;
    }

    /**
     * Applies a view state chosen by the caller to the multi-state view without touching the
     * adapter's list.
     */
    @Override
    public void showViewStateByCheckData(MultiStateView.ViewState state) {
        mMultiStateView.setViewState(state);
    }
}
