/*
 * Shows the people who visited the user's profile and lets the user like, super-like, nope or open
 * each visitor. The presenter loads pages through getVisitors and reports back through
 * onVisitorsLoadSuccess or onVisitorsLoadFailed, which fill the adapter and switch the
 * MultiStateView. Like, nope and super-like requests come back the same way, through
 * onLikeSuccess, onLikeFailed, matchedSuccess and the two super-like callbacks. Most actions
 * depend on FastUserUtil's VIP flag: non-VIP users are sent to a VIP screen through mVipLauncher,
 * whose result refreshes the adapter. A profile detail screen opened through mDetailLauncher
 * returns an InteractiveRecord, which is then applied to the local list.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.VisitorsMeResp;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.presenter.VisitorsPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.VisitorsContact;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.VisitorsAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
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

/**
 * Serves as both the activity and the VisitorsContact.View handed to VisitorsPresenter, so the
 * presenter changes the screen only through the overridden callbacks below. The view fields and
 * the adapter are set in initView and are null until it has run.
 */
public class VisitorsActivity extends BaseDatingMvpActivity<VisitorsContact.View, VisitorsPresenter> implements VisitorsContact.View {

    /**
     * Feature ids sent as the FEATURE_ID extra to the VIP screen: 5 for the visitor-list gates
     * (photo tap, swipe, load-more, banner) and 9 for the super-like button.
     */
    private static final int VIP_FEATURE_VISITORS = 5;
    private static final int VIP_FEATURE_SUPER_LIKE = 9;

    private TextView mOpenVipTv;
    private RecyclerView mListDataRlv;
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    private TextView mEmptyHintTv;
    private TextView mCompleteMyProfileTv;
    private VisitorsAdapter mVisitorsAdapter;
    /**
     * Swipe callback shared with the ItemTouchHelper built in initView. Both constructor arguments
     * allow all four directions, and the listener set in initView decides per direction whether a
     * swipe counts as a nope or a like.
     */
    private final SwipeItemTouchHelperCallback mVisitorsItemSwipeCallback = new SwipeItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

    /**
     * Opens the VIP screen with the feature id as input. parseResult maps RESULT_OK to 1 and every
     * other result code to 0, so a cancelled VIP screen leaves the list untouched.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        @NonNull
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(VisitorsActivity.this, VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return 1;
            }
            return 0;
        }
    }, integer -> {
        // Only a result of 1 continues. The VIP flag is then read again, and that fresh value
        // decides whether the open-VIP banner stays visible and whether the visitor unread red dot
        // is reset.
        if (integer != 1) {
            return;
        }
        // Tells the adapter that the user's status changed so it can redraw its rows before the
        // banner is toggled.
        mVisitorsAdapter.refreshByUserStatusChanged();
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        //如果已经是VIP了，则直接清除小红点
        if (FastUserUtil.getInstance().isVip()) {
            RedDotNotification.getInstance().adjustVisitorMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);
        }
    });


    /**
     * Starts the intent built by buildSeeDetailPlaceholderData without changing it. parseResult
     * returns the KEY_INTERACTIVE_RECORD extra, or null when the result is not RESULT_OK or
     * carries no intent.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }

        @Override
        @NonNull
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }
    }, interactiveRecord -> {
        // A null record means the detail screen returned nothing usable, so the list stays as it
        // is. An empty hx user name also stops here, because every later step finds rows by that
        // name.
        if (interactiveRecord == null) {
            return;
        }

        String hxUserName = interactiveRecord.hxUserId;
        boolean block = interactiveRecord.block;
        if (TextUtils.isEmpty(hxUserName)) {
            return;
        }
        //如果屏蔽成功，删除本地列表中的该用户
        if (block) {
            // removeItemByUserHxUserName returns how many rows it removed, and that count goes to
            // hasBeenLocked. preLoadCheck then lets the presenter decide whether the shorter list
            // needs the next page, and the red-dot visitor total is reduced by one.
            int minusCount = mVisitorsAdapter.removeItemByUserHxUserName(hxUserName);
            mPresenter.hasBeenLocked(minusCount);
            //判断是否需要加载下一页
            mPresenter.preLoadCheck();
            RedDotNotification.getInstance().adjustVisitorMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        }
        // The flags are checked one after another. For example, a record with both block and like
        // set removes the row first, so this loop then finds nothing to mark. A like sets isLike
        // to 1 on the first matching row and resets its swipe state.
        if (interactiveRecord.like) {
            for (VisitorsMeResp.VisitorMe item : mVisitorsAdapter.getData()) {
                if (item.getUser().getHxUserName().equals(hxUserName)) {
                    item.setIsLike(1);
                    mVisitorsAdapter.resetSwipedItemByILiked(item);
                    break;
                }
            }
        }
        // A super-like sets isLike to 2 on the first matching row. If like was also set, this pass
        // runs second, so the row ends at 2.
        if (interactiveRecord.superLike) {
            for (VisitorsMeResp.VisitorMe item : mVisitorsAdapter.getData()) {
                if (item.getUser().getHxUserName().equals(hxUserName)) {
                    item.setIsLike(2);
                    mVisitorsAdapter.resetSwipedItemByILiked(item);
                    break;
                }
            }
        }
        //如果是点了nope
        if (interactiveRecord.nope) {
            // The loop deletes by index and breaks at once, because deleteItem shifts every later
            // row down and carrying on with the same index would misread the list.
            List<VisitorsMeResp.VisitorMe> data = mVisitorsAdapter.getData();


            for (int i = 0; i < data.size(); i++) {
                VisitorsMeResp.VisitorMe item = data.get(i);
                if (item.getUser().getHxUserName().equals(hxUserName)) {
                    mVisitorsAdapter.deleteItem(i);//删除选中项
                    //本地的数据不足，判断是否有必要去加载下一页
                    mPresenter.preLoadCheck();
                    break;
                }
            }

        }
        // A match removes the row in the same way as a block, but it does not touch hasBeenLocked
        // or the red-dot totals.
        if (interactiveRecord.matched) {
            mVisitorsAdapter.removeItemByUserHxUserName(hxUserName);
            //本地的数据不足，判断是否有必要去加载下一页
            mPresenter.preLoadCheck();
        }
    });


    @Override
    public VisitorsPresenter initPresenter() {
        return new VisitorsPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // This register call is paired with the unregister call in onDestroy. While registered,
        // onPublicPhotoUploadSuccessEvent is delivered on the main thread.
        EventBus.getDefault().register(this);

        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mRightIv = findViewById(R.id.mRightIv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mSrl = findViewById(R.id.mSrl);
        mListDataRlv = findViewById(R.id.mListDataRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);

        // showTotalCount observes the red-dot store with this activity as lifecycle owner, so the
        // title follows every change in the visitor total.
        showTotalCount(mTitleTv);

        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);



        setStatusBarLightMode(true);

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loading pages after the first one needs VIP. The launcher fires only when the
                // class name of App's current activity matches this one. finishLoadMore runs
                // before the launch so the footer stops spinning even though no request is made.
                if (!FastUserUtil.getInstance().isVip() && App.getInstance().getCurrentActivity().getClass().getSimpleName().equals(VisitorsActivity.class.getSimpleName())) {
                    mSrl.finishLoadMore();
                    mVipLauncher.launch(VIP_FEATURE_VISITORS);
                    return;
                }
                // true marks a load-more, which onVisitorsLoadSuccess appends to the list instead
                // of replacing it.
                mPresenter.getVisitors(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getVisitors(false);
            }
        });


        // The adapter is created here but attached to the RecyclerView only in
        // onVisitorsLoadSuccess, once the first data has arrived.
        mVisitorsAdapter = new VisitorsAdapter();
        ItemTouchHelper mVisitorsItemTouchHelper = new ItemTouchHelper(mVisitorsItemSwipeCallback);

        // Hands the helper's startSwipe to the adapter so a row can begin a swipe from the
        // adapter's own code.
        mVisitorsAdapter.setOnDragStartListener(mVisitorsItemTouchHelper::startSwipe);

        mVisitorsItemTouchHelper.attachToRecyclerView(mListDataRlv);

        mVisitorsAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                // Returns early on clicks that arrive while the list is empty. Otherwise position
                // is used directly as the index into the adapter data.
                List<VisitorsMeResp.VisitorMe> data = mVisitorsAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                VisitorsMeResp.VisitorMe visitorMe = data.get(position);

                // A photo tap opens the profile detail for VIP users and the visitors VIP screen
                // for others. A super-like tap calls the presenter for VIP users and opens the
                // super-like VIP screen for others. Clicks on any other child view are ignored.
                if (view.getId() == R.id.mPhotoCiv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        Intent intent = buildSeeDetailPlaceholderData(visitorMe);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(VIP_FEATURE_VISITORS);
                    }
                } else if (view.getId() == R.id.mSuperLikeIv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        mPresenter.superLike(visitorMe);
                    } else {
                        mVipLauncher.launch(VIP_FEATURE_SUPER_LIKE);
                    }
                }
            }
        });

        //item 侧滑事件
        mVisitorsItemSwipeCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                // For VIP users, a LEFT or START swipe sends a nope and removes the row at once.
                // Any other direction sends a like only when isLike is 0; a row that is already
                // liked (1) or super-liked (2) is simply put back. A liked row stays in the list
                // until onLikeSuccess or onLikeFailed resets it.
                if (FastUserUtil.getInstance().isVip()) {
                    VisitorsMeResp.VisitorMe visitorMe = mVisitorsAdapter.getData().get(position);
                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                        mPresenter.nope(visitorMe);
                        mVisitorsAdapter.deleteItem(position);
                    } else {
                        //喜欢，已经喜欢过的则复原
                        if (visitorMe.getIsLike() == 0) {
                            mPresenter.like(visitorMe);
                        } else {
                            mVisitorsAdapter.resetSwipedItem(position);
                        }
                    }
                    //判断数据是否删除完，需要加载更多
                    if (mVisitorsAdapter.getData().isEmpty()) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    onCancelSwipe(position);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                //复原
                mVisitorsAdapter.resetSwipedItem(position);
                // The row is restored first, and only non-VIP users are then sent to the VIP
                // screen. A VIP user's cancelled swipe just snaps back.
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(VIP_FEATURE_VISITORS);
                }
            }
        });

        // Spacing for the list in dp, converted to pixels: 8, 9 and 8.
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(9), SizeUtils.dp2px(8)));


        // The first load is a refresh (false), so onVisitorsLoadSuccess replaces the adapter data
        // instead of adding to it.
        mPresenter.getVisitors(false);
        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(VIP_FEATURE_VISITORS);
            }
        });

        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry reloads from the first page and shows LOADING straight away, so the error
                // view is replaced while the request runs.
                mPresenter.getVisitors(false);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
        mBackIv.setOnClickListener(v -> finish());
    }

    //动画删除item
    private void deleteItem(View rowView, final int position) {

        // Plays a 300 ms slide-out animation on the row view. 200 ms later it tells the adapter
        // that the row at position was removed.
        Animation anim = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
        anim.setDuration(300);
        rowView.startAnimation(anim);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Returns when the list became empty during the delay, so get(position) is not
                // called on an empty list.
                if (mVisitorsAdapter.getData().size() == 0) return;
                VisitorsMeResp.VisitorMe item = mVisitorsAdapter.getData().get(position);
                mVisitorsAdapter.notifyItemRemoved(position);
            }
        }, 200);

    }


    private void showTotalCount(TextView mTitleTv) {
        RedDotNotification.getInstance().observe(this, total -> {
            int totalCount = total.getVisitorMeTotal();
            // Counts above 99 are capped: 150 shows the title followed by "(99+)" and 7 shows
            // "(7)". Zero or less shows the bare title with no count.
            if (totalCount > 0) {
                String finalCount = "";
                if (totalCount > 99) {
                    finalCount = "99+";
                } else {
                    finalCount = "" + totalCount;
                }
                mTitleTv.setText(getText(R.string.who_visited_you) + " (" + finalCount + ")");
            } else {
                mTitleTv.setText(getText(R.string.who_visited_you));
            }
        });
    }

    @Override
    public int currentDataCount() {
        // Lets the presenter read how many rows are loaded. Returns 0 before initView has created
        // the adapter.
        return mVisitorsAdapter == null ? 0 : mVisitorsAdapter.getData().size();
    }

    @Override
    public void matchedSuccess(VisitorsMeResp.VisitorMe visitorMe) {
        // The visitor record has no gender or location, so those are set to -1. The nickname is
        // filled from the user's nickname, and the hx user id from the hx user name.
        ChatObjInfo info = new ChatObjInfo();
        info.setSysUserId(visitorMe.getSysUserId());
        info.setGender(-1);
        info.setNickName(visitorMe.getUser().getNickname());
        info.setAvatar(visitorMe.getUser().getAvatarUrl());
        info.setProvince((long) -1);
        info.setDistrict((long) -1);
        info.setCity((long) -1);
        info.setAge(visitorMe.getUser().getAge());
        info.setHxUserId(visitorMe.getUser().getHxUserName());
        // Opens the match screen with this info under CHAT_OBJ_KEY and then removes the matched
        // row locally. superLikeMatchedSuccess also reaches this method, from its dialog's
        // onDismiss.
        Intent intent = new Intent(this, NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", info);
        startActivity(intent);

        //本地删除已匹配的item
        mVisitorsAdapter.deleteItemByMatched(visitorMe);

    }

    @Override
    public void superLikeMatchedSuccess(VisitorsMeResp.VisitorMe visitorMe) {
        // Removes the matched row first, then shows a bottom dialog for sending an opening
        // message. setCancelable(false) means the dialog closes only through send or cancel, and
        // its onDismiss then calls matchedSuccess.
        mVisitorsAdapter.deleteItemByMatched(visitorMe);
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);


                        // A fixed resize query asking for a 120 by 120 image is appended to the
                        // avatar URL. The default profile icon shows while the image loads and if
                        // it fails.
                        String imageUrl = visitorMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120";
                        Glide.with(VisitorsActivity.this).load(imageUrl).error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(mFriendCiv);
                        // Suggested opening messages come from a list cached in Hawk under
                        // LIST_RECOMMEND_CHAT. Only entries whose level is "matched" are kept, and
                        // the suggestion list is hidden when none remain, including when nothing
                        // is cached.
                        List<RecommendChatResp> mChatRecommendList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> finalRecommendList = new ArrayList<>();
                        if (mChatRecommendList != null && !mChatRecommendList.isEmpty()) {
                            for (RecommendChatResp chatRecommend : mChatRecommendList) {
                                if (chatRecommend.getLevel().equals("matched")) {
                                    finalRecommendList.add(chatRecommend);
                                }
                            }
                        }
                        if (!finalRecommendList.isEmpty()) {
                            RecommendChatSuperLikeAdapter mChatRecommendAdapter = new RecommendChatSuperLikeAdapter(finalRecommendList, visitorMe.getUser().getNickname());
                            mRecommendContentRlv.setAdapter(mChatRecommendAdapter);
                            // Tapping a suggestion replaces the typed text with the suggestion
                            // filled in with the visitor's nickname. The cursor moves to the end
                            // only when the field already has focus.
                            mChatRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = mChatRecommendAdapter.getItem(position);
                                String content = item.getContent(visitorMe.getUser().getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }
                        // The send button has two backgrounds: a gradient while the field has text
                        // and grey while it is empty. The TextWatcher below swaps them on every
                        // text change.
                        Drawable mCanSendDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setSolidColor(getColor(R.color.C_974DFF))
                                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                                .build();

                        Drawable unCanSendDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setSolidColor(getColor(R.color.C_C2C2C2))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .build();


                        // Empty text is ignored. Otherwise the message is addressed to the
                        // visitor's hx user name, and the presenter deletes the hidden
                        // conversation with that user before sending. The dialog is dismissed
                        // right away, without waiting for the send result.
                        mSendTv.setOnClickListener(v1 -> {
                            String chatMsg = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(chatMsg)) {
                                return;
                            }
                            EMMessage emMessage = EMMessage.createTxtSendMessage(chatMsg, visitorMe.getUser().getHxUserName());
                            mPresenter.deleteNoShowHxConversation(visitorMe.getUser().getHxUserName());
                            mPresenter.sendMsg(emMessage, visitorMe.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                // Only a successful send posts the new-match and
                                // conversation-refresh events and calls chatByMatched with the
                                // visitor's sys user id. The refresh event posted after sendMsg
                                // goes out whatever the outcome of the send.
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new NewMatchCheckEvent(visitorMe.getSysUserId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(visitorMe.getSysUserId());
                                }
                            });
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
                                    mSendTv.setBackground(unCanSendDrawable);
                                } else {
                                    mSendTv.setBackground(mCanSendDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());

                    }

                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    // Both send and cancel dismiss the dialog, so the match screen opens after
                    // either choice.
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        matchedSuccess(visitorMe);
                    }
                }).show();

    }


    @Override
    public void superLikeSuccess(VisitorsMeResp.VisitorMe visitorMe) {
        // Uses the same dialog as superLikeMatchedSuccess, but for a super-like with no match. The
        // row stays and is reset as liked, the send success callback does nothing, and no dismiss
        // callback is set, so closing the dialog opens no match screen.
        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);


                        String imageUrl = visitorMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120";
                        Glide.with(VisitorsActivity.this).load(imageUrl).error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(mFriendCiv);
                        List<RecommendChatResp> mChatRecommendList = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> finalRecommendList = new ArrayList<>();
                        if (mChatRecommendList != null && !mChatRecommendList.isEmpty()) {
                            for (RecommendChatResp chatRecommend : mChatRecommendList) {
                                if (chatRecommend.getLevel().equals("matched")) {
                                    finalRecommendList.add(chatRecommend);
                                }
                            }
                        }
                        if (!finalRecommendList.isEmpty()) {
                            RecommendChatSuperLikeAdapter mChatRecommendAdapter = new RecommendChatSuperLikeAdapter(finalRecommendList, visitorMe.getUser().getNickname());
                            mRecommendContentRlv.setAdapter(mChatRecommendAdapter);
                            mChatRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = mChatRecommendAdapter.getItem(position);
                                String content = item.getContent(visitorMe.getUser().getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }
                        Drawable mCanSendDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setSolidColor(getColor(R.color.C_974DFF))
                                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                                .build();

                        Drawable unCanSendDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setSolidColor(getColor(R.color.C_C2C2C2))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .build();


                        mSendTv.setOnClickListener(v1 -> {
                            String chatMsg = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(chatMsg)) {
                                return;
                            }
                            EMMessage emMessage = EMMessage.createTxtSendMessage(chatMsg, visitorMe.getUser().getHxUserName());
                            mPresenter.deleteNoShowHxConversation(visitorMe.getUser().getHxUserName());
                            // The success callback is left empty here; unlike the matched dialog,
                            // no match events or chatByMatched call follow a successful send.
                            mPresenter.sendMsg(emMessage, visitorMe.getUser().getAvatarUrl(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {

                                }
                            });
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
                                    mSendTv.setBackground(unCanSendDrawable);
                                } else {
                                    mSendTv.setBackground(mCanSendDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());

                    }

                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .show();

    }


    @Override
    public void onLikeSuccess(VisitorsMeResp.VisitorMe visitorMe) {
        // Success and failure both end the like swipe the same way, by resetting the row through
        // resetSwipedItemByILiked.
        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);

    }

    @Override
    public void onLikeFailed(VisitorsMeResp.VisitorMe visitorMe) {
        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_visitors;
    }

    @Override
    public void showViewStateByCheckData(MultiStateView.ViewState viewState) {
        // The presenter chooses the state (for example loading, content, empty or error), and this
        // method only applies it.
        mMultiStateView.setViewState(viewState);
    }

    private Intent buildSeeDetailPlaceholderData(VisitorsMeResp.VisitorMe visitorMe) {
        // Gives the detail screen the visitor's nickname, age, user id, avatar URL and hx user
        // name under KEY_PLACEHOLDER_DATA. The third argument is an empty string and the next
        // three are 0L.
        Intent intent = new Intent(this, ProfileDetailActivity.class);
        ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData(visitorMe.getUser().getNickname()
                , visitorMe.getUser().getAge(), ""
                , 0L, 0L, 0L, visitorMe.getUser().getId(), visitorMe.getUser().getAvatarUrl(), visitorMe.getUser().getHxUserName());
        intent.putExtra("KEY_PLACEHOLDER_DATA", profilePlaceholderData);
        return intent;
    }


    @Override
    public void onVisitorsLoadSuccess(List<VisitorsMeResp.VisitorMe> mockData, boolean isLoadMore) {
        // Both spinners are stopped because this one callback serves both refresh and load-more.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (isLoadMore) {
            mVisitorsAdapter.addData(mockData);
        } else {
            mVisitorsAdapter.setNewData(mockData);
        }
        // The adapter is attached to the list only once, on the first successful load.
        if (mListDataRlv.getAdapter() == null) {
            mListDataRlv.setAdapter(mVisitorsAdapter);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        // Any non-empty page sets RESULT_OK with ACTION_VIEWED_VISITORS as the finish action, so
        // the calling screen learns that visitors were shown. An empty page leaves any earlier
        // result in place.
        if (!mockData.isEmpty()) {
            //返回一个已查看访客的action
            Intent intent = new Intent();
            FinishAction finishAction = new FinishAction("ACTION_VIEWED_VISITORS");
            intent.putExtra("KEY_FINISH_ACTION", finishAction);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onVisitorsLoadFailed(int errCode) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // A failure changes the screen only when no rows are loaded. With rows present, the list
        // is kept and only the spinners stop.
        if (!mVisitorsAdapter.getData().isEmpty()) {
            return;
        }
        mOpenVipTv.setVisibility(View.GONE);
        // errCode 1 shows the plain empty view. 404 shows the error view unless it is already
        // showing. 105 shows an empty view whose button returns ACTION_GO_MATCH and finishes. 106
        // shows an empty view whose button opens EditMeActivity. Any other code leaves the view
        // state as it was.
        switch (errCode) {
            case 1://暂无数据
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
            case 404://网络错误
                if (mVisitorsAdapter != null && !mVisitorsAdapter.getData().isEmpty()) {
                    showMsg(getString(R.string.network_error_toast));
                } else {
                    if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
                break;
            case 105://引导去配对
                mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));

                mEmptyHintTv.setText(R.string.visitors_no_data_go_match);
                mCompleteMyProfileTv.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    FinishAction finishAction = new FinishAction("ACTION_GO_MATCH");
                    intent.putExtra("KEY_FINISH_ACTION", finishAction);
                    // setResult runs before finish so the calling screen receives the
                    // ACTION_GO_MATCH finish action.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                });
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
            case 106: //引导去完善资料
                mCompleteMyProfileTv.setText(getString(R.string.complete_profile));
                mEmptyHintTv.setText(R.string.visitors_no_data_go_complete_profile);
                mCompleteMyProfileTv.setOnClickListener(view -> {
                    startActivity(new Intent(this, EditMeActivity.class));
                });
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
            default:
                break;

        }
    }

    //上传公共照片后，列表为空时刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        // Reloads only when the event reports at least one new photo and the list holds no rows,
        // so rows already on screen are never reset by this event.
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        if (!mVisitorsAdapter.getData().isEmpty()) {
            return;
        }
        mPresenter.getVisitors(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and undoes the register call made in initView.
        EventBus.getDefault().unregister(this);
    }
}
