/*
 * Shows the user's matches as a paged list with pull-to-refresh and load-more; the presenter
 * reports back through onAllMatchLoadSuccess and onAllMatchLoadFailed. Tapping a photo opens a
 * chat through an activity-result launcher, and the FinishAction the chat returns can remove
 * blocked or messaged rows. Tapping a mask opens a VIP dialog, and an OK result from it refreshes
 * row status. Hx user names of blocked and viewed matches build up in two lists, and finish()
 * joins each into a comma-separated extra for the caller. EventBus registration in initView is
 * paired with unregistration in onDestroy.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.AllMatchesPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.AllMatchesContact;
import cn.lannelia.incircle.zlj.ui.adapter.AllMatchesAdapter;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.utils.SingleItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllMatchesActivity extends BaseDatingMvpActivity<AllMatchesContact.View, AllMatchesPresenter> implements AllMatchesContact.View {
    private TextView mTitleTv;
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    private RecyclerView mListDataRlv;
    private AllMatchesAdapter mAllMatchAdapter;
    private TextView mCompleteMyProfileTv;
    private TextView mEmptyHintTv;
    /**
     * Filled from chat results that report a block, kept free of duplicates by the contains check,
     * and read only by finish().
     */
    private final List<String> allBlockedHxUserId = new ArrayList<>();
    /**
     * Filled when an unread match's photo is tapped, also without duplicates; finish() reports it
     * as ACTION_MULTI_MATCHED_VIEWED.
     */
    private final List<String> allViewedHxUserId = new ArrayList<>();
    /**
     * Set only by the "swipe to match" button in the 105 empty state, just before finish(), so the
     * result carries ACTION_GO_MATCH.
     */
    private boolean isGoMatch;

    @Override
    public AllMatchesPresenter initPresenter() {
        return new AllMatchesPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering upload
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mRightIv = findViewById(R.id.mRightIv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mSrl = findViewById(R.id.mSrl);
        mListDataRlv = findViewById(R.id.mListDataRlv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        setStatusBarLightMode(true);
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag reaches onAllMatchLoadSuccess as isLoadMore: true appends the page and
                // false replaces the whole list.
                mPresenter.getAllMatch(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getAllMatch(false);
            }
        });
        // Starts with no data and is only attached to the RecyclerView on the first successful
        // load (see onAllMatchLoadSuccess).
        mAllMatchAdapter = new AllMatchesAdapter(null);
        mAllMatchAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_all_matched, null));
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(4f), SizeUtils.dp2px(12f), SizeUtils.dp2px(8f)));
        // The first load is requested before the click listeners are set; results come back
        // through the view callbacks.
        mPresenter.getAllMatch(false);
        mAllMatchAdapter.addChildClickViewIds(R.id.mPhotoCiv, R.id.mMaskIv);
        mAllMatchAdapter.setOnItemChildClickListener(new SingleItemChildClickListener() {
            @Override
            public void onSingleClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.mPhotoCiv) {
                    // Guards the getItem call below against a tap that arrives while the list
                    // holds no data.
                    if (mAllMatchAdapter.getData().isEmpty()) {
                        return;
                    }
                    AllMatchResp.AllMatch item = mAllMatchAdapter.getItem(position);
                    ChatObjInfo info = item.buildChatObjInfo();
                    // The chat opens for every tap; the bookkeeping that follows runs only for
                    // matches not yet marked read (getIsReadTrue() != 1).
                    mDeleteChatLauncher.launch(info);
                    if (item.getIsReadTrue() == 1) {
                        return;
                    }
                    if (!allViewedHxUserId.contains(item.getUser().getHxUserName())) {
                        allViewedHxUserId.add(item.getUser().getHxUserName());
                    }
                    // On success the presenter calls onViewedMatchedFriendSuccess, which updates
                    // the row by sysUserId.
                    mPresenter.viewedNewMatchedFriend(item.getSysUserId());
                    // Each tap on an unread match lowers the global unread-matches badge by one.
                    RedDotNotification.getInstance().adjustMatchedUnreadTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
                } else if (view.getId() == R.id.mMaskIv) {
                    // The 0 input is ignored; the contract's createIntent does not read it.
                    mVipLauncher.launch(0);
                }
            }
        });
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.getAllMatch(false);
                // Switches back to the loading state so the error view is hidden while the retry
                // runs.
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
        mBackIv.setOnClickListener(v -> finish());
    }

    @Override
    public int layoutId() {
        return R.layout.activity_all_match;
    }

    @Override
    public void onAllMatchLoadSuccess(List<AllMatchResp.AllMatch> result, boolean isLoadMore) {
        // Both are closed because the callback does not know which gesture triggered the request.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (isLoadMore) {
            mAllMatchAdapter.addData(result);
        } else {
            mAllMatchAdapter.setList(result);
        }
        // Attaching only once keeps the adapter from being set again on later refreshes and pages.
        if (mListDataRlv.getAdapter() == null) {
            mListDataRlv.setAdapter(mAllMatchAdapter);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onAllMatchLoadFailed(int errorCode) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // Once any rows are shown, a failed load leaves them in place, so the switch below only
        // shapes the empty screen.
        if (!mAllMatchAdapter.getData().isEmpty()) {
            return;
        }
        // Codes other than 404, 106 and 105 leave the current view state unchanged.
        switch (errorCode) {
            case 404:
                //加载网络错误
                if (mAllMatchAdapter != null && !mAllMatchAdapter.getData().isEmpty()) {
                    showMsg(getString(R.string.network_error_toast));
                } else if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            // 106 turns the empty view into a prompt that opens EditMeActivity to complete the
            // profile.
            case 106:
                mCompleteMyProfileTv.setText(getString(R.string.complete_profile));
                mEmptyHintTv.setText(R.string.match_no_data_go_complete_profile);
                mCompleteMyProfileTv.setOnClickListener(v -> startActivity(new Intent(this, EditMeActivity.class)));
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
            // 105 turns the empty view into a button that returns to the caller with
            // ACTION_GO_MATCH.
            case 105:
                mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
                mEmptyHintTv.setText(R.string.match_no_data_go_match);
                mCompleteMyProfileTv.setOnClickListener(v -> {
                    isGoMatch = true;
                    finish();
                });
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        FinishAction action = new FinishAction();
        if (isGoMatch) {
            action.putAction("ACTION_GO_MATCH");
        }
        if (!allBlockedHxUserId.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String s : allBlockedHxUserId) {
                builder.append(s).append(",");
            }
            // Drops the trailing comma, e.g. ["a","b"] gives "a,b," and then "a,b"; the isEmpty
            // guard keeps the length at least 2.
            String ids = builder.substring(0, builder.length() - 1);
            action.putAction("ACTION_USER_HAS_BEEN_BLOCKED");
            action.putStringExtra("KEY_MULTI_HX_USER_ID", ids);
        }
        if (!allViewedHxUserId.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String s : allViewedHxUserId) {
                builder.append(s).append(",");
            }
            String ids = builder.substring(0, builder.length() - 1);
            action.putAction("ACTION_MULTI_MATCHED_VIEWED");
            action.putStringExtra("KEY_MULTI_VIEWED_HX_USER_ID", ids);
        }
        intent.putExtra("KEY_FINISH_ACTION", action);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onViewedMatchedFriendSuccess(int sysUserId) {
        // Skips the refresh if the presenter reports back before the adapter has been created.
        if (mAllMatchAdapter == null) {
            return;
        }
        mAllMatchAdapter.refreshDataByViewed(sysUserId);
    }

    /**
     * View-contract method that reports how many rows the adapter holds.
     */
    @Override
    public int currentDataCount() {
        return mAllMatchAdapter.getData().size();
    }

    @Override
    public void showViewStateByCheckData(MultiStateView.ViewState state) {
        mMultiStateView.setViewState(state);
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<ChatObjInfo> mDeleteChatLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, FinishAction>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(AllMatchesActivity.this, ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", input);
            // The chat opens with the match's ChatObjInfo, chatType 1 and a flag asking it to sync
            // by match.
            intent.putExtra("chatType", 1);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
            return intent;
        }

        @Override
        public FinishAction parseResult(int resultCode, Intent intent) {
            // A cancelled chat or a missing intent yields null, and the callback below ignores
            // null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, action -> {
        if (action == null) {
            return;
        }
        if (action.hasAction("ACTION_USER_HAS_BEEN_BLOCKED")) {
            String hxUserName = action.getStringExtra("KEY_HX_USER_ID");
            // A return of -1 means no row had that name; the server call and the badge reduction
            // are then skipped.
            int sysUserId = mAllMatchAdapter.removeItemByUserHxUserName(hxUserName);
            if (sysUserId != -1) {
                mPresenter.hasBeenLocked(sysUserId);
                RedDotNotification.getInstance().adjustMatchedTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
            }
            // Runs whether or not a row was removed, so the presenter can recheck the list after
            // any block.
            mPresenter.preLoadCheck();
            // Queued for finish() so the caller can drop the blocked user as well.
            if (!allBlockedHxUserId.contains(hxUserName)) {
                allBlockedHxUserId.add(hxUserName);
            }
        }
        // Separately from blocking, a chat in which at least one message was sent removes that
        // match from this list.
        boolean hasSendAction = action.hasAction("ACTION_CHAT_SEND_MSG_COUNT");
        String hxUserId = action.getStringExtra("KEY_HX_USER_ID");
        int sendMsgCount = action.getInt("KEY_SEND_HX_MSG_COUNT", 0);
        if (!TextUtils.isEmpty(hxUserId) && hasSendAction && (sendMsgCount > 0)) {
            mAllMatchAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.preLoadCheck();
        }
        // A missing count defaults to 0, so this also runs when the chat reported nothing; a
        // conversation with no messages is deleted.
        if (sendMsgCount <= 0) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxUserId);
            if (conversation != null && conversation.getAllMsgCount() == 0) {
                mPresenter.deleteConversation(hxUserId);
            }
        }
    });

    /**
     * Input is ignored; the contract always opens the VIP dialog with FEATURE_ID 1 and maps
     * RESULT_OK to 1 and anything else to 0.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(AllMatchesActivity.this, VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", 1);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, Intent intent) {
            return resultCode != Activity.RESULT_OK ? 0 : 1;
        }
    }, result -> {
        if (result != 1) {
            return;
        }
        // Only a successful VIP result refreshes the rows, presumably removing the masks shown to
        // non-VIP users.
        mAllMatchAdapter.refreshStatusByVipStatusChanged();
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        // Uploads that added no photos are ignored.
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        // Reloads only while the list is empty, such as under the 106 complete-profile prompt; a
        // populated list is left alone.
        if (!mAllMatchAdapter.getData().isEmpty()) {
            return;
        }
        mPresenter.getAllMatch(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
