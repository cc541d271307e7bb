/*
 * Shows a paged, swipeable list of MyLike records that the presenter loads. The list also reacts
 * to VIP status, profile-detail results and super-like outcomes. initView builds the views and the
 * single MyLikeAdapter that every callback later reads or changes, wires the swipe and click
 * handlers, and starts the first load. The presenter answers through the MyLikeContact.View
 * callbacks: onMyLikeLoadSuccess and onMyLikeLoadFailed for pages, and superLikeSuccess,
 * superLikeMatchedSuccess and matchedSuccess for likes. Non-VIP users are sent to
 * VipActivityDialogStyle through mVipLauncher, and an OK result there refreshes the list in place.
 * Profile taps go through mDetailLauncher, whose returned InteractiveRecord is applied back onto
 * the list.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.annotation.SuppressLint;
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
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.MyLikeResp;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.presenter.MyLikePresenter;
import cn.lannelia.incircle.zlj.presenter.contact.MyLikeContact;
import cn.lannelia.incircle.zlj.ui.adapter.MyLikeAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLikeActivity extends BaseDatingMvpActivity<MyLikeContact.View, MyLikePresenter>
        implements MyLikeContact.View {

    private TextView mTitleTv;
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    private RecyclerView mListDataRlv;
    private TextView mOpenVipTv;
    private TextView mCompleteMyProfileTv;
    private TextView mEmptyHintTv;
    private MyLikeAdapter mMyLikeAdapter;
    /**
     * Both constructor arguments combine all four directions, so up and down swipes can also reach
     * onDelete. That handler only acts on left/start and right/end, so an up or down swipe changes
     * nothing except the empty-list check.
     */
    private final SwipeItemTouchHelperCallback mVisitorsItemSwipeCallback = new SwipeItemTouchHelperCallback(ItemTouchHelper.UP
            | ItemTouchHelper.DOWN
            | ItemTouchHelper.LEFT
            | ItemTouchHelper.RIGHT, ItemTouchHelper.UP
            | ItemTouchHelper.DOWN
            | ItemTouchHelper.LEFT
            | ItemTouchHelper.RIGHT);
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * AndroidX requires. The Integer input is sent as the FEATURE_ID extra; callers here pass 4 or
     * 9.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(
            new ActivityResultContract<Integer, Integer>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Integer input) {
                    Intent intent = new Intent(MyLikeActivity.this, VipActivityDialogStyle.class);
                    intent.putExtra("FEATURE_ID", input);
                    return intent;
                }

                @Override
                public Integer parseResult(int i, @Nullable Intent intent) {
                    // Collapses the activity result to 1 for RESULT_OK and 0 for anything else,
                    // including a back press.
                    return i == RESULT_OK ? 1 : 0;
                }
            }, integer -> {
                // On a non-OK result the list and banner stay as they were.
                if (integer != 1) {
                    return;
                }
                // After a purchase the adapter redraws items for the new user status, and the
                // open-VIP banner is hidden if the user is now VIP.
                mMyLikeAdapter.refreshByUserStatusChanged();
                mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
            });
    private TextView mRetryTv;
    /**
     * The caller builds the full Intent, which is launched unchanged. Only a RESULT_OK reply that
     * carries data yields a record from the KEY_INTERACTIVE_RECORD extra; every other reply
     * becomes null and is ignored.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(
            new ActivityResultContract<Intent, InteractiveRecord>() {
                @Override
                public InteractiveRecord parseResult(int i, Intent intent) {
                    if (i != RESULT_OK || intent == null) {
                        return null;
                    }
                    return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                }

                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Intent input) {
                    return input;
                }
            }, record -> {
                if (record == null) {
                    return;
                }
                String hxUserId = record.hxUserId;
                boolean block = record.block;
                // Blocked user: the matching item is removed, and the position it held is reported
                // through hasBeenLocked before preLoadCheck runs on the shorter list.
                if (!TextUtils.isEmpty(hxUserId)
                        && block) {
                    int position = mMyLikeAdapter.removeItemByUserHxUserName(hxUserId);
                    mPresenter.hasBeenLocked(position);
                    mPresenter.preLoadCheck();
                }
                boolean superLike = record.superLike;
                // Super-liked from the detail screen: the first item with that hx user name is set
                // to isLike 2. The right-swipe handler treats that value as already liked and only
                // resets the card.
                if (!TextUtils.isEmpty(hxUserId)
                        && superLike) {
                    for (MyLikeResp.MyLike item : mMyLikeAdapter.getData()) {
                        if (item.getUser().getHxUserName().equals(hxUserId)) {
                            item.setIsLike(2);
                            mMyLikeAdapter.resetSwipedItemByILiked(item);
                            break;
                        }
                    }
                }
                boolean nope = record.nope;
                // Noped from the detail screen: an index loop is used because deleteItem takes a
                // position, and the loop stops at the first match.
                if (!TextUtils.isEmpty(hxUserId)
                        && nope) {
                    List<MyLikeResp.MyLike> data = mMyLikeAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        MyLikeResp.MyLike item = data.get(i);
                        if (item.getUser().getHxUserName().equals(hxUserId)) {
                            mPresenter.nope(item);
                            mMyLikeAdapter.deleteItem(i);
                            break;
                        }
                    }
                }
                // Matched from the detail screen: the item leaves the list the same way a blocked
                // one does, but without hasBeenLocked.
                boolean matched = record.matched;
                if (!TextUtils.isEmpty(hxUserId)
                        && matched) {
                    mMyLikeAdapter.removeItemByUserHxUserName(hxUserId);
                    mPresenter.preLoadCheck();
                }
                // The four flags are checked independently, so one record can trigger several
                // branches. If they empty the list, the 105 branch of onMyLikeLoadFailed shows the
                // swipe-to-match empty view; that branch runs because the adapter is now empty.
                if (mMyLikeAdapter.getData().isEmpty()) {
                    onMyLikeLoadFailed(105);
                }
            });
    private AppBarLayout mAppBarLayout;

    @Override
    public MyLikePresenter initPresenter() {
        return new MyLikePresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_my_like;
    }

    /**
     * The order matters: the adapter is created before any listener that captures it, and the
     * first getMyLike call comes after all handlers are set. The adapter is only attached to the
     * RecyclerView in onMyLikeLoadSuccess.
     */
    @SuppressLint("CutPasteId")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView backIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        ImageView rightIv = findViewById(R.id.mRightIv);
        TextView rightTv = findViewById(R.id.mRightTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mSrl = findViewById(R.id.mSrl);
        mListDataRlv = findViewById(R.id.mListDataRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        ConstraintLayout titleCl = findViewById(R.id.mTitleCl);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mRetryTv = findViewById(R.id.mRetryTv);
        CoordinatorLayout contentCl = findViewById(R.id.mContentCl);
        setStatusBarLightMode(true);
        BarUtils.transparentStatusBar(this);
        // The status bar is made transparent, so the title would sit under it. The margin is
        // raised by the bar height inside post() so the layout params read are the ones already
        // applied to the view.
        titleCl.post(() -> {
            ConstraintLayout.LayoutParams ll = (ConstraintLayout.LayoutParams) titleCl.getLayoutParams();
            ll.topMargin += BarUtils.getStatusBarHeight();
            titleCl.setLayoutParams(ll);
        });
        // Load-more always asks for the next page (true). Pull-to-refresh replaces the list
        // (false) only for VIP users. Non-VIP users get the VIP screen with feature 4, and the
        // refresh indicator is finished at once so it does not keep spinning.
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getMyLike(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(4);
                    mSrl.finishRefresh();
                    return;
                }
                mPresenter.getMyLike(false);
            }
        });
        mMyLikeAdapter = new MyLikeAdapter();
        mVisitorsItemSwipeCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            // feature shown by the VIP page when a swipe is cancelled
            int vipFeatureIndex = 4;

            // canReach is true only when isShow is 1. Example: a left swipe on an item with isShow
            // 0 sets feature 4 and calls onCancelSwipe. A VIP user just sees the card snap back; a
            // non-VIP user also gets the VIP screen.
            @Override
            public void onDelete(int position, int direction) {
                MyLikeResp.MyLike item = mMyLikeAdapter.getData().get(position);
                boolean canReach = item.getIsShow() == 1;
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (direction == ItemTouchHelper.LEFT
                        || direction == ItemTouchHelper.START) {
                    if (canReach) {
                        // A reachable left swipe reports the nope to the presenter and drops the
                        // item at once, without waiting for a reply.
                        mPresenter.nope(item);
                        mMyLikeAdapter.deleteItem(position);
                    } else {
                        // Set before onCancelSwipe because that method reads the field to choose
                        // which VIP feature to show.
                        vipFeatureIndex = 4;
                        onCancelSwipe(position);
                    }
                } else if (direction == ItemTouchHelper.RIGHT
                        || direction == ItemTouchHelper.END) {
                    // isLike 2 marks an item already super-liked, so a second right swipe only
                    // restores the card and sends no request.
                    if (item.getIsLike() == 2) {
                        mMyLikeAdapter.resetSwipedItem(position);
                    } else {
                        if (isVip) {
                            // The card stays in the list here. The presenter later resolves it
                            // through superLikeSuccess (reset or delete) or
                            // superLikeMatchedSuccess (delete).
                            mPresenter.superLike(item);
                        } else {
                            vipFeatureIndex = 9;
                            onCancelSwipe(position);
                        }
                    }
                }
                // When a left swipe removes the last item, the view switches to LOADING, not
                // EMPTY.
                if (mMyLikeAdapter.getData().isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // The card is restored in every case. The VIP screen opens only for non-VIP users,
                // using whichever feature onDelete last stored.
                mMyLikeAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(vipFeatureIndex);
                }
            }
        });
        // The adapter's drag-start listener forwards a view holder to startSwipe, so the adapter
        // can begin a swipe on an item itself.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mVisitorsItemSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mListDataRlv);
        mMyLikeAdapter.setOnDragStartListener(itemTouchHelper::startSwipe);
        // Item spacing of 8, 10 and 8 dp, converted to pixels for the current screen density.
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(10),
                SizeUtils.dp2px(8)));
        mMyLikeAdapter.setVipGuideListener(
                () -> {
                    // The VIP guide is skipped for VIP users or when the foreground activity is
                    // already VipActivityDialogStyle, matched by simple class name, so a second
                    // VIP screen is not stacked on top.
                    if (FastUserUtil.getInstance().isVip()
                    || App.getInstance()
                            .getCurrentActivity()
                            .getClass()
                            .getSimpleName()
                            .equals(VipActivityDialogStyle.class.getSimpleName())) {
                        return;
                    }
                    mVipLauncher.launch(4);
                });
        mMyLikeAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                // Guards against a click that arrives after the list has been emptied.
                List<MyLikeResp.MyLike> data = mMyLikeAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                MyLikeResp.MyLike myLikeResp = data.get(position);
                // Avatar tap: items with isShow 1 open the profile detail through mDetailLauncher,
                // and others open the VIP screen with feature 4. The super-like icon calls
                // superLike for VIP users and opens feature 9 otherwise.
                if (v.getId() == R.id.mPhotoCiv) {
                    if (myLikeResp.getIsShow() == 1) {
                        Intent intent = buildSeeDetailPlaceholderData(myLikeResp);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(4);
                    }
                } else if (v.getId() == R.id.mSuperLikeIv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        mPresenter.superLike(myLikeResp);
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });
        // The initial load replaces the data (isLoadMore false); its result decides between the
        // content view and the failure states.
        mPresenter.getMyLike(false);
        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Uses the same foreground-activity check as the VIP guide, so a fast second tap
                // does not open the VIP screen twice.
                if (App.getInstance()
                        .getCurrentActivity()
                        .getClass()
                        .getSimpleName()
                        .equals(VipActivityDialogStyle.class.getSimpleName())) {
                    return;
                }
                mVipLauncher.launch(4);
            }
        });
        backIv.setOnClickListener(v -> this.finish());
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reloads the first page and shows LOADING straight away; the presenter's callback
                // then moves the view to content, empty or error.
                mPresenter.getMyLike(false);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
    }

    /**
     * Sends the list item's nickname, age, user id, avatar URL and hx user name to the detail
     * screen so it can draw them before its own data arrives. The other constructor slots get an
     * empty string and three 0L values.
     */
    private Intent buildSeeDetailPlaceholderData(MyLikeResp.MyLike myLikeResp) {
        Intent intent = new Intent(this, ProfileDetailActivity.class);
        intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(myLikeResp.getUser().getNickname(), myLikeResp.getUser().getAge(),
                "", 0L, 0L, 0L,
                myLikeResp.getUser().getId(), myLikeResp.getUser().getAvatarUrl(), myLikeResp.getUser().getHxUserName()));
        return intent;
    }

    @Override
    public void onMyLikeLoadSuccess(List<MyLikeResp.MyLike> mockData, boolean isLoadMore) {
        // Both indicators are finished because the same callback serves refresh and load-more, and
        // finishing one that is idle does nothing.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // A load-more page is appended; a first or refreshed page replaces the whole list.
        if (isLoadMore) {
            mMyLikeAdapter.addData(mockData);
        } else {
            mMyLikeAdapter.setNewData(mockData);
        }
        // The adapter is attached lazily on the first success, so no empty adapter is bound before
        // data exists.
        if (mListDataRlv.getAdapter() == null) {
            mListDataRlv.setAdapter(mMyLikeAdapter);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        // After 250 ms the app bar is shown or hidden by the size of this batch alone. So an empty
        // load-more page hides it even while earlier items remain.
        ThreadUtils.runOnUiThreadDelayed(() -> mAppBarLayout.setVisibility(mockData.isEmpty() ? View.GONE : View.VISIBLE), 250);
    }

    @Override
    public void onMyLikeLoadFailed(int code) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // Failures are ignored while any item is shown, apart from stopping the indicators, so the
        // current list stays visible.
        if (!mMyLikeAdapter.getData().isEmpty()) {
            return;
        }
        // With nothing listed the VIP banner is hidden. The code then picks the view state: 1
        // shows EMPTY, 105 also rewires the empty view's button first, and 404 shows ERROR.
        mOpenVipTv.setVisibility(View.GONE);
        if (code == 1) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else if (code == 105) {
            mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
            mEmptyHintTv.setText(R.string.i_like_no_data_go_match);
            // The button finishes this screen with RESULT_OK and a FinishAction of
            // ACTION_GO_MATCH, leaving the caller to act on it.
            mCompleteMyProfileTv.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra("KEY_FINISH_ACTION", new FinishAction("ACTION_GO_MATCH"));
                MyLikeActivity.this.setResult(RESULT_OK, intent);
                MyLikeActivity.this.finish();
            });
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else if (code == 404) {
            if (mMyLikeAdapter == null || mMyLikeAdapter.getData().isEmpty()) {
                // ERROR is set only if not already shown, so repeated failures do not reset the
                // view.
                if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            } else {
                showMsg(getString(R.string.network_error_toast));
            }
        }
    }

    @Override
    public void onLikeSuccess(MyLikeResp.MyLike myLikeResp) {

    }

    @Override
    public void onLikeFailed(MyLikeResp.MyLike myLikeResp) {

    }

    @Override
    public void superLikeSuccess(MyLikeResp.MyLike myLikeResp, boolean beforeMatched) {
        // If the super-like produced a match the item is removed; otherwise it is restored and
        // shown as liked. The first-message dialog opens in both cases.
        if (beforeMatched) {
            mMyLikeAdapter.deleteItemByMatched(myLikeResp);
        } else {
            mMyLikeAdapter.resetSwipedItemByILiked(myLikeResp);
        }
        // A bottom-aligned dialog that cannot be cancelled with back, so it closes only through
        // its send or cancel buttons.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        CircleImageView friendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView sendTv = v.findViewById(R.id.mSendTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        // The avatar URL gets an image-processing query asking for a 120x120
                        // filled resize. The default profile icon shows while loading and on
                        // error.
                        Glide.with(MyLikeActivity.this)
                                .load(myLikeResp.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(friendCiv);
                        // Recommended openers are read from the Hawk cache. Only entries whose
                        // level is "matched" are kept; if none remain, or the cache is missing or
                        // empty, the suggestion row is hidden.
                        List<RecommendChatResp> arrayList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> respList = new ArrayList<>();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (RecommendChatResp resp : arrayList) {
                                if (resp.getLevel().equals("matched")) {
                                    respList.add(resp);
                                }
                            }
                        }
                        if (!respList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(respList,
                                    myLikeResp.getUser().getNickname());
                            recommendRlv.setAdapter(recommendChatSuperLikeAdapter);
                            // Tapping a suggestion fills the input with its text personalised with
                            // the nickname. The cursor moves to the end only when the field has
                            // focus.
                            recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = recommendChatSuperLikeAdapter.getItem(position);
                                String content = item.getContent(myLikeResp.getUser().getNickname());
                                chatContentEt.setText(content);
                                if (chatContentEt.hasFocus()) {
                                    chatContentEt.setSelection(chatContentEt.getText().toString().length());
                                }
                            });
                            recommendRlv.setVisibility(View.VISIBLE);
                        } else {
                            recommendRlv.setVisibility(View.GONE);
                        }
                        // Gradient background for a send button with text, grey background for an
                        // empty input. The text watcher below swaps them; before the first edit
                        // the layout's own background is shown.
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
                        // Empty input is ignored. Otherwise the hidden conversation with this user
                        // is deleted before the text message to their hx user name is sent.
                        sendTv.setOnClickListener(view -> {
                            final String content = chatContentEt.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            mPresenter.deleteNoShowHxConversation(myLikeResp.getUser().getHxUserName());
                            EMMessage emMessage = EMMessage.createTxtSendMessage(content,
                                    myLikeResp.getUser().getHxUserName());
                            mPresenter.sendMsg(emMessage, myLikeResp.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    // Only when the super-like produced a match does a successful
                                    // send post NewMatchCheckEvent and a second conversation-list
                                    // refresh.
                                    if (beforeMatched) {
                                        EventBus.getDefault().post(new NewMatchCheckEvent(myLikeResp.getSysUserId()));
                                        EventBus.getDefault().post(new RefreshConversationListEvent());
                                    }
                                }
                            });
                            // The refresh is posted and the dialog closed straight away, without
                            // waiting for the send result.
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        chatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (TextUtils.isEmpty(chatContentEt.getText().toString())) {
                                    sendTv.setBackground(unEnableDrawable);
                                } else {
                                    sendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        cancelTv.setOnClickListener(view -> dialog.dismiss());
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

    @Override
    public int currentDataCount() {
        // Returns 0 before initView has created the adapter, so the presenter can call it at any
        // time.
        return mMyLikeAdapter == null ? 0 : mMyLikeAdapter.getData().size();
    }

    @Override
    public void matchedSuccess(MyLikeResp.MyLike myLikeResp) {
        // Gender, province, district and city are set to -1; only the name, avatar, age, system id
        // and hx user name come from the item.
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(myLikeResp.getSysUserId());
        chatObjInfo.setGender(-1);
        chatObjInfo.setNickName(myLikeResp.getUser().getNickname());
        chatObjInfo.setAvatar(myLikeResp.getUser().getAvatarUrl());
        chatObjInfo.setProvince(-1L);
        chatObjInfo.setDistrict(-1L);
        chatObjInfo.setCity(-1L);
        chatObjInfo.setAge(myLikeResp.getUser().getAge());
        chatObjInfo.setHxUserId(myLikeResp.getUser().getHxUserName());
        Intent intent = new Intent(this, NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        startActivity(intent);
        // The item is removed after the match screen is started.
        mMyLikeAdapter.deleteItemByMatched(myLikeResp);
    }

    @Override
    public void superLikeMatchedSuccess(MyLikeResp.MyLike myLikeResp) {
        // The item is removed first, then the same first-message dialog as superLikeSuccess is
        // shown.
        mMyLikeAdapter.deleteItemByMatched(myLikeResp);
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        CircleImageView friendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView sendTv = v.findViewById(R.id.mSendTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        Glide.with(MyLikeActivity.this)
                                .load(myLikeResp.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(friendCiv);
                        List<RecommendChatResp> arrayList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> respList = new ArrayList<>();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (RecommendChatResp resp : arrayList) {
                                if (resp.getLevel().equals("matched")) {
                                    respList.add(resp);
                                }
                            }
                        }
                        if (!respList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(respList,
                                    myLikeResp.getUser().getNickname());
                            recommendRlv.setAdapter(recommendChatSuperLikeAdapter);
                            recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = recommendChatSuperLikeAdapter.getItem(position);
                                String content = item.getContent(myLikeResp.getUser().getNickname());
                                chatContentEt.setText(content);
                                if (chatContentEt.hasFocus()) {
                                    chatContentEt.setSelection(chatContentEt.getText().toString().length());
                                }
                            });
                            recommendRlv.setVisibility(View.VISIBLE);
                        } else {
                            recommendRlv.setVisibility(View.GONE);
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
                        sendTv.setOnClickListener(view -> {
                            final String content = chatContentEt.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            // Here the message is created before the hidden conversation is
                            // deleted.
                            EMMessage emMessage = EMMessage.createTxtSendMessage(content,
                                    myLikeResp.getUser().getHxUserName());
                            mPresenter.deleteNoShowHxConversation(myLikeResp.getUser().getHxUserName());
                            mPresenter.sendMsg(emMessage, myLikeResp.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    // Unlike superLikeSuccess, a successful send here always posts
                                    // both events and also reports the chat to the presenter
                                    // through chatByMatched.
                                    EventBus.getDefault().post(new NewMatchCheckEvent(myLikeResp.getSysUserId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(myLikeResp.getSysUserId());
                                }
                            });
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        chatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (TextUtils.isEmpty(chatContentEt.getText().toString())) {
                                    sendTv.setBackground(unEnableDrawable);
                                } else {
                                    sendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        cancelTv.setOnClickListener(view -> dialog.dismiss());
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
                        matchedSuccess(myLikeResp);
                    }
                })
                .show();
    }

    @Override
    public void showViewStateByCheckData(MultiStateView.ViewState viewState) {
        // Lets the presenter set the list's view state directly, for example after its own data
        // checks.
        mMultiStateView.setViewState(viewState);
    }

    /**
     * Delivered on the main thread. It reloads the first page only when the event reports at least
     * one new photo and the list is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        if (!mMyLikeAdapter.getData().isEmpty()) {
            return;
        }
        mPresenter.getMyLike(false);
    }
}
