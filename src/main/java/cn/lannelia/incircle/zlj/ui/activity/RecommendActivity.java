/*
 * Shows the day's recommended users, passed in through the intent, greets the current user by
 * nickname, and lets them skip or open a profile. Tapping an item launches ProfileDetailActivity
 * through mDetailLauncher. Its contract builds placeholder profile data from the DayRecommend and
 * reads back an InteractiveRecord. A record flagged block with a non-empty hxUserId posts a
 * DeleteConversationEvent. The presenter calls matchedSuccess with a user id, which is looked up
 * in the adapter's list to open NewMatchSuccessActivity. Whenever finish is called, the bottom
 * slide animation plays.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;
import cn.lannelia.incircle.zlj.event.DeleteConversationEvent;
import cn.lannelia.incircle.zlj.presenter.RecommendPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.RecommendContact;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 当日推荐页
 */
public class RecommendActivity extends BaseDatingMvpActivity<RecommendContact.View, RecommendPresenter> implements
        RecommendContact.View {

    /**
     * Intent key for the parcelable list of DayRecommend read in initView.
     */
    public static final String KEY_RECOMMEND_USER = "KEY_RECOMMEND_USER";
    public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";

    /**
     * Holds the list that matchedSuccess searches by user id.
     */
    private RecommendAdapter mAdapter;

    @Override
    public RecommendPresenter initPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent or an empty or absent list closes the screen at once, so no views are
        // wired.
        if (intent == null) {
            finish();
            return;
        }

        List<DayRecommend> recommendUser = intent.getParcelableArrayListExtra(KEY_RECOMMEND_USER);
        if (recommendUser == null || recommendUser.isEmpty()) {
            finish();
            return;
        }

        TextView skipTv = findViewById(R.id.mSkipTv);
        RecyclerView mRecommendRlv = findViewById(R.id.mRecommendRlv);
        final TextView welcomeBackTv = findViewById(R.id.mWelcomeBackTv);
        // The nickname fills the welcome_back format string, which is then parsed as HTML so
        // markup in the resource takes effect.
        String welComeBack = getResources().getString(R.string.welcome_back, FastUserUtil.getInstance().getUserDetail().getNickname());
        welcomeBackTv.setText(Html.fromHtml(welComeBack));

        skipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mAdapter = new RecommendAdapter(recommendUser);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DayRecommend item = mAdapter.getItem(position);
            // The tapped DayRecommend becomes the input of createIntent below.
            mDetailLauncher.launch(item);
        });
        mRecommendRlv.setAdapter(mAdapter);
        // A null animator turns off item change animations in the list.
        mRecommendRlv.setItemAnimator(null);
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<DayRecommend> mDetailLauncher = registerForActivityResult(new ActivityResultContract<DayRecommend, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, DayRecommend input) {
            Intent intent = new Intent(context, ProfileDetailActivity.class);
            // Gender 1 maps to the boy label; any other value maps to girl.
            String mGenderDesc = getString(input.getGender() == 1 ? R.string.boy : R.string.girl);
            String age_desc;
            int relationship = input.getRelationship();

            // relationship is a 1-based index into the relationship array. For example, 2 yields
            // the gender label, " • " and array element 1, while 0 or below yields the gender
            // label alone.
            if( relationship > 0) {
                age_desc = mGenderDesc + " • " +
                        getResources().getStringArray(R.array.relationship)[relationship - 1];
            }else {
                age_desc = mGenderDesc;
            }
            ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData(input.getNickName(), input.getAge(), age_desc,
                    0L, 0L, 0L, input.getUserId(),input.getHead(),input.getHxUserId());
            // The query asks the image service for a fill resize to 450 wide by 540 high.
            profilePlaceholderData.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
            intent.putExtra("KEY_PLACEHOLDER_DATA", profilePlaceholderData);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, Intent intent) {
            // A cancelled result or a missing intent yields null, which the callback below
            // ignores.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, data -> {
        if (data == null) {
            return;
        }
        String uId = data.hxUserId;
        // Without an hxUserId there is no conversation to remove.
        if (TextUtils.isEmpty(uId)) {
            return;
        }
        // Only a blocked result deletes the conversation; other records are dropped.
        if (data.block) {
            EventBus.getDefault().post(new DeleteConversationEvent(uId));
        }

    });


    @Override
    public void matchedSuccess(int matchedUserId) {
        // Linear scan of the adapter data. The first entry with a matching id opens the match
        // screen and stops the loop; no match does nothing.
        for (DayRecommend dayRecommend : mAdapter.getData()) {
            if (dayRecommend.getUserId() == matchedUserId) {
                ChatObjInfo chatObjInfo = new ChatObjInfo();
                chatObjInfo.setSysUserId(dayRecommend.getUserId());
                chatObjInfo.setGender(dayRecommend.getGender());
                chatObjInfo.setNickName(dayRecommend.getNickName());
                chatObjInfo.setAvatar(dayRecommend.getHead());
                chatObjInfo.setProvince(-1L);
                chatObjInfo.setDistrict(-1L);
                chatObjInfo.setCity(-1L);
                chatObjInfo.setAge(dayRecommend.getAge());
                chatObjInfo.setHxUserId(dayRecommend.getHxUserId());
                Intent intent = new Intent(this, NewMatchSuccessActivity.class);
                intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the bottom slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);
    }

}
