/*
 * Shows the users who liked the current user as swipeable cards and hands every swipe, tap and
 * screen result to LikeMePresenter. Non-VIP users are sent to the VIP purchase screen through
 * mVipLauncher (feature id 2) or a guide dialog instead of acting on cards. VIP users can swipe
 * left to pass, swipe right to like, tap a photo to open the profile, or super like. The presenter
 * answers through the DiscoverLikesContact.View callbacks, which fill the adapter, switch the
 * MultiStateView between loading, content, empty and error, and open the match or super-like
 * dialogs. After list changes, the first ten cards are posted on EventBus for the message page
 * banner; EventBus registration starts in initView and ends in onDestroy.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.NewMatchEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.LikeMePresenter;
import cn.lannelia.incircle.zlj.presenter.contact.DiscoverLikesContact;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.SwipeItemAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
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

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点赞我的页面
 */
public class LikeMeFragment extends BaseDatingMvpFragment<DiscoverLikesContact.View, LikeMePresenter> implements DiscoverLikesContact.View {
    /**
     * Holds LOADING, CONTENT, EMPTY or ERROR. The swipe, super-like, detail-result and VIP-result
     * handlers set it to LOADING whenever a removal leaves the adapter empty.
     */
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mLikeSrl;
    /**
     * The only store of the loaded cards. currentDataCount, syncDataToMessagePageBanner, the swipe
     * listener and the result callbacks all read its getData() list. It is created with the
     * fragment, so it exists even before initView runs.
     */
    private final SwipeItemAdapter mSwipeItemAdapter = new SwipeItemAdapter();
    /**
     * Non-null exactly while the VIP guide dialog is open. showMatchedVipGuideDialog returns early
     * while it is set, and the dialog's onDismiss resets it to null, so at most one guide is shown
     * at a time.
     */
    private CustomDialog likeSwipeVipGuideDialog;
    /**
     * The card whose swipe or photo tap opened the guide dialog. The VIP result callback reads it
     * to like that card after a purchase, and the dialog's onDismiss clears it.
     */
    private LikeMeResp.LikeMe mDialogVipGuideLikeMe;
    /**
     * True when the guide was opened by tapping a photo, false when it was opened by a right
     * swipe. After a purchase, the VIP result callback replays the like only in swipe mode.
     */
    private boolean isClickMode = false;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment. It delays mVipRunnable by one second after the guide binds, and onDismiss cancels
     * it.
     */
    final Handler mVipHandler = new Handler();
    private TextView mCompleteMyProfileTv;
    private TextView mEmptyHintTv;
    private TextView mOpenVipTv;
    private TextView mRetryTv;
    private TextView mHeadTextTv;
    private SmartRefreshLayout mEmptyRefreshLl;
    private AppBarLayout mAppBarLayout;
    private CoordinatorLayout mContentCl;
    private ConstraintLayout mContentListCl;

    /**
     * Reports completed and cancelled card swipes to the OnDeleteListener set in initView.
     */
    private final SwipeItemTouchHelperCallback mLikeMeItemSwipeCallback = new SwipeItemTouchHelperCallback(15, 15);
    /**
     * Opens VipActivityDialogStyle with the Integer input as the "FEATURE_ID" extra. It is
     * registered in a field initialiser because the Activity Result API requires registration
     * before the fragment is created.
     */
    final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(
            new ActivityResultContract<Integer, Integer>() {
                @Override
                public Intent createIntent(Context context, Integer input) {
                    final Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                    intent.putExtra("FEATURE_ID", input);
                    return intent;
                }

                @Override
                public Integer parseResult(int resultCode, Intent intent) {
                    // RESULT_OK becomes 1 and anything else becomes 0. For example, backing out of
                    // the VIP screen gives RESULT_CANCELED, so the result is 0 and the callback
                    // returns at once.
                    return resultCode != Activity.RESULT_OK ? 0 : 1;
                }
            },
            integer -> {
                if (integer != 1) {
                    return;
                }

                // The adapter is refreshed first so the cards redraw in their VIP form, and then
                // the header and upsell views are hidden to match.
                mSwipeItemAdapter.refreshByUserStatusChanged();
                setVipStatusView();

                // A purchase applies to the stored card only if the guide dialog is still open
                // when the result arrives; otherwise it only refreshes the views.
                if (likeSwipeVipGuideDialog != null && likeSwipeVipGuideDialog.isShow()) {
                    // 弹窗点击的点赞操作
                    // 如果弹窗打开状态，且点赞按钮不为空；且用户已经是VIP
                    if (mDialogVipGuideLikeMe != null && FastUserUtil.getInstance().isVip()) {
                        likeSwipeVipGuideDialog.dismiss();


                        // In click mode (a photo tap) the purchase only unlocks the list. In swipe
                        // mode the blocked right swipe is replayed as a like, and the card is
                        // removed by its user name.
                        if (!isClickMode) {
                            mPresenter.like(mDialogVipGuideLikeMe);
                            mSwipeItemAdapter.removeItemByUserHxUserName(mDialogVipGuideLikeMe.getUser().getHxUserName());
                            if (mSwipeItemAdapter.getData().isEmpty()) {
                                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            }
                        }
                    }
                }
            }
    );
    /**
     * Opens the VIP screen unless the activity currently on top already has the simple class name
     * of VipActivityDialogStyle. The comparison uses simple names, not class identity.
     */
    final Runnable mVipRunnable = () -> {
        App instance = App.getInstance();
        Activity currentActivity = instance.getCurrentActivity();
        if (!currentActivity.getClass().getSimpleName().equals(VipActivityDialogStyle.class.getSimpleName())) {
            mVipLauncher.launch(2);
        }
    };
    //查看详情返回
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Override
        public InteractiveRecord parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }

        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }
    }, interactiveRecord -> {
        String hxUserId;
        if (interactiveRecord == null) {
            return;
        }
        hxUserId = interactiveRecord.hxUserId;
        boolean block = interactiveRecord.block;
        boolean matched = interactiveRecord.matched;
        boolean like = interactiveRecord.like;
        boolean nope = interactiveRecord.nope;
        // Without a user id no card can be matched, so all flags are ignored.
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }
        // A blocked user's card is removed. The presenter then lowers the total like count,
        // receives the removed position through hasBeenLocked, and checks whether more data should
        // be preloaded.
        if (block) {
            int itemPosition = mSwipeItemAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.consumeTotalLikeCount();
            mPresenter.hasBeenLocked(itemPosition);
            mPresenter.preLoadDataCheck();

        }
        // The flags are checked by separate ifs, so a record with several flags runs each branch.
        // Once one branch removes the card, the later loops find nothing. For example, with block
        // and like both true, the like loop does not reduce the red dot a second time.
        if (matched) {
            mSwipeItemAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.preLoadDataCheck();

        }
        // The card is searched for first, so the like-me red dot total is reduced only if the card
        // was still in the list. The break ends the loop right after the removal, so iteration
        // does not continue over the changed list.
        if (like) {
            for (LikeMeResp.LikeMe likeMe : mSwipeItemAdapter.getData()) {
                if (likeMe.getUser().getHxUserName().equals(hxUserId)) {
                    mSwipeItemAdapter.removeItemByUserHxUserName(likeMe.getUser().getHxUserName());
                    RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
                    mPresenter.preLoadDataCheck();

                    break;
                }
            }
        }
        // A pass removes the card like a like does, but it re-syncs the message banner instead of
        // adjusting the red dot.
        if (nope) {
            for (LikeMeResp.LikeMe likeMe : mSwipeItemAdapter.getData()) {
                if (likeMe.getUser().getHxUserName().equals(hxUserId)) {
                    mSwipeItemAdapter.removeItemByUserHxUserName(likeMe.getUser().getHxUserName());
                    syncDataToMessagePageBanner();
                    mPresenter.preLoadDataCheck();
                    break;
                }
            }
        }

        // Any branch above can remove the last card; an empty list shows LOADING rather than the
        // empty state.
        if (mSwipeItemAdapter.getData().isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
    });

    @Override
    public LikeMePresenter initPresenter() {
        return new LikeMePresenter();
    }

    @Override
    public void initView(View view) {
        // Pairs with the unregister call in onDestroy. greenrobot EventBus throws if the same
        // subscriber registers twice, so this must run once per fragment instance.
        EventBus.getDefault().register(this);
        mMultiStateView = view.findViewById(R.id.mMultiStateView);
        mLikeSrl = view.findViewById(R.id.mLikeSrl);
        RecyclerView likeRlv = view.findViewById(R.id.mLikeRlv);

        mCompleteMyProfileTv = view.findViewById(R.id.mCompleteMyProfileTv);
        mEmptyHintTv = view.findViewById(R.id.mEmptyHintTv);
        mOpenVipTv = view.findViewById(R.id.mOpenVipTv);
        mAppBarLayout = view.findViewById(R.id.mAppBarLayout);
        mRetryTv = view.findViewById(R.id.mRetryTv);
        mHeadTextTv = view.findViewById(R.id.mHeadTextTv);
        mEmptyRefreshLl = view.findViewById(R.id.mEmptyRefreshLl);
        mContentCl = view.findViewById(R.id.mContentCl);
        mContentListCl = view.findViewById(R.id.mContentListCl);

        mHeadTextTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(2);
            }
        });

        // Swipes can also be started from the adapter through the drag-start listener, which calls
        // startSwipe on a view holder, as well as by a finger drag on the attached list.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mLikeMeItemSwipeCallback);
        mSwipeItemAdapter.setOnDragStartListener(mItemTouchHelper::startSwipe);
        mItemTouchHelper.attachToRecyclerView(likeRlv);

        mLikeMeItemSwipeCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            // Shared by onDelete and onCancelSwipe of this listener. Only the non-VIP branch of
            // onDelete assigns it, and it keeps its last value between swipes.
            private boolean dialogGuide = false;
            @Override
            public void onDelete(int index, int dire) {
                if (FastUserUtil.getInstance().isVip()) {
                    // The card is read before deleteItem, because the index no longer points at it
                    // after the deletion.
                    LikeMeResp.LikeMe likeMe = mSwipeItemAdapter.getData().get(index);
                    mSwipeItemAdapter.deleteItem(index);
                    // LEFT or START counts as a pass. Every other direction, such as RIGHT or END,
                    // counts as a like.
                    if (dire == ItemTouchHelper.LEFT || dire == ItemTouchHelper.START) {
                        mPresenter.nope(likeMe);
                    } else {
                        mPresenter.like(likeMe);
                    }
                    // The banner is synced before the empty check, so an empty list is also posted
                    // to the banner.
                    syncDataToMessagePageBanner();
                    if (mSwipeItemAdapter.getData().isEmpty()) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    // 非会员右滑时弹出引导弹窗
                    dialogGuide = dire == ItemTouchHelper.RIGHT || dire == ItemTouchHelper.END;
                    // A non-VIP swipe is never applied: the card snaps back. A right swipe then
                    // opens the guide dialog, and a left swipe opens the VIP screen directly.
                    onCancelSwipe(index);
                }
                // Every completed swipe, VIP or not, marks the swipe guide as seen in Hawk and
                // lets the adapter update its guide display.
                Hawk.put("B_SMALL_CARD_SWIPE_GUIDE", true);
                mSwipeItemAdapter.refreshLatestSwipeGuide();
            }

            @Override
            public void onCancelSwipe(int index) {
                // The card is reset before it is read. No removal happened, so the index still
                // points at the same card.
                mSwipeItemAdapter.resetSwipedItem(index);
                LikeMeResp.LikeMe likeMe = mSwipeItemAdapter.getData().get(index);
                // Example: a non-VIP right swipe sets dialogGuide to true, so the guide opens in
                // swipe mode; a later left swipe sets it to false and opens the VIP screen
                // instead.
                if (dialogGuide) {
                    isClickMode = false;
                    showMatchedVipGuideDialog(likeMe);
                } else {
                    if (!FastUserUtil.getInstance().isVip()) {
                        mVipLauncher.launch(2);
                    }
                }
            }
        });
        mSwipeItemAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View childView, int position) {
                // The position indexes the adapter data directly; a null or empty list ends the
                // click with no action.
                List<LikeMeResp.LikeMe> data = mSwipeItemAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                LikeMeResp.LikeMe likeMe = data.get(position);

                // For a VIP user, a photo tap opens the profile through mDetailLauncher, so the
                // like, pass, block or match chosen there comes back to the result callback above.
                // A non-VIP user gets the guide in click mode.
                if (childView.getId() == R.id.mPhotoCiv) {
                    // 查看详情
                    if (FastUserUtil.getInstance().isVip()) {
                        Intent intent = buildSeeDetailPlaceholderData(likeMe);
                        mDetailLauncher.launch(intent);
                    } else {
                        isClickMode = true;
                        showMatchedVipGuideDialog(likeMe);
                    }
                } else if (childView.getId() == R.id.mSuperLikeIv) {
                    // 超级喜欢
                    if (FastUserUtil.getInstance().isVip()) {
                        // The card is removed right away, without waiting for the presenter.
                        // superLikeSuccess or superLikeMatchedSuccess may follow later and show
                        // the message dialog.
                        mPresenter.superLike(likeMe);
                        mSwipeItemAdapter.removeItemByUserHxUserName(likeMe.getUser().getHxUserName());
                        syncDataToMessagePageBanner();
                        if (mSwipeItemAdapter.getData().isEmpty()) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }
                    } else {
                        mVipLauncher.launch(2);
                    }
                }
            }
        });

        mSwipeItemAdapter.setHeadText(getString(R.string.likes_upgrade_ead), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(2);
            }
        });

        likeRlv.setAdapter(mSwipeItemAdapter);
        // The third spacing value is 10dp only when the user is VIP at the time initView runs; it
        // is decided once here.
        likeRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(9), FastUserUtil.getInstance().isVip() ? SizeUtils.dp2px(10) : 0));

        mLikeSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Loading more is VIP-only while MainActivity is on top. Otherwise the load-more
                // spinner stops and the VIP screen opens instead of fetching the next page.
                if (!FastUserUtil.getInstance().isVip() && App.getInstance().getCurrentActivity().getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                    mLikeSrl.finishLoadMore();
                    mVipLauncher.launch(2);
                } else {
                    mPresenter.getLikedMeInfo(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // false asks the presenter for a fresh first page, which onLikeMeLoadSuccess then
                // uses to replace the list.
                mPresenter.getLikedMeInfo(false);
            }
        });

        // The adapter's guide row does nothing for VIP users and opens the VIP screen for everyone
        // else.
        mSwipeItemAdapter.setVipGuideListener(() -> {
            if (FastUserUtil.getInstance().isVip()) {
                return;
            }

            mVipLauncher.launch(2);
        });

        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(2);
            }
        });

        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The request is sent before the view switches to LOADING. The presenter's load
                // callbacks later set CONTENT, EMPTY or ERROR.
                mPresenter.getLikedMeInfo(false);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });

        // The refresh layout on the empty state reloads the first page, so a pull on the empty
        // view can still bring cards back.
        mEmptyRefreshLl.setOnRefreshListener(refreshLayout -> mPresenter.getLikedMeInfo(false));
    }

    /**
     * Opens the full-screen guide that shows the liker's blurred photo next to the user's own
     * avatar. It does nothing while a guide is already open. The stored card and the one-second
     * VIP timer belong to this dialog and are cleared in its onDismiss.
     */
    public void showMatchedVipGuideDialog(LikeMeResp.LikeMe likeMe) {
        if (likeSwipeVipGuideDialog != null) {
            return;
        }

        mDialogVipGuideLikeMe = likeMe;
        likeSwipeVipGuideDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.view_stub_like_me_vip_guide) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView bgIv = v.findViewById(R.id.mBgIv);
                        CircleImageView headCiv = v.findViewById(R.id.mHeadCiv);
                        CircleImageView beHeadCiv = v.findViewById(R.id.mBeHeadCiv);
                        TextView hintTv = v.findViewById(R.id.mHintTv);
                        TextView letChatTv = v.findViewById(R.id.mLetChatTv);
                        TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);

                        // The nickname is HTML-escaped before it goes into the HTML string, so
                        // markup in a nickname shows as plain text. It is passed twice to fill
                        // both format arguments.
                        hintTv.setText(Html.fromHtml(getString(R.string.like_me_vip_guide_hint, TextUtils.htmlEncode(String.valueOf(likeMe.getUser().getNickname())), TextUtils.htmlEncode(String.valueOf(likeMe.getUser().getNickname())))));
                        // All three images append a size query to the avatar URL. The background
                        // and the liker's avatar use BlurTransformation (radius 20 and 5, sampling
                        // 10) before the center crop; the user's own avatar is only cropped.
                        Glide.with(requireContext())
                                .load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                                .transform(new BlurTransformation(20, 10), new CenterCrop())
                                .into(bgIv);
                        Glide.with(requireContext())
                                .load(FastUserUtil.getInstance().getUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                                .transform(new CenterCrop())
                                .into(headCiv);
                        Glide.with(requireContext())
                                .load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                                .transform(new BlurTransformation(5, 10), new CenterCrop())
                                .into(beHeadCiv);

                        // Dismissing through this button also runs the onDismiss cleanup below.
                        maybeLaterTv.setOnClickListener(v12 -> dialog.dismiss());

                        // The chat button gets its listener only after 1000 ms, so taps in the
                        // first second do nothing. After that, a tap opens the VIP screen for a
                        // non-VIP user.
                        letChatTv.postDelayed(() -> {
                            letChatTv.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View clickedView) {
                                    if (!FastUserUtil.getInstance().isVip()) {
                                        mVipLauncher.launch(2);
                                    }
                                }
                            });
                        }, 1000);

                        // 1 秒后若当前页面不是会员页，则打开会员页
                        mVipHandler.postDelayed(mVipRunnable, 1000);
                    }
                }).setFullScreen(true)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.C_B30D0C14))
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Cancelling the pending runnable stops the VIP screen from opening after
                        // the dialog has closed. Clearing both fields allows the next
                        // showMatchedVipGuideDialog call to open a new guide.
                        mVipHandler.removeCallbacks(mVipRunnable);
                        likeSwipeVipGuideDialog = null;
                        mDialogVipGuideLikeMe = null;
                    }
                });
    }

    /**
     * Builds the profile Intent from the card's nickname, age, id, avatar URL and user name. The
     * remaining ProfilePlaceholderData slots get an empty string and three 0L values.
     */
    private Intent buildSeeDetailPlaceholderData(LikeMeResp.LikeMe likeMe) {
        final Intent intent = new Intent(getContext(), ProfileDetailActivity.class);
        intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(
                likeMe.getUser().getNickname(),
                likeMe.getUser().getAge(),
                "",
                0L, 0L, 0L,
                likeMe.getUser().getId(),
                likeMe.getUser().getAvatarUrl(),
                likeMe.getUser().getHxUserName()));
        return intent;
    }

    @Override
    public void onLikeMeLoadSuccess(LikeMeResp likeMeResp, boolean isLoadMore) {
        // Both refresh layouts are stopped, because the request may have come from either one or
        // from neither.
        mLikeSrl.finishLoadMore();
        mLikeSrl.finishRefresh();
        mEmptyRefreshLl.finishLoadMore();
        mEmptyRefreshLl.finishRefresh();

        // The server total overwrites the red dot's like-me total on every successful page.
        RedDotNotification.getInstance().setLikeMeTotal(likeMeResp.getTotal());
        if (likeMeResp.getRows().isEmpty()) {
            // An empty page changes nothing when cards are already shown, as when a load-more
            // returns no rows. Only an empty first result switches to the empty state.
            if (mSwipeItemAdapter.getData().isEmpty()) {
                // 有公开照片提示去匹配，否则提示完善资料
                int code = FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() > 0 ? 105 : 106;
                onLikeMeLoadFailed(code);
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // The VIP views are updated before the rows are added, so the list's layout behaviour
            // matches the cards it is about to show.
            setVipStatusView();
            if (isLoadMore) {
                // A load-more appends the page, and a refresh replaces the whole list.
                mSwipeItemAdapter.addData(likeMeResp.getRows());
            } else {
                mSwipeItemAdapter.setNewData(likeMeResp.getRows());
            }
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            syncDataToMessagePageBanner();
        }
    }

    @Override
    public int currentDataCount() {
        // Returns 0 when there is no adapter; otherwise it returns the number of cards currently
        // held.
        return mSwipeItemAdapter == null ? 0 : mSwipeItemAdapter.getData().size();
    }

    @Override
    public void setViewStatusByPreLoad(MultiStateView.ViewState viewState) {
        mMultiStateView.setViewState(viewState);
    }

    /**
     * VIP users get no upsell views, and the list loses its scrolling behaviour so it is not tied
     * to the hidden app bar. Non-VIP users see the header, and AppBarLayout.ScrollingViewBehavior
     * lays the list out below it.
     */
    private void setVipStatusView() {
        if (FastUserUtil.getInstance().isVip()) {
            mOpenVipTv.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            mHeadTextTv.setVisibility(View.GONE);
            ((CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams()).setBehavior(null);
        } else {
            mOpenVipTv.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            mHeadTextTv.setVisibility(View.VISIBLE);
            ((CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams()).setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }

        // The behaviour is changed on the existing LayoutParams object, so a new layout pass must
        // be requested for it to take effect.
        mContentListCl.requestLayout();
    }

    @Override
    public void onLikeMeLoadFailed(int code) {
        mLikeSrl.finishLoadMore();
        mLikeSrl.finishRefresh();
        mEmptyRefreshLl.finishLoadMore();
        mEmptyRefreshLl.finishRefresh();

        // Only code 10086 sets the like-me total to 3 before the switch runs.
        if (code == 10086) {
            RedDotNotification.getInstance().setLikeMeTotal(3);
        }

        // Codes other than -10086, 105 and 106 only stop the spinners (and, for 10086, set the
        // total above).
        switch (code) {
            case -10086:
                // A network failure keeps the current cards and shows a toast. With no cards, it
                // shows the ERROR view, which is set only if it is not already showing.
                if (mSwipeItemAdapter != null && !mSwipeItemAdapter.getData().isEmpty()) {
                    showMsg(getString(R.string.network_error_toast));
                } else {
                    if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
                break;
            case 105:
                mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
                mEmptyHintTv.setText(R.string.like_me_no_data_go_match);
                // "Swipe to match" switches MainActivity to page 0. If the fragment is detached,
                // getActivity() returns null and the tap does nothing.
                mCompleteMyProfileTv.setOnClickListener(v -> {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.switchPage(0);
                    }
                });
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                // The adapter's data list is cleared in place, and the now-empty list is posted to
                // the banner.
                mSwipeItemAdapter.getData().clear();
                syncDataToMessagePageBanner();
                break;
            case 106:
                mCompleteMyProfileTv.setText(getString(R.string.complete_profile));
                mEmptyHintTv.setText(R.string.like_me_no_data_go_complete_profile);
                // "Complete profile" opens EditMeActivity. A later photo upload can then
                // re-trigger loading through onPublicPhotoUploadSuccessEvent.
                mCompleteMyProfileTv.setOnClickListener(v -> startActivity(new Intent(requireActivity(), EditMeActivity.class)));
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                mSwipeItemAdapter.getData().clear();
                syncDataToMessagePageBanner();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        // A reload happens only when at least one photo was added and no cards are shown. With
        // photos now present, an empty response gives code 105 instead of 106.
        if (event.getNewPhotoSize() <= 0) {
            return;
        }

        if (!mSwipeItemAdapter.getData().isEmpty()) {
            return;
        }

        mPresenter.getLikedMeInfo(false);
    }

    /**
     * Builds the chat target from the card and opens NewMatchSuccessActivity with it under
     * "CHAT_OBJ_KEY". Gender, province, district and city are set to -1 here.
     */
    @Override
    public void matchedSuccess(LikeMeResp.LikeMe likeMeBean) {
        ChatObjInfo chatObj = new ChatObjInfo();
        chatObj.setSysUserId(likeMeBean.getUserId());
        chatObj.setGender(-1);
        chatObj.setNickName(likeMeBean.getUser().getNickname());
        chatObj.setAvatar(likeMeBean.getUser().getAvatarUrl());
        chatObj.setProvince(-1L);
        chatObj.setDistrict(-1L);
        chatObj.setCity(-1L);
        chatObj.setAge(likeMeBean.getUser().getAge());
        chatObj.setHxUserId(likeMeBean.getUser().getHxUserName());

        final Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObj);
        startActivity(intent);
    }

    /**
     * Shows a bottom, non-cancelable dialog for writing a first message after a super like.
     * Suggested lines come from the "LIST_RECOMMEND_CHAT" list cached in Hawk, filtered to those
     * whose level is "matched". Tapping a suggestion fills the input with that line, built with
     * the liker's nickname.
     */
    @Override
    public void superLikeSuccess(LikeMeResp.LikeMe likeMe) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView friendCiv = v.findViewById(R.id.mFriendCiv);
                RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                TextView sendTv = v.findViewById(R.id.mSendTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);

                Glide.with(LikeMeFragment.this)
                        .load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.icon_def_profile)
                        .placeholder(R.drawable.icon_def_profile)
                        .into(friendCiv);

                // A missing cache returns the null default, which leaves matchedList empty and
                // hides the suggestion list.
                List<RecommendChatResp> list = Hawk.get("LIST_RECOMMEND_CHAT", null);
                List<RecommendChatResp> matchedList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (RecommendChatResp recommendChatResp : list) {
                        if (recommendChatResp.getLevel().equals("matched")) {
                            matchedList.add(recommendChatResp);
                        }
                    }
                }

                if (!matchedList.isEmpty()) {
                    RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(matchedList, likeMe.getUser().getNickname());

                    recommendRlv.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        String content = adapter.getItem(position).getContent(likeMe.getUser().getNickname());
                        chatContentEt.setText(content);
                        // The cursor moves to the end of the inserted text only when the input
                        // already has focus.
                        if (chatContentEt.hasFocus()) {
                            chatContentEt.setSelection(chatContentEt.getText().toString().length());
                        }
                    });

                    recommendRlv.setVisibility(View.VISIBLE);
                } else {
                    recommendRlv.setVisibility(View.GONE);
                }

                // Both backgrounds are built once per bind. The text watcher swaps them as the
                // input becomes empty or non-empty; until the first change, the button keeps the
                // background from its layout.
                Drawable enableDrawable = new DrawableCreator.Builder()
                        .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                        .setCornersRadius(SizeUtils.dp2px(30))
                        .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                        .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                        .build();

                Drawable unEnableDrawable = new DrawableCreator.Builder()
                        .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                        .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                        .setCornersRadius(SizeUtils.dp2px(30))
                        .build();

                sendTv.setOnClickListener(v12 -> {
                    String content = chatContentEt.getText().toString();
                    // An empty input makes the send button do nothing, so the dialog stays open.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    EMMessage sendMessage = EMMessage.createTxtSendMessage(content, likeMe.getUser().getHxUserName());
                    // The conversation with this user is deleted through the presenter before the
                    // message is sent.
                    mPresenter.deleteNoShowHxConversation(likeMe.getUser().getHxUserName());
                    mPresenter.sendMsg(sendMessage, likeMe.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                        @Override
                        public void onSuccess() {

                        }
                    });
                    // The conversation-list refresh is posted right after sendMsg is called,
                    // without waiting for the send result.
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

                cancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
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
     * Shows the same message dialog as superLikeSuccess, for a super like that produced a match.
     * On a successful send it also posts NewMatchCheckEvent and a second list refresh, and tells
     * the presenter to start the matched chat. Any dismissal, whether by sending or by cancelling,
     * then opens the match screen through matchedSuccess.
     */
    @Override
    public void superLikeMatchedSuccess(LikeMeResp.LikeMe likeMe) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView friendCiv = v.findViewById(R.id.mFriendCiv);
                RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                TextView sendTv = v.findViewById(R.id.mSendTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);

                Glide.with(LikeMeFragment.this)
                        .load(likeMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.icon_def_profile)
                        .placeholder(R.drawable.icon_def_profile)
                        .into(friendCiv);

                List<RecommendChatResp> list = Hawk.get("LIST_RECOMMEND_CHAT", null);
                List<RecommendChatResp> matchedList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (RecommendChatResp recommendChatResp : list) {
                        if (recommendChatResp.getLevel().equals("matched")) {
                            matchedList.add(recommendChatResp);
                        }
                    }
                }

                if (!matchedList.isEmpty()) {
                    RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(matchedList, likeMe.getUser().getNickname());

                    recommendRlv.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        String content = adapter.getItem(position).getContent(likeMe.getUser().getNickname());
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
                        .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                        .setCornersRadius(SizeUtils.dp2px(30))
                        .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                        .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                        .build();

                Drawable unEnableDrawable = new DrawableCreator.Builder()
                        .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                        .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                        .setCornersRadius(SizeUtils.dp2px(30))
                        .build();

                sendTv.setOnClickListener(v12 -> {
                    String content = chatContentEt.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    EMMessage sendMessage = EMMessage.createTxtSendMessage(content, likeMe.getUser().getHxUserName());
                    mPresenter.deleteNoShowHxConversation(likeMe.getUser().getHxUserName());
                    mPresenter.sendMsg(sendMessage, likeMe.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                        @Override
                        public void onSuccess() {
                            // These run only after the send succeeds, unlike the refresh posted
                            // just after sendMsg below.
                            EventBus.getDefault().post(new NewMatchCheckEvent(likeMe.getUserId()));
                            EventBus.getDefault().post(new RefreshConversationListEvent());

                            mPresenter.chatByMatched(likeMe.getUserId());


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

                cancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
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
                        // This also runs when the user cancels, so the match screen opens even
                        // when no message was sent.
                        matchedSuccess(likeMe);
                    }
                })
                .show();
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_discover_likes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A VIP user always reloads with the pull animation. A non-VIP user reloads only while holding
     * fewer than 10 cards and fewer than the unread total. For example, 4 cards with 7 unread
     * reloads; 4 cards with 3 unread, or 10 cards, does nothing.
     */
    public void refreshData() {
        // 已经是会员，直接请求网络
        if (FastUserUtil.getInstance().isVip()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            mLikeSrl.autoRefresh();
        } else {
            // 没有开通会员，如果本地元素小于10，且本地以后的元素少于Banner中的数字
            int likeMeUnreadTotal = RedDotNotification.getInstance().getLikeMeUnreadTotal();
            if (mSwipeItemAdapter.getItemCount() < 10 && mSwipeItemAdapter.getItemCount() < likeMeUnreadTotal) {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                mLikeSrl.autoRefresh();
            }
        }
    }

    /**
     * Uses the same rule as refreshData, but an empty non-VIP list shows LOADING and requests
     * directly instead of animating the pull refresh.
     */
    public void refreshDataByCurrentPage() {
        int likeMeUnreadTotal = RedDotNotification.getInstance().getLikeMeUnreadTotal();
        int itemCount = mSwipeItemAdapter.getItemCount();
        // 已经是会员，直接请求网络
        if (FastUserUtil.getInstance().isVip()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            mLikeSrl.autoRefresh();
        } else {
            // 没有开通会员，如果本地元素小于10，且本地以后的元素少于Banner中的数字
            if (itemCount < 10 && itemCount < likeMeUnreadTotal) {
                // With no cards there is no list to pull, so the LOADING view covers the request.
                if (itemCount == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    mPresenter.getLikedMeInfo(false);
                }
                else {
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    mLikeSrl.autoRefresh();
                }
            }
        }
    }

    /**
     * Removes the newly matched user's card, lets the presenter decide whether to preload more,
     * and re-syncs the banner. This path does not switch to LOADING when the list becomes empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMatchedEvent(NewMatchEvent newMatchEvent) {
        String hxUserId = newMatchEvent.getHxUserId();
        mSwipeItemAdapter.removeItemByUserHxUserName(hxUserId);
        mPresenter.preLoadDataCheck();
        syncDataToMessagePageBanner();
    }

    /**
     * Posts the raw List on EventBus, so subscribers receive it by List type. Example: with 14
     * cards, items 0 to 9 are posted. subList returns a view over the adapter's list, not a copy.
     */
    private void syncDataToMessagePageBanner() {
        List<LikeMeResp.LikeMe> data = mSwipeItemAdapter.getData();
        if (data == null) {
            return;
        }

        if (data.size() > 10) {
            data = data.subList(0, 10);
        }

        EventBus.getDefault().post(data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 切换到当前页面时，若多视图为空且 LikeMe>0，则重新请求一次。
        if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
                && RedDotNotification.getInstance().getLikeMeTotal() > 0) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getLikedMeInfo(false);
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default POSTING mode and runs this on the
     * thread that posted the event.
     */
    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event)
    {
        final UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail == null) {
            return;
        }

        if (mSwipeItemAdapter.getData().isEmpty()) {
            return;
        }

        // The view is updated only for an upgrade: the user is now VIP but the adapter still holds
        // non-VIP state. A downgrade, a missing local detail or an empty list changes nothing.
        boolean preVipStatus = mSwipeItemAdapter.currentVipStatus();

        if (userDetail.isVip() && !preVipStatus) {
            mSwipeItemAdapter.refreshByUserStatusChanged();
            setVipStatusView();
        }
    }
}
