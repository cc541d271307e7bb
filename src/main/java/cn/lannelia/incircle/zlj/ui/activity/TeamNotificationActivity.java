/*
 * Shows a fixed team-notification screen with no data fetched and no presenter calls. initView
 * styles the title bar and status bar, then fills a RecyclerView with two messages built locally
 * from string resources. It also wires a feedback link that opens FeedbackActivity.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.TeamMsg;
import cn.lannelia.incircle.zlj.presenter.TeamNotificationPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.TeamNotificationContact;
import cn.lannelia.incircle.zlj.ui.adapter.TeamMsgAdapter;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;

public class TeamNotificationActivity extends BaseTitleBarActivity<TeamNotificationContact.View,
        TeamNotificationPresenter> implements TeamNotificationContact.View {

    /**
     * Created in the constructor with no data, so it already exists when initView hands it the
     * list; being final, it is never replaced, only refilled through setList.
     */
    private final TeamMsgAdapter mTeamMsgAdapter;

    public TeamNotificationActivity() {
        mTeamMsgAdapter = new TeamMsgAdapter(null);
    }


    @Override
    public TeamNotificationPresenter initPresenter() {
        return new TeamNotificationPresenter();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleBarCl.setBackgroundColor(getColor(R.color.C_F5F5F5));
        mTitleTv.setText(getString(R.string.dating_team));
        setStatusBarColor(getColor(R.color.C_F5F5F5));


        // 初始化数据
        ArrayList<TeamMsg> teamMsgs = initBaseData();
        // 初始化RecycleView
        RecyclerView recyclerView = findViewById(R.id.mTeamMsgRlv);
        // The list is set before the adapter is attached, so the first layout already holds both
        // messages; scrollToPosition(0) keeps the first one at the top.
        mTeamMsgAdapter.setList(teamMsgs);
        recyclerView.setAdapter(mTeamMsgAdapter);
        recyclerView.scrollToPosition(0);
        // 反馈
        TextView mFeedbackTv = findViewById(R.id.mFeedbackTv);
        mFeedbackTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(TeamNotificationActivity.this, FeedbackActivity.class);
                // The value 2 is passed unchanged under this key to FeedbackActivity.
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化数据
     **/
    private ArrayList<TeamMsg> initBaseData() {
        // Each resource is a format string and every argument is the app name: three times for the
        // first message and four for the second, so those resources must not use more placeholders
        // than that or formatting throws. The returned list always holds exactly these two
        // messages, in this order.
        TeamMsg teamMsg1 = new TeamMsg(getString(R.string.team_msg_1, AppUtils.getAppName(), AppUtils.getAppName(), AppUtils.getAppName()));
        TeamMsg teamMsg2 = new TeamMsg(getString(R.string.team_msg_2, AppUtils.getAppName(), AppUtils.getAppName(), AppUtils.getAppName(), AppUtils.getAppName()));
        ArrayList<TeamMsg> msgList = new ArrayList<>();
        msgList.add(teamMsg1);
        msgList.add(teamMsg2);
        return msgList;
    }


    @Override
    public int layoutId() {
        return R.layout.activity_team_notification;
    }


}
