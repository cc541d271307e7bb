/*
 * Lists system notifications one page at a time, with pull-to-refresh and load-more both delegated
 * to the presenter. The presenter's callbacks fill SysMsgAdapter and switch the MultiStateView
 * between loading, content, empty and error. Before items are shown, resetNotificationDate flags
 * the first item of each calendar day so a date header is drawn. Tapping an item routes by its
 * type to an app screen, an external viewer or an in-app web page. When a profile opened from a
 * notification reports that its user was blocked, that user's notifications are dropped from the
 * list and the presenter is told.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.SysNotificationResp;
import cn.lannelia.incircle.zlj.presenter.NotificationPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.NotificationContact;
import cn.lannelia.incircle.zlj.ui.adapter.SysMsgAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.StringUtils;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.PopTip;
import com.library.zldbaselibrary.util.L;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NotificationActivity extends BaseTitleBarActivity<NotificationContact.View, NotificationPresenter> implements NotificationContact.View {

    public static final String EXT_KEY_LAST_NOTIFICATION = "EXT_KEY_LAST_NOTIFICATION";
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    /**
     * Starts with no data; setList and addData fill it, and getData is read below as the list
     * currently on screen.
     */
    private SysMsgAdapter mMsgAdapter = new SysMsgAdapter(null);
    /**
     * Time of the last accepted item tap, used to drop taps that come less than 1000 ms apart.
     */
    private long mLastClickTime;

    /**
     * Opens ProfileDetailActivity with the placeholder data under KEY_PLACEHOLDER_DATA and
     * CLEAR_TOP set. The result is the InteractiveRecord returned with RESULT_OK, or null
     * otherwise.
     */
    private final ActivityResultLauncher<ProfilePlaceholderData> mUserDetailLauncher = registerForActivityResult(new ActivityResultContract<ProfilePlaceholderData, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, ProfilePlaceholderData input) {
            Intent intent = new Intent(NotificationActivity.this, ProfileDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_PLACEHOLDER_DATA", input);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            } else {
                return null;
            }
        }
    }, record -> {
        if (record == null) {
            return;
        }
        String hxUserId = record.hxUserId;
        // Only a block of a user with a known hx id changes anything; every other result is
        // ignored.
        if (TextUtils.isEmpty(hxUserId) || !record.block) {
            return;
        }

        List<SysNotificationResp> list = mMsgAdapter.getData();
        if (list.isEmpty()) {
            return;
        }

        // Matches are collected first and removed afterwards, so the index loop never walks a list
        // that is shrinking under it.
        List<SysNotificationResp> removeList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            SysNotificationResp sysNotificationResp = list.get(i);
            SysNotificationResp.FromUser fromUser = sysNotificationResp.getFromUser();
            if (fromUser == null) {
                continue;
            }

            if (!hxUserId.equals(fromUser.getHxUserId())) {
                continue;
            }

            removeList.add(sysNotificationResp);
        }

        for (SysNotificationResp removeItem : removeList) {
            mMsgAdapter.remove(removeItem);
        }


        // When the last item is removed, clearSysMsgSuccess is reused to show the empty state and
        // hide the clear action.
        if (mMsgAdapter.getData().isEmpty()) {
            clearSysMsgSuccess();
        }

        // The presenter is called once, with the first removed item's sender id, however many
        // items were removed. Nothing is sent when no item matched.
        if (!removeList.isEmpty()) {
            mPresenter.hasBeenLocked(removeList.get(0).getFromUserId());
        }
    });

    @Override
    public NotificationPresenter initPresenter() {
        return new NotificationPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setStatusBarColor(getColor(R.color.C_EDEDED));
        mTitleBarCl.setBackgroundColor(getColor(R.color.C_EDEDED));



        mMultiStateView = findViewById(R.id.mMultiStateView);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mSrl = findViewById(R.id.mSrl);
        RecyclerView rlv = findViewById(R.id.mNotificationRlv);
        rlv.setAdapter(mMsgAdapter);
        mMsgAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps within 1000 ms of the last accepted tap are dropped without resetting the
            // timer. For example, a tap at 1500 after one accepted at 1000 is ignored, and a tap
            // at 2100 is accepted.
            if (System.currentTimeMillis() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();

            SysNotificationResp sysNotificationResp = mMsgAdapter.getItem(position);
            int type = sysNotificationResp.getType();
            // Type 2 routes by jumpUrl to an app screen, type 3 opens jumpUrl with ACTION_VIEW
            // outside the app, and type 4 loads it in WebActivity. Any other type does nothing.
            switch (type) {
                case 2:
                    jumpInApp(sysNotificationResp);
                    break;
                case 3:
                    jumpOutApp(sysNotificationResp);
                    break;
                case 4:
                    jumpInAppByUrl(sysNotificationResp);
                    break;
                default:
                    break;
            }
        });

        mRetryTv.setOnClickListener(v -> {
            // The loading state is shown first, replacing the error view while the presenter
            // refreshes.
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.refreshSysMsg();
        });

        mSrl.setOnRefreshListener(refreshLayout -> {
            mPresenter.refreshSysMsg();
        });
        mSrl.setOnLoadMoreListener(refreshLayout -> {
            mPresenter.loadMoreSysMsg();
        });
        // The first page is requested at once; the state view changes only through the presenter
        // callbacks below.
        mPresenter.refreshSysMsg();
    }

    private void jumpInAppByUrl(SysNotificationResp sysNotificationResp) {
        String jumpUrl = sysNotificationResp.getJumpUrl();
        if (StringUtils.isEmpty(jumpUrl)) {
            return;
        }

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", jumpUrl);
        startActivity(intent);
    }

    private void jumpOutApp(SysNotificationResp sysNotificationResp) {
        String jumpUrl = sysNotificationResp.getJumpUrl();
        if (StringUtils.isEmpty(jumpUrl)) {
            return;
        }

        // If no installed app can handle the URI, startActivity throws; the catch only logs, so
        // the tap does nothing instead of crashing.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(sysNotificationResp.getJumpUrl());
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            L.d("jump failed");
        }

    }

    private void jumpInApp(SysNotificationResp sysNotificationResp) {
        if (sysNotificationResp.getJumpUrl() == null) {
            return;
        }
        // jumpUrl is used as a route name here. Unknown names do nothing, and so does user_info
        // when the notification has no sender.
        switch (sysNotificationResp.getJumpUrl()) {
            case "user_info":
                SysNotificationResp.FromUser fromUser = sysNotificationResp.getFromUser();
                if (fromUser == null) {
                    return;
                }
                ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData();
                profilePlaceholderData.setUserId(fromUser.getId());
                profilePlaceholderData.setNickName(fromUser.getNickname());
                profilePlaceholderData.setHead(fromUser.getAvatar());
                profilePlaceholderData.setHxUserId(fromUser.getHxUserId());
                mUserDetailLauncher.launch(profilePlaceholderData);
                break;
            case "user_identity_audit":
                int mVerifyStatus = FastUserUtil.getInstance().getUserDetail().getVerifyStatus();

                // Status 1 and status 2 each show a tip and stay on this screen, with
                // onlyOnePopTip keeping tips from stacking. Any other status opens VerifyActivity.
                if (mVerifyStatus == 1) {
                    DialogX.onlyOnePopTip = true;
                    PopTip.show(getString(R.string.wait_verification_check));
                    return;
                } else if (mVerifyStatus == 2) {
                    DialogX.onlyOnePopTip = true;
                    PopTip.show(getString(R.string.verified_success));
                    return;
                }

                startActivity(new Intent(this, VerifyActivity.class));
                break;
            case "user_public_photo":
                startActivity(new Intent(this, PublicPicActivity.class));
                break;
            case "user_profile":
                Intent intent = new Intent(this, EditMeActivity.class);
                intent.putExtra("KEY_EDIT_ABOUT_ME", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public String titleBarText() {
        return getString(R.string.notifications);

    }

    @Override
    public int layoutId() {
        return R.layout.activity_notifications;
    }

    @Override
    public void onRefreshSysMsgSuccess(List<SysNotificationResp> resp) {
        // Each successful refresh shows the clear action again and rebinds its click, replacing
        // any earlier listener.
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(R.string.clear_notification);
        mRightTv.setTextColor(getColor(R.color.C_262626));

        // Headers are flagged before setList so the rows draw with them. Both indicators are
        // stopped because this path serves the first load, retry and pull-to-refresh alike.
        resetNotificationDate(resp);
        mMsgAdapter.setList(resp);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        mRightTv.setOnClickListener(view -> {
            showLoadingDialog(this, null);
            mPresenter.clearSysMsg();
        });
    }

    // Marks the first notification of each day so the date header is shown
    private void resetNotificationDate(List<SysNotificationResp> resp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Map<String, List<SysNotificationResp>> map = new HashMap<>();
        for (SysNotificationResp item : resp) {
            // createTime is in seconds, so it is multiplied by 1000 for the formatter; for
            // example, 1700000000 becomes 1700000000000 ms. Items are then grouped by their
            // yyyy-MM-dd string in the default locale and time zone.
            String dateStr = sdf.format(item.getCreateTime() * 1000L);
            List<SysNotificationResp> list = map.get(dateStr);
            if (list == null) {
                list = new ArrayList<>();
                list.add(item);
                map.put(dateStr, list);
            } else {
                list.add(item);
            }
        }

        Set<Map.Entry<String, List<SysNotificationResp>>> set = map.entrySet();
        // The header goes to whichever item of each day comes first in the list. Because each day
        // is handled on its own, HashMap order does not matter. Flags are only ever set to true
        // here, never cleared.
        for (Map.Entry<String, List<SysNotificationResp>> item : set) {
            List<SysNotificationResp> list = item.getValue();
            SysNotificationResp sysNotificationResp = list.get(0);
            sysNotificationResp.setShowTime(true);
        }
    }

    @Override
    public void onLoadMoreSysMsgSuccess(List<SysNotificationResp> resp) {
        // Running over the old items plus the new page means a new item that continues a day
        // already on screen is not flagged again. Only resp is appended to the adapter.
        List<SysNotificationResp> combined = new ArrayList<>(mMsgAdapter.getData());
        combined.addAll(resp);
        resetNotificationDate(combined);
        mMsgAdapter.addData(resp);
        mSrl.finishLoadMore();
    }

    @Override
    public void noMoreData() {
        // Both indicators stop. The empty view appears only when nothing has been loaded;
        // otherwise the loaded items stay.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        List<SysNotificationResp> list = mMsgAdapter.getData();
        if (list.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    public void onSysMsgLoadFailed() {
        // A failed refresh or load-more shows the error view only when the list is empty. Items
        // already loaded stay on screen.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        List<SysNotificationResp> list = mMsgAdapter.getData();
        if (list.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void clearSysMsgSuccess() {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // setList(null) empties the adapter. INVISIBLE hides the clear action but keeps its space
        // in the title bar.
        mMsgAdapter.setList(null);

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.EMPTY) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

        mRightTv.setVisibility(View.INVISIBLE);
    }
}
