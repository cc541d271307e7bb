/*
 * Runs the messages tab: a pull-to-refresh list of chat conversations from the EMClient SDK, a
 * grid of new matches headed by a rotating like-me image, a search overlay inflated on first use,
 * a team-notification footer and, for non-VIP users, a like-me banner above the conversations.
 * Data arrives through MsgPresenter callbacks (MsgContact.View), EMClient connection and message
 * listeners, EventBus subscriptions and the shared RedDotNotification LiveData. Many of these
 * paths end by reloading conversations with loadConversationData or recounting unread state with
 * setLatestUnReadMsgCount. Chat, all-matches and VIP screens open through four activity-result
 * launchers, and their FinishAction results prune the match list and the conversations. initView
 * must run first, because it creates both main adapters and registers with EventBus and EMClient;
 * onDestroy removes those registrations and stops the like-me rotation.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.JustBaseHxInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;
import cn.lannelia.incircle.zlj.event.AlreadyChatEvent;
import cn.lannelia.incircle.zlj.event.AlreadyMatchedEvent;
import cn.lannelia.incircle.zlj.event.ChatStatusChangeEvent;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.event.DiscoverPageChangeEvent;
import cn.lannelia.incircle.zlj.event.HxUserInfoLoadSuccessEvent;
import cn.lannelia.incircle.zlj.event.MsgRecalledEvent;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.event.PartMsgSyncCompleteEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.event.RefreshMsgUnReadCountEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.MsgPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.MsgContact;
import cn.lannelia.incircle.zlj.ui.activity.AllMatchesActivity;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.TeamNotificationActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.ConversationAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.LikeMeConversationHeaderLooperAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.NewMatchAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.SearchConversationAdapter;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.utils.SingleItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;
import cn.lannelia.incircle.zlj.widget.GridLayoutDecoration;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts at once as the MVP view, the EMClient connection and message listener, and the click target
 * for the like-me banner pages, so the SDK and the banner call straight into this instance.
 */
public class MsgFragment extends BaseDatingMvpFragment<MsgContact.View, MsgPresenter> implements MsgContact.View, EMConnectionListener, EMMessageListener, BannerViewPager.OnPageClickListener {
    private NewMatchAdapter mNewMatchAdapter;
    private ConversationAdapter mConversationAdapter;
    private ImageView mClearIv;
    private EditText mSearchEt;
    private ConstraintLayout mSearchRootCl;
    private ViewStub mSearchVs;
    private SmartRefreshLayout mConversationSrl;
    private LinearLayout mSeeAllLl;
    private TextView mSeeAllCountTv;
    private CornerImageView mLikeMeIv;
    private TextView mLikeCountTv;
    private CornerImageView mPlaceholderIv;
    private RecyclerView mConversationRlv;
    /**
     * Created with the fragment so it exists before the search overlay is inflated.
     * onHxVipVerifyStatusSyncSuccess and the launchers can therefore update or prune it even if
     * search was never opened.
     */
    private final SearchConversationAdapter mSearchConversationAdapter = new SearchConversationAdapter(null);
    private ConstraintLayout mConversationHeader;
    private BannerViewPager<LikeMeResp.LikeMe> mConversationBanner;
    /**
     * Guards onConnected so the message listener is added only once, even when the connection
     * drops and comes back.
     */
    private boolean isInitEase = false;
    private TextView mUnReadMsgTv;
    private AppBarLayout mAppBarLayout;
    /**
     * Timestamp of the last accepted conversation-row click, used to drop repeated taps that land
     * within 700 ms.
     */
    private long lastClickTime = 0;
    /**
     * Makes onResume fetch new matches only on the first resume; later refreshes come from events
     * and launcher results.
     */
    private boolean isLoadData = false;
    /**
     * Reused buffer for search hits. searchChat clears and refills it on every keystroke.
     */
    private final List<EMConversation> filter = new ArrayList<>();

    @Override
    public void initView(View v) {
        // Registration happens here and is undone in onDestroy, so the @Subscribe methods fire
        // only while the fragment is alive.
        EventBus.getDefault().register(this);
        ImageView mSearchIv = v.findViewById(R.id.mSearchIv);
        RecyclerView mMatchesRlv = v.findViewById(R.id.mMatchesRlv);
        mConversationSrl = v.findViewById(R.id.mConversationSrl);
        ConstraintLayout mMatchCl = v.findViewById(R.id.mMatchCl);
        mConversationRlv = v.findViewById(R.id.mConversationRlv);
        mSearchVs = v.findViewById(R.id.mSearchVs);
        mSeeAllLl = v.findViewById(R.id.mSeeAllLl);
        mSeeAllCountTv = v.findViewById(R.id.mSeeAllCountTv);
        mUnReadMsgTv = v.findViewById(R.id.mUnReadMsgTv);
        mAppBarLayout = v.findViewById(R.id.mAppBarLayout);
        ConstraintLayout mTitleCl = v.findViewById(R.id.mTitleCl);
        CoordinatorLayout mContentCl = v.findViewById(R.id.mContentCl);
        // Deferred until after layout so mTitleCl.getBottom() holds a measured value rather than
        // zero.
        mTitleCl.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleCl.getLayoutParams();
            layoutParams.topMargin += BarUtils.getStatusBarHeight();
            mTitleCl.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams contentLp = (ConstraintLayout.LayoutParams) mContentCl.getLayoutParams();
            // getBottom() still reflects the layout pass before the margin change above, so the
            // status bar height is added again to push the content below the shifted title.
            contentLp.topMargin = mTitleCl.getBottom() + BarUtils.getStatusBarHeight();
            mContentCl.setLayoutParams(contentLp);
        });

        mConversationSrl.setEnableRefresh(true);
        // A pull-to-refresh goes through the same presenter reload as the events.
        // loadAllConversationSuccess or loadAllConversationFailed then ends the refresh animation.
        mConversationSrl.setOnRefreshListener(refreshLayout -> loadConversationData());
        mConversationAdapter = new ConversationAdapter(null);
        mConversationRlv.setAdapter(mConversationAdapter);
        // Keeps the header and footer visible while the list is empty, so the team-notification
        // footer and the like-me banner header still show when there are no conversations.
        mConversationAdapter.setFooterWithEmptyEnable(true);
        mConversationAdapter.setHeaderWithEmptyEnable(true);
        // Only taps on these two child views reach the listener: the row body opens the chat and
        // the delete view asks for confirmation.
        mConversationAdapter.addChildClickViewIds(R.id.mContentCl, R.id.mDeleteTv);
        mConversationAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            long now = System.currentTimeMillis();
            // Example: a tap at t=1000 ms is handled, a tap at t=1500 ms is dropped (500 < 700),
            // and a tap at t=1800 ms is handled. The timestamp is updated only when a tap is
            // accepted.
            if (now - lastClickTime < 700) {
                return;
            }
            lastClickTime = now;
            EMConversation conversation = mConversationAdapter.getItem(position);
            if (view.getId() == R.id.mContentCl) {
                // Reads the cached profile for the peer from the local database, keyed by the
                // conversation ID.
                HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(conversation.conversationId());
                JustBaseHxInfo hxInfo = new JustBaseHxInfo();
                // With no cached profile, the chat opens with an empty avatar and a nickname made
                // from the first eight characters of the conversation ID.
                if (hxUserInfo == null) {
                    hxInfo.setAvatar("");
                    hxInfo.setHxUserId(conversation.conversationId());
                    hxInfo.setNickName(conversation.conversationId().substring(0, 8));
                } else {
                    hxInfo.setAvatar(hxUserInfo.hxAvatar);
                    hxInfo.setHxUserId(hxUserInfo.hxUserId);
                    hxInfo.setNickName(hxUserInfo.hxNickName);
                }
                // Opens the chat first, then drops the peer from the new-match grid. When the peer
                // was listed there, the presenter is told the match has turned into a chat.
                mDeleteChatLauncher.launch(hxInfo);
                AllMatchResp.AllMatch allMatch = mNewMatchAdapter.removeByHxUserId(hxInfo.getHxUserId());
                if (allMatch != null) {
                    mPresenter.chatByMatched(allMatch.getSysUserId());
                }

                // The unread count is recomputed 1.5 s later, after the chat screen has had time
                // to open and mark messages read.
                new Handler().postDelayed(() -> {
                    setLatestUnReadMsgCount();
                }, 1500);

            } else if (view.getId() == R.id.mDeleteTv) {
                showDeleteConversationDialog(conversation.conversationId(), position);
            }
        });
        // Mirrors the number of unread matches on the see-all badge. It is fed by
        // onNewMatchLoadSuccess and goChatPageFromNewMatched and, unlike the red-dot observer
        // below, shows the raw number without a 99+ cap.
        mUnReadMatched.observe(this, count -> {
            if (count > 0) {
                mSeeAllCountTv.setVisibility(View.VISIBLE);
                mSeeAllCountTv.setText(count + "");
            } else {
                mSeeAllCountTv.setText("");
                mSeeAllCountTv.setVisibility(View.GONE);
            }
        });
        // The connection listener drives onConnected and onDisconnected; the message listener is
        // added separately, in onConnected.
        EMClient.getInstance().addConnectionListener(this);
        // Must run after mConversationAdapter exists, since it adds the team-notification footer
        // to it.
        initNotificationView();
        mConversationSrl.setEnableLoadMore(false);
        mSearchIv.setOnClickListener(view -> {
            // A non-null mSearchVs means the stub has not been inflated yet. initSearchView
            // inflates it and sets the field to null, so later taps only show the overlay again.
            if (mSearchVs != null) {
                initSearchView(v);
            } else {
                mSearchRootCl.setVisibility(View.VISIBLE);
                mSearchEt.setFocusable(true);
                mSearchEt.setFocusableInTouchMode(true);
                mSearchEt.requestFocus();
                // The keyboard is requested 200 ms later, after the overlay is visible and
                // focused, and only while the fragment is still attached to an activity.
                new Handler().postDelayed(() -> {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        KeyboardUtils.showSoftInput(mSearchEt);
                    }
                }, 200);
            }
        });

        // The new-match grid keeps its header even while empty, so the like-me tile added by
        // initLikeMeBannerView stays next to the empty-state placeholder.
        mNewMatchAdapter = new NewMatchAdapter(null);
        mNewMatchAdapter.setHeaderWithEmptyEnable(true);
        View emptyView = buildNewMatchedEmptyView();
        mNewMatchAdapter.setEmptyView(emptyView);
        mMatchesRlv.setAdapter(mNewMatchAdapter);
        mMatchesRlv.addItemDecoration(new GridLayoutDecoration(SizeUtils.dp2px(16), SizeUtils.dp2px(7)));
        mNewMatchAdapter.addChildClickViewIds(R.id.mContentCl, R.id.mMaskIv);
        // SingleItemChildClickListener filters rapid repeat taps. Tapping the card opens the chat;
        // tapping the mask opens the VIP screen with feature ID 1.
        mNewMatchAdapter.setOnItemChildClickListener(new SingleItemChildClickListener() {
            @Override
            public void onSingleClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view.getId() == R.id.mContentCl) {
                    AllMatchResp.AllMatch item = mNewMatchAdapter.getItem(position);
                    ChatObjInfo chatObjInfo = goChatPageFromNewMatched(item.getUser().getHxUserName());
                    mNewMatchLauncher.launch(chatObjInfo);
                } else if (view.getId() == R.id.mMaskIv) {
                    mVipLauncher.launch(1);
                }
            }
        });
        mSeeAllLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mAllMatchLauncher.launch(0);
            }
        });

        // Reacts to every change of the shared red-dot state: the see-all badge, the visibility of
        // the see-all link and the like-me count badge, then a like-me reload check one second
        // later.
        RedDotNotification.getInstance().observe(this, bean -> {
            if (bean.getMatchedUnreadTotal() > 0) {
                // Example: 5 shows "5", 120 shows "99+", and 0 takes the else branch, which hides
                // the badge and clears the adapter's unread cache.
                mSeeAllCountTv.setText(bean.getMatchedUnreadTotal() > 99 ? "99+" : (bean.getMatchedUnreadTotal() + ""));
                mSeeAllCountTv.setVisibility(View.VISIBLE);
            } else {
                mSeeAllCountTv.setVisibility(View.GONE);
                mNewMatchAdapter.clearUnreadCache();
            }
            mSeeAllLl.setVisibility(bean.getMatchedTotal() > 0 ? View.VISIBLE : View.GONE);
            // mLikeCountTv is null until initLikeMeBannerView has run, so this guard covers
            // updates that arrive before that.
            if (mLikeCountTv != null) {
                mLikeCountTv.setText(bean.getLikeMeUnreadTotal() + "");
                mLikeCountTv.setVisibility(bean.getLikeMeUnreadTotal() == 0 ? View.GONE : View.VISIBLE);
            }
            // Delayed so that a change in getLikeMeTotal can trigger getLikeMe once mLikeMeData is
            // known to be empty.
            ThreadUtils.runOnUiThreadDelayed(this::checkLikeMeData, 1000);
        });
        // Must follow the creation of mNewMatchAdapter, because it adds the like-me header to that
        // adapter.
        initLikeMeBannerView();
        mNewMatchAdapter.setOnDataSizeChangedListener(size -> {
            // Refills the grid from the server when local removals shrink it. Example: 15 matches
            // in total, and after removals the adapter holds 10, so 10 <= 10 && 15 > 10 triggers
            // getNewMatched.
            if (size <= 10 && RedDotNotification.getInstance().getMatchedTotal() > 10) {
                mPresenter.getNewMatched(false);
            }
        });
        // In check mode the whole match section is hidden.
        mMatchCl.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        mConversationAdapter.setOnConversationListChangedListener(count -> {
            View childAt = mAppBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
            // With no conversations the app bar's first child stops collapsing on scroll; once
            // there are rows it scrolls away and snaps back.
            if (count == 0) {
                params.setScrollFlags(0);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            }
            childAt.setLayoutParams(params);
        });
    }

    /**
     * Cached like-me entries whose avatar is not the default. The rotating header image reads from
     * it, and checkLikeMeData fetches only while it is empty.
     */
    private final List<LikeMeResp.LikeMe> mLikeMeData = new ArrayList<>();

    /**
     * Inflates the like-me tile, adds it as a header of the new-match grid and wires both its
     * images to the same click handler.
     */
    private void initLikeMeBannerView() {
        ConstraintLayout likeMeHeaderView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.head_view_likes, null);
        mLikeMeIv = likeMeHeaderView.findViewById(R.id.mLikeMeIv);
        mLikeMeIv.setRoundCorner(SizeUtils.dp2px(12));
        mLikeCountTv = likeMeHeaderView.findViewById(R.id.mLikeCountTv);
        mPlaceholderIv = likeMeHeaderView.findViewById(R.id.mPlaceholderIv);
        mPlaceholderIv.setRoundCorner(SizeUtils.dp2px(12));
        mLikeCountTv.setVisibility(View.GONE);
        mNewMatchAdapter.addHeaderView(likeMeHeaderView, -1, 0);
        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Non-VIP users first see the VIP screen (feature ID 2). One second later, or
                // immediately for VIPs, the activity switches to page 1 and posts a
                // DiscoverPageChangeEvent for sub-page 0.
                boolean isVip = FastUserUtil.getInstance().isVip();
                if (!isVip) {
                    mVipLauncher.launch(2);
                }
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.switchPage(1);
                    EventBus.getDefault().post(new DiscoverPageChangeEvent(0));
                }, isVip ? 0 : 1000);
            }
        };
        mPlaceholderIv.setOnClickListener(singleClickListener);
        mLikeMeIv.setOnClickListener(singleClickListener);
        mNewMatchAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation. The actual removal from the list happens in
     * onDeleteConversationSuccess after the presenter reports back.
     */
    private void showDeleteConversationDialog(String hxUserId, int position) {
        CustomDialog customDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_conversation) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);
                mCancelTv.setOnClickListener(view -> dialog.dismiss());
                mDeleteTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    mPresenter.deleteConversation(hxUserId);
                });
            }
        });
        // Dims the background behind the dialog with the app's mask color.
        customDialog.setMaskColor(getResources().getColor(R.color.C_8C262626));
    }

    /**
     * Runs once per fragment, on the first tap of the search icon. Making the ViewStub visible
     * inflates it, after which the overlay's views can be found through the root view.
     */
    private void initSearchView(View v) {
        mSearchVs.setVisibility(View.VISIBLE);
        ImageView mBackIv = v.findViewById(R.id.mBackIv);
        mSearchEt = v.findViewById(R.id.mSearchEt);
        mClearIv = v.findViewById(R.id.mClearIv);
        TextView mSearchTv = v.findViewById(R.id.mSearchTv);
        RecyclerView mChatRlv = v.findViewById(R.id.mChatRlv);
        mSearchRootCl = v.findViewById(R.id.mSearchRootCl);
        mChatRlv.setAdapter(mSearchConversationAdapter);
        mSearchConversationAdapter.setEmptyView(R.layout.view_search_empty_view);
        // Search results open the chat exactly like the main list, with the same fallback profile.
        // They do not touch the new-match grid.
        mSearchConversationAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            EMConversation conversation = mSearchConversationAdapter.getItem(position);
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(conversation.conversationId());
            JustBaseHxInfo hxInfo = new JustBaseHxInfo();
            if (hxUserInfo == null) {
                hxInfo.setAvatar("");
                hxInfo.setHxUserId(conversation.conversationId());
                hxInfo.setNickName(conversation.conversationId().substring(0, 8));
            } else {
                hxInfo.setAvatar(hxUserInfo.hxAvatar);
                hxInfo.setHxUserId(hxUserInfo.hxUserId);
                hxInfo.setNickName(hxUserInfo.hxNickName);
            }
            mDeleteChatLauncher.launch(hxInfo);

            new Handler().postDelayed(() -> {
                setLatestUnReadMsgCount();
            }, 1500);
        });
        // Any touch on the results hides the keyboard. Returning false lets the list still scroll
        // and handle clicks.
        mChatRlv.setOnTouchListener((touchedView, motionEvent) -> {
            KeyboardUtils.hideSoftInput(requireActivity());
            return false;
        });
        // Back clears the query and the results before hiding the overlay, so reopening starts
        // empty.
        mBackIv.setOnClickListener(backView -> {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                KeyboardUtils.hideSoftInput(activity);
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Searching runs on every text change, including the clears done by the back and
                // clear buttons.
                searchChat();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // An empty click listener makes the overlay root clickable, so taps on blank areas do not
        // fall through to the conversation list underneath.
        mSearchRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        mClearIv.setOnClickListener(clearView -> {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
        });
        // Focus and keyboard are requested here for the first opening; later openings repeat this
        // in the search icon's listener.
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();
        new Handler().postDelayed(() -> {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                KeyboardUtils.showSoftInput(mSearchEt);
            }
        }, 200);
        // Marks the stub as inflated; the search icon's listener relies on this to skip
        // re-inflation.
        mSearchVs = null;
    }

    /**
     * Filters the conversations already loaded in the main adapter by the locally cached nickname,
     * case-insensitively. An empty query hides the clear button and empties the results.
     */
    private void searchChat() {
        String string = mSearchEt.getText().toString();
        if (TextUtils.isEmpty(string)) {
            mClearIv.setVisibility(View.GONE);
            mSearchConversationAdapter.setList(null);
        } else {
            mClearIv.setVisibility(View.VISIBLE);
            List<EMConversation> datas = mConversationAdapter.getData();
            filter.clear();
            for (EMConversation data : datas) {
                // Conversations with no cached profile are skipped, so they can never appear in
                // search results.
                HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(data.conversationId());
                if (hxUserInfo == null) {
                    continue;
                }
                // Example: nickname "Alice" and query "LI" both lower-case to a match on "li", so
                // the conversation is kept.
                if (hxUserInfo.hxNickName.toLowerCase().contains(string.toLowerCase())) {
                    filter.add(data);
                }
            }
            // An empty result is passed as null so the adapter shows its search-empty view.
            if (filter.isEmpty()) {
                mSearchConversationAdapter.setList(null);
            } else {
                mSearchConversationAdapter.setList(filter);
            }
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public MsgPresenter initPresenter() {
        return new MsgPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the list is still empty and the SDK is connected, for example when the
        // first load happened before conversations were available.
        if (mConversationAdapter.getData().isEmpty() && EMClient.getInstance().isConnected()) {
            mPresenter.getAllConversation();
        }
        // Leaving the tab and coming back always closes a search that was left open.
        if (mSearchRootCl != null && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
        }
        // The presenter checks whether notifications are enabled; showNotificationConfigDialog is
        // part of the same view contract.
        mPresenter.checkNotificationStatus();
        if (!isLoadData) {
            isLoadData = true;
            mPresenter.getNewMatched(false);
        }
        checkLikeMeData();
    }

    /**
     * Requests like-me data only when nothing is cached yet and the red-dot state reports at least
     * one like, so repeated resumes do not refetch.
     */
    public void checkLikeMeData() {
        int totalLike = RedDotNotification.getInstance().getLikeMeTotal();
        if (mLikeMeData.isEmpty() && totalLike > 0) {
            mPresenter.getLikeMe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatEvent(ChatStatusChangeEvent event) {
        if (mSearchRootCl != null && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchRootCl.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartHxMsgSyncCompeteEvent(PartMsgSyncCompleteEvent event) {
        setLatestUnReadMsgCount();
        loadConversationData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatEvent(RefreshMsgUnReadCountEvent event) {
        setLatestUnReadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshConversationListEvent(RefreshConversationListEvent event) {
        loadConversationData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestHxUserInfoLoadEvent(HxUserInfoLoadSuccessEvent event) {
        mConversationAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationEvent(DeleteConversationEvent event) {
        mPresenter.deleteConversation(event.getHxUserId());
        mConversationAdapter.removeByConversationId(event.getHxUserId());
        setLatestUnReadMsgCount();
    }

    /**
     * Public so the message listener can be attached from outside as well; onConnected calls it
     * once.
     */
    public void initMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onConnected() {
        L.d("链接成功开始初始化环信监听");
        if (isInitEase) {
            return;
        }
        initMessageListener();
        isInitEase = true;
        if (mConversationAdapter.getData().isEmpty()) {
            L.d("加载点----------4");
            EMClient.getInstance().chatManager().loadAllConversations();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                mPresenter.getAllConversation();
            }, 1000);
        }
    }

    @Override
    public void onDisconnected(int errorCode) {
        // Falls back to a reload only when the list is empty and the disconnect code is 2; any
        // other code leaves the list as it is.
        if (mConversationAdapter.getData().isEmpty() && errorCode == 2) {
            loadConversationData();
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        loadConversationData();
        mConversationAdapter.addNewConversationStatus(list);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        L.d("onMessageRead");
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        L.d("onMessageDelivered");
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        // The presenter searches the shown conversations for the recalled messages and reports
        // back through onRecalledMsgFind or onLockedConversationFind.
        mPresenter.asyncFindRecalledMsg(list, mConversationAdapter.getData());
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object change) {
        L.d("onMessageChanged");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().removeConnectionListener(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
        mHandler.removeCallbacks(mTopLikeMeBannerLooperRunnable);
    }

    @Override
    public int existConversion() {
        return mConversationAdapter.getData().size();
    }

    @Override
    public void loadAllConversationSuccess(List<EMConversation> conversations) {
        mConversationAdapter.setList(conversations);
        mConversationSrl.finishRefresh();
        setLatestUnReadMsgCount();
    }

    @Override
    public void loadAllConversationFailed() {
        mConversationSrl.finishLoadMore();
        mConversationSrl.finishRefresh();
    }

    @Override
    public void onDeleteConversationSuccess(String hxUserId) {
        mConversationAdapter.removeByConversationId(hxUserId);
        ThreadUtils.runOnUiThreadDelayed(this::setLatestUnReadMsgCount, 500);
        mPresenter.calculateUnReadConversationCount(mConversationAdapter.getData());
    }

    @Override
    public void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> updated) {
        mConversationAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when back was used to close the search overlay, so the host activity should not
     * handle it further.
     */
    public boolean onBackPressed() {
        if (mSearchRootCl != null && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void showNotificationConfigDialog() {
        CustomDialog customDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notification_config) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mAllowItTv = v.findViewById(R.id.mAllowItTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                mAllowItTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    try {
                        Intent intent;
                        // Android O and later can open the app's own notification settings; older
                        // versions open the app details page. Any failure to start either falls
                        // back to the library's app-details launcher.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                mMaybeLaterTv.setOnClickListener(view -> dialog.dismiss());
            }
        });
        customDialog.setCancelable(false);
        customDialog.setMaskColor(getResources().getColor(R.color.C_8C262626));
        customDialog.setEnterAnimDuration(100);
        customDialog.setExitAnimDuration(100);
    }

    @Override
    public void onLockedConversationFind(int position) {
        mConversationAdapter.removeAt(position);
    }

    @Override
    public void onRecalledMsgFind(int position) {
        // Lowers the unread total by one for the recalled message but never below zero, then
        // redraws that row.
        int unreadHxMsgTotal = RedDotNotification.getInstance().getUnreadHxMsgTotal();
        if (unreadHxMsgTotal > 0) {
            RedDotNotification.getInstance().setUnreadHxMsgTotal(unreadHxMsgTotal - 1);
        }
        mConversationAdapter.notifyItemChanged(position);
    }

    /**
     * Count of unread new matches as reported by the server, decremented locally as matches are
     * opened; observed in initView. postValue is used, so updates reach the observer
     * asynchronously.
     */
    private final MutableLiveData<Integer> mUnReadMatched = new MutableLiveData<>(0);

    @Override
    public void onNewMatchLoadSuccess(AllMatchResp bean, boolean isLoadMore) {
        mUnReadMatched.postValue(bean.getUnRead());
        mNewMatchAdapter.setList(bean.getRows());
    }

    @Override
    public void onNewMatchLoadFailed(int errCode, boolean isLoadMore) {
    }

    //新增空视图占位
    private View buildNewMatchedEmptyView() {
        // Placeholder shown in the new-match grid when there are no matches, with its three images
        // given 8 dp corners.
        View moreEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view_new_match, null);
        CornerImageView mIv1 = moreEmptyView.findViewById(R.id.mIv1);
        CornerImageView mIv2 = moreEmptyView.findViewById(R.id.mIv2);
        CornerImageView mIv3 = moreEmptyView.findViewById(R.id.mIv3);
        mIv1.setRoundCorner(SizeUtils.dp2px(8));
        mIv2.setRoundCorner(SizeUtils.dp2px(8));
        mIv3.setRoundCorner(SizeUtils.dp2px(8));
        return moreEmptyView;
    }

    @Override
    public void onNewMatchChatStatusCheckFinish(List<AllMatchResp.AllMatch> allNeedDeleteAndRefresh) {
        List<AllMatchResp.AllMatch> data = mNewMatchAdapter.getData();
        for (AllMatchResp.AllMatch allMatch : allNeedDeleteAndRefresh) {
            int index = data.indexOf(allMatch);
            if (index == -1) {
                continue;
            }
            mNewMatchAdapter.removeByHxUserId(allMatch.getUser().getHxUserName());
        }
    }

    @Override
    public void onNewMatchedInfoLoadSuccess(AllMatchResp.AllMatch newMatched) {
        // Removing before inserting keeps one entry per user and moves a re-reported match to the
        // front of the grid.
        String hxUserName = newMatched.getUser().getHxUserName();
        mNewMatchAdapter.removeByHxUserId(hxUserName);
        mNewMatchAdapter.addData(0, newMatched);
    }

    @Override
    public void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> bean, int totalCount) {
        filterDefAvatar(bean);
        // Example: 15 entries become the first 10. Exactly 10 also enters the branch, but
        // subList(0, 10) keeps all of them.
        if (bean.size() > 9) {
            bean = bean.subList(0, 10);
        }
        if (!bean.isEmpty()) {
            // Removing the pending rotation first ensures only one rotation loop runs after the
            // post below.
            mHandler.removeCallbacks(mTopLikeMeBannerLooperRunnable);
            mLikeMeData.clear();
            mLikeMeData.addAll(bean);
            if (mLikeMeIv != null) {
                // Resetting the tag to 0 makes the next rotation step start from the beginning of
                // the new data.
                mLikeMeIv.setTag(0);
            }
            mHandler.post(mTopLikeMeBannerLooperRunnable);
            mPlaceholderIv.setVisibility(View.GONE);
        } else {
            mPlaceholderIv.setVisibility(View.VISIBLE);
        }
        if (FastUserUtil.getInstance().isVip()) {
            return;
        }
        showConversationTopLikeMeBanner(bean);
    }

    private void showConversationTopLikeMeBanner(List<LikeMeResp.LikeMe> bean) {
        // Builds the conversation header on first use and then reconfigures its banner with the
        // given data each time. Nothing is shown for an empty list.
        List<LikeMeResp.LikeMe> mLooperShowData;
        filterDefAvatar(bean);
        mLooperShowData = bean;
        if (mLooperShowData.isEmpty()) {
            return;
        }
        // The header view is created and added to the conversation adapter only once; later calls
        // reuse mConversationBanner.
        if (mConversationHeader == null) {
            mConversationHeader = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_conversation_head_like_me, null);
            mConversationBanner = mConversationHeader.findViewById(R.id.mLikeMeBvp);
            mConversationBanner.setAutoPlay(true);
            mConversationBanner.setOnPageClickListener(this);
            mConversationAdapter.addHeaderView(mConversationHeader);
            mConversationRlv.scrollToPosition(0);
        }
        if (!mLooperShowData.isEmpty()) {
            try {
                // The banner is tied to the fragment lifecycle, loops automatically every 30 s,
                // ignores swipes and hides its indicator. Any exception while configuring it is
                // only logged.
                mConversationBanner.setLifecycleRegistry(getLifecycle()).setAdapter(new LikeMeConversationHeaderLooperAdapter(FastUserUtil.getInstance().isVip())).setPageStyle(0).setUserInputEnabled(false).setIndicatorVisibility(View.GONE).setInterval(30000).setAutoPlay(true).setCanLoop(true).create(mLooperShowData);
            } catch (Exception e) {
                L.d("refresh conversation header like me failed");
            }
        }
        // In check mode the header stays in the adapter but is hidden.
        mConversationHeader.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageClick(View clickedView, int position) {
        boolean isVip = FastUserUtil.getInstance().isVip();
        if (!isVip) {
            mVipLauncher.launch(2);
        }
        ThreadUtils.runOnUiThreadDelayed(() -> {
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.switchPage(1);
            EventBus.getDefault().post(new DiscoverPageChangeEvent(0));
        }, isVip ? 0 : 1000);
    }

    @Override
    public void onViewedMatchedFriendSuccess(int userId) {
        if (mNewMatchAdapter == null) {
            return;
        }
        mNewMatchAdapter.refreshDataByViewed(userId);
    }

    private void showRealLikePhoto() {
        // Removes every header from the conversation adapter, including the like-me banner header,
        // then passes mLikeMeData to onNewLikeMeDataSyncedEvent.
        mConversationAdapter.removeAllHeaderView();
        onNewLikeMeDataSyncedEvent(mLikeMeData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        loadConversationData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMatchedEvent(NewMatchEvent event) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        mPresenter.addNewMatched(event.getSysUserId(), event.getReadStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMatchCheckEvent(NewMatchCheckEvent event) {
        int sysUserId = event.getSysUserId();
        if (sysUserId <= 0) {
            return;
        }
        AllMatchResp.AllMatch removed = mNewMatchAdapter.removeBySysUserId(sysUserId);
        if (removed != null && removed.getIsRead() == 0) {
            RedDotNotification.getInstance().adjustMatchedUnreadTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        }
        if (removed != null) {
            RedDotNotification.getInstance().adjustMatchedTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLikeMeDataSyncedEvent(List<LikeMeResp.LikeMe> bean) {
        mLikeMeData.clear();
        mLikeMeData.addAll(bean);
        filterDefAvatar(mLikeMeData);
        mHandler.removeCallbacks(mTopLikeMeBannerLooperRunnable);
        if (mLikeMeIv != null) {
            mLikeMeIv.setTag(0);
        }
        if (mLikeMeData.isEmpty()) {
            mPlaceholderIv.setVisibility(View.VISIBLE);
            if (mConversationBanner != null) {
                mConversationBanner.stopLoop();
                mConversationBanner.getData().clear();
                mConversationHeader.setVisibility(View.GONE);
            }
        } else {
            mHandler.post(mTopLikeMeBannerLooperRunnable);
            mPlaceholderIv.setVisibility(View.GONE);
            if (!FastUserUtil.getInstance().isVip()) {
                showConversationTopLikeMeBanner(mLikeMeData);
            }
        }
    }

    private void filterDefAvatar(List<LikeMeResp.LikeMe> mLooperShowData) {
        // Removes, in place through the iterator, every entry whose avatar URL ends with the
        // default-avatar path, so callers' lists shrink too.
        Iterator<LikeMeResp.LikeMe> iterator = mLooperShowData.iterator();
        while (iterator.hasNext()) {
            LikeMeResp.LikeMe next = iterator.next();
            if (next.getUser().getAvatarUrl().endsWith("dating/production/common/image/sys/default_avatar.png")) {
                iterator.remove();
            }
        }
        L.d("filter finish");
    }

    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if (userDetailByLocal != null && userDetailByLocal.isVip()) {
            showRealLikePhoto();
        }
    }

    @Subscribe
    public void onAlreadyMatchedEvent(AlreadyMatchedEvent event) {
        List<AllMatchResp.AllMatch> data = mNewMatchAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AllMatchResp.AllMatch allMatched = data.get(i);
            if (allMatched.getSysUserId() == event.getUserId()) {
                toChat(allMatched.buildChatObjInfo());
                return;
            }
        }

        showLoadingDialog(App.getInstance(), null);
        mPresenter.getUserDetailToChat(event.getUserId());
    }

    @Override
    public void toChatFailedByLocked(int errorCode) {
        CustomDialog customDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_has_been_locked) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDescTv = v.findViewById(R.id.mDescTv);
                mDescTv.setText(errorCode == -91 ? getString(R.string.user_has_been_locked) : getString(R.string.has_applied_delete));
                mDeleteTv.setText(getString(R.string.ok));
                mCancelTv.setVisibility(View.GONE);
                mDeleteTv.setOnClickListener(view -> dialog.dismiss());
            }
        });
        customDialog.setCancelable(false);
        customDialog.setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public void toChat(ChatObjInfo chatObjInfo) {
        dismissLoadingDialog();
        mNewMatchLauncher.launch(chatObjInfo);
    }

    @Override
    public void onUnReadConversationParseSuccess(int unReadConversationCount) {
        if (unReadConversationCount <= 0) {
            mUnReadMsgTv.setVisibility(View.GONE);
        } else {
            mUnReadMsgTv.setVisibility(View.VISIBLE);
            mUnReadMsgTv.setText(unReadConversationCount > 99 ? "99+" : (unReadConversationCount + ""));
        }
    }

    @Override
    public void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> vipVerifyStatusHashMap) {
        mConversationAdapter.setVipVerifyStatusCache(vipVerifyStatusHashMap);
        mSearchConversationAdapter.setVipVerifyStatusCache(vipVerifyStatusHashMap);
    }

    private ChatObjInfo goChatPageFromNewMatched(String hxUserName) {
        // Finds the match by user name and returns its chat info, or null when it is not in the
        // grid. An unread match is marked read locally, and the server is told it was viewed when
        // getIsReadTrue() is still 0.
        List<AllMatchResp.AllMatch> data = mNewMatchAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AllMatchResp.AllMatch allMatch = data.get(i);
            if (allMatch.getUser().getHxUserName().equals(hxUserName)) {
                ChatObjInfo chatObjInfo = allMatch.buildChatObjInfo();
                if (allMatch.getIsRead() == 0) {
                    allMatch.setIsRead(1);
                    // The position is shifted past the header rows. Example: the like-me tile is
                    // one header, so the item at data index 2 is redrawn at adapter position 3.
                    mNewMatchAdapter.notifyItemChanged(i + mNewMatchAdapter.getHeaderLayoutCount());
                    Integer value = mUnReadMatched.getValue();
                    if (value != null) {
                        mUnReadMatched.postValue(value - 1);
                    }
                    RedDotNotification.getInstance().adjustMatchedUnreadTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
                }
                if (allMatch.getIsReadTrue() == 0) {
                    mPresenter.viewedNewMatchedFriend(allMatch.getSysUserId());
                }
                return chatObjInfo;
            }
        }
        return null;
    }

    public void goConversationListTop() {
        // Scrolls to the first row and fully expands the app bar, with animation.
        mConversationRlv.scrollToPosition(0);
        mAppBarLayout.setExpanded(true, true);
    }

    //未发过消息则清理空会话，否则移出新匹配列表并刷新会话
    public void refreshNewMatchedStatus(int sentMsgCount, String hxUserId) {
        if (sentMsgCount <= 0) {
            List<EMConversation> data = mConversationAdapter.getData();
            for (EMConversation conversation : data) {
                // Removes only the first row with this ID and only when it has no messages.
                if (conversation.conversationId().equals(hxUserId) && conversation.getAllMsgCount() == 0) {
                    mConversationAdapter.removeByConversationId(hxUserId);
                    break;
                }
            }
            // The SDK's own record is deleted through the presenter under the same zero-message
            // rule, even if no row was shown.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxUserId);
            if (conversation != null && conversation.getAllMsgCount() == 0) {
                mPresenter.deleteConversation(hxUserId);
            }
            return;
        }
        // Once a message was sent, the user leaves the new-match grid and the conversation list is
        // reloaded to show the chat.
        mNewMatchAdapter.removeByHxUserId(hxUserId);
        loadConversationData();
    }

    public void loadConversationData() {
        // Shared reload entry point used by the refresh gesture, events, message callbacks and
        // launcher results.
        L.d("加载点----------3");
        mPresenter.getAllConversation();
    }

    /**
     * Launchers are created as field initializers, which registers them while the fragment is
     * being constructed, before it is created, as AndroidX requires.
     */
    private final ActivityResultLauncher<Integer> mAllMatchLauncher = registerForActivityResult(new ActivityResultContract<Integer, FinishAction>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(requireContext(), AllMatchesActivity.class);
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            // A FinishAction is returned only for RESULT_OK with data; every other outcome yields
            // null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, action -> {
        // VIP status may have changed on the all-matches screen, so the grid is refreshed even
        // when no action came back.
        if (FastUserUtil.getInstance().isVip()) {
            mNewMatchAdapter.refreshStatusByVipStatusChanged();
        }
        if (action == null) {
            return;
        }
        // Switches the activity to page 0, posted to the UI thread with an exception guard.
        if (action.hasAction("ACTION_GO_MATCH")) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    try {
                        activity.switchPage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 0);
            }
        }
        if (action.hasAction("ACTION_USER_HAS_BEEN_BLOCKED")) {
            // The ID list is comma-separated, and each listed user is removed from the grid.
            String hxUserIds = action.getStringExtra("KEY_MULTI_HX_USER_ID");
            String[] userIds = hxUserIds.split(",");
            if (userIds.length != 0) {
                for (String userId : userIds) {
                    mNewMatchAdapter.removeByHxUserId(userId);
                }
            }
        }
        if (action.hasAction("ACTION_MULTI_MATCHED_VIEWED")) {
            // Every listed user is marked as viewed in the grid.
            String multiHxUserIds = action.getStringExtra("KEY_MULTI_VIEWED_HX_USER_ID");
            String[] split = multiHxUserIds.split(",");
            if (split.length == 0) {
                return;
            }
            for (String hxUserId : split) {
                mNewMatchAdapter.refreshDataByViewed(hxUserId);
            }
        }

    });

    /**
     * Opens the chat for a match, with the chat info under "CHAT_OBJ_KEY" and the flag asking the
     * chat to sync as started from a match.
     */
    private final ActivityResultLauncher<ChatObjInfo> mNewMatchLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, FinishAction>() {
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", input);
            intent.putExtra("chatType", 1);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
            return intent;
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, action -> {
        if (action == null) {
            return;
        }
        // For a blocked user the first matching grid entry is handled: the presenter marks it
        // locked, the entry leaves the grid and search results, its conversation is deleted and
        // the matched total drops by one.
        if (action.hasAction("ACTION_USER_HAS_BEEN_BLOCKED")) {
            String hxUserName = action.getStringExtra("KEY_HX_USER_ID");
            List<AllMatchResp.AllMatch> data = mNewMatchAdapter.getData();
            for (AllMatchResp.AllMatch datum : data) {
                AllMatchResp.AllMatch.User user = datum.getUser();
                if (!user.getHxUserName().equals(hxUserName)) {
                    continue;
                }
                mPresenter.hasBeenLocked(user.getId());
                mNewMatchAdapter.removeByHxUserId(hxUserName);
                mSearchConversationAdapter.removeByConversationId(hxUserName);
                mPresenter.deleteConversation(hxUserName);
                RedDotNotification.getInstance().adjustMatchedTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
                break;
            }
        }
        // Runs for every returned action, blocked or not. A missing message count defaults to 0,
        // which makes refreshNewMatchedStatus clean up an empty conversation.
        String hxUserId = action.getStringExtra("KEY_HX_USER_ID");
        int count = action.getInt("KEY_SEND_HX_MSG_COUNT", 0);
        refreshNewMatchedStatus(count, hxUserId);
    });

    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        // Opens the dialog-style VIP screen for the given feature ID. Callers pass 1 from the grid
        // mask and 2 from the like-me views.
        @Override
        public Intent createIntent(@NonNull Context context, Integer featureId) {
            Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", featureId);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // Reduces the result to 1 for RESULT_OK and 0 for anything else.
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, result -> {
        // Only a successful result refreshes the like-me photos and the grid's VIP-dependent
        // state.
        if (result != 1) {
            return;
        }
        showRealLikePhoto();
        mNewMatchAdapter.refreshStatusByVipStatusChanged();
    });

    private final ActivityResultLauncher<JustBaseHxInfo> mDeleteChatLauncher = registerForActivityResult(new ActivityResultContract<JustBaseHxInfo, FinishAction>() {
        // Opens an existing conversation from the main list or search, with the basic profile
        // under "CHAT_BASE_KEY".
        @Override
        public Intent createIntent(@NonNull Context context, JustBaseHxInfo hxUserId) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_BASE_KEY", hxUserId);
            intent.putExtra("chatType", 1);
            return intent;
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, action -> {
        // A blocked peer is removed from the search results and its conversation deleted. The list
        // is reloaded after every return from the chat, whether or not an action came back.
        if (action != null && action.hasAction("ACTION_USER_HAS_BEEN_BLOCKED")) {
            mSearchConversationAdapter.removeByConversationId(action.getStringExtra("KEY_HX_USER_ID"));
            mPresenter.deleteConversation(action.getStringExtra("KEY_HX_USER_ID"));
        }
        loadConversationData();
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alreadyChatEvent(AlreadyChatEvent event) {
        refreshNewMatchedStatus(event.getMsgCount(), event.getHxUserId());
    }

    private void setLatestUnReadMsgCount() {
        // Stores the presenter's unread message count in the shared red-dot state, then has the
        // presenter recount unread conversations from the rows currently shown.
        int realUnReadHxMsgCount = mPresenter.getRealUnReadHxMsgCount();
        RedDotNotification.getInstance().setUnreadHxMsgTotal(realUnReadHxMsgCount);
        mPresenter.calculateUnReadConversationCount(mConversationAdapter.getData());
    }

    /**
     * Dot on the team-notification footer, shown until the current user opens the team
     * notifications.
     */
    private CircleImageView mUnReadTeamMsgCiv;

    //初始化底部通知信息
    private void initNotificationView() {
        // The footer is the last item of the conversation list and stays visible while the list is
        // empty.
        View notificationFooter = LayoutInflater.from(requireContext()).inflate(R.layout.view_notification_footer, null);
        mUnReadTeamMsgCiv = notificationFooter.findViewById(R.id.mUnReadTeamMsgTv);
        TextView mLastTeamMsgTv = notificationFooter.findViewById(R.id.mLastTeamMsgTv);
        mLastTeamMsgTv.setText(getString(R.string.team_msg_1, AppUtils.getAppName(), AppUtils.getAppName(), AppUtils.getAppName()));
        TextView mLastTeamMsgTimeTv = notificationFooter.findViewById(R.id.mLastTeamMsgTimeTv);
        notificationFooter.setOnClickListener(view -> {
            // Read state is kept in Hawk as a map from user ID to true, so each account on the
            // device tracks it separately. Tapping marks the current user, zeroes the team unread
            // count, hides the dot, recounts and opens the team notifications.
            Map<Object, Boolean> hasReadTeamNotificationMap = Hawk.get("MAP_IS_SHOW_TEAM_NOTIFICATION", null);
            if (hasReadTeamNotificationMap == null) {
                hasReadTeamNotificationMap = new HashMap<>();
            }
            hasReadTeamNotificationMap.put(FastUserUtil.getInstance().getUserDetail().getId(), true);
            Hawk.put("MAP_IS_SHOW_TEAM_NOTIFICATION", hasReadTeamNotificationMap);
            RedDotNotification.getInstance().setUnreadTeamMsgTotal(0);
            mUnReadTeamMsgCiv.setVisibility(View.GONE);
            mPresenter.calculateUnReadConversationCount(mConversationAdapter.getData());
            startActivity(new Intent(requireContext(), TeamNotificationActivity.class));
        });
        mConversationAdapter.addFooterView(notificationFooter);
        mConversationAdapter.setFooterWithEmptyEnable(true);
        Map<Object, Boolean> hasReadTeamNotificationMap = Hawk.get("MAP_IS_SHOW_TEAM_NOTIFICATION", null);
        // Counts as read only when the map exists and holds true for the current user's ID; a
        // missing map or entry means unread.
        boolean hasRead = hasReadTeamNotificationMap != null && (hasReadTeamNotificationMap.get(FastUserUtil.getInstance().getUserDetail().getId()) != null && hasReadTeamNotificationMap.get(FastUserUtil.getInstance().getUserDetail().getId()));
        if (!hasRead) {

            // Shows the stored server time, defaulting to -1 when none was saved, as the message
            // time next to the dot.
            long serverTime = Hawk.get("L_SERVER_TIME", -1L);
            mLastTeamMsgTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(serverTime)));
            mUnReadTeamMsgCiv.setVisibility(View.VISIBLE);
        } else {
            mLastTeamMsgTimeTv.setVisibility(View.GONE);
            mUnReadTeamMsgCiv.setVisibility(View.GONE);
        }
    }


    /**
     * Runs the like-me rotation; onDestroy removes its pending callback.
     */
    private final Handler mHandler = new Handler();
    /**
     * Each run shows the next cached like-me avatar on the header tile and schedules itself again
     * one minute later. It stops when the cache is empty or the tile has not been created.
     */
    private final Runnable mTopLikeMeBannerLooperRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLikeMeData.isEmpty()) {
                mHandler.removeCallbacks(this);
                return;
            }
            if (mLikeMeIv == null) {
                mHandler.removeCallbacks(this);
                return;
            }
            Object viewTag = mLikeMeIv.getTag();
            // The tag holds the index shown last. Example with 3 entries and tag 0: the run shows
            // index 1, then 2, then 3 wraps to 0. A missing tag starts at 0.
            int index = viewTag == null ? 0 : ((Integer) viewTag) + 1;
            if (index >= mLikeMeData.size()) {
                index = 0;
            }
            mLikeMeIv.setTag(index);
            LikeMeResp.LikeMe likeMe = mLikeMeData.get(index);
            // Non-VIP users see the avatar blurred before cropping and rounding; VIP users see it
            // sharp with a different placeholder.
            if (!FastUserUtil.getInstance().isVip()) {
                Glide.with(App.getInstance()).load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_interactive_def).error(R.drawable.icon_interactive_def).transform(new BlurTransformation(5, 10), new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12))).transition(DrawableTransitionOptions.withCrossFade()).into(mLikeMeIv);
            } else {
                Glide.with(App.getInstance()).load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").placeholder(R.drawable.icon_crad_tag).error(R.drawable.icon_crad_tag).transition(DrawableTransitionOptions.withCrossFade()).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12))).into(mLikeMeIv);
            }
            // Reschedules itself every 60 seconds until its callbacks are removed.
            mHandler.postDelayed(this, 1000 * 60L);
        }
    };
}
