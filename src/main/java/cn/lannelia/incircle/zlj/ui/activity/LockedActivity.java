/*
 * Shows why and until when an account is locked, using a LockDetail taken from EventBus as a
 * sticky event. The event is removed as it is read, so it is shown at most once, and the screen
 * closes when none is waiting. A link inside the description opens the code-of-behavior web page.
 * Close returns to GetStartedActivity, and the profile button opens FeedbackActivity.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.LockDetail;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;
import cn.lannelia.incircle.zlj.widget.NoBottomLineClickSpan;

import com.blankj.utilcode.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class LockedActivity extends BaseActivity {

    @Override
    protected int contentView() {
        return R.layout.activity_locked;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView completeProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        ImageView closeIv = findViewById(R.id.mCloseIv);
        ConstraintLayout mReasonCl = findViewById(R.id.mReasonCl);
        TextView mReasonTv = findViewById(R.id.mReasonTv);
        TextView mTimeTv = findViewById(R.id.mTimeTv);
        TextView mLockDetailDescTv = findViewById(R.id.mLockDetailDescTv);
        TextView mTitleDescTv = findViewById(R.id.mTitleDescTv);
        // removeStickyEvent both returns and clears the event, so any later initView finds null
        // and finishes at once.
        LockDetail lockDetail = EventBus.getDefault().removeStickyEvent(LockDetail.class);
        if (lockDetail == null) {
            finish();
            return;
        }
        mReasonCl.setVisibility(View.VISIBLE);
        // Html.fromHtml lets the formatted string resources carry markup around the inserted
        // values. lockTimeStr fills both the time line and the detail description.
        mReasonTv.setText(Html.fromHtml(getString(R.string.blocked_reason, lockDetail.reasonStr)));
        mTimeTv.setText(Html.fromHtml(getString(R.string.blocked_time, lockDetail.lockTimeStr)));
        mLockDetailDescTv.setText(Html.fromHtml(getString(R.string.lock_detail_desc, lockDetail.lockTimeStr)));

        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(getString(R.string.suspend_desc));

        NoBottomLineClickSpan clickSpan = new NoBottomLineClickSpan(view -> {
            String baseUrl = EnvironmentUtil.getBaseUrl() + "index/webpage/codeOfBehavior?package_name=" + AppUtils.getAppPackageName() +
                    "&platform=android" + "&channel=" + ChannelUtil.getInstance().getChannel();
            startActivity(new Intent(LockedActivity.this, WebActivity.class).putExtra("URL", baseUrl));
        });
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_F7971C));
        // Offsets 7–11 are fixed positions in R.string.suspend_desc; if that text changes or is
        // shorter than 11 characters, the link lands wrongly or setSpan throws.
        spanStr.setSpan(clickSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash on the link, and LinkMovementMethod below is
        // what makes the span clickable.
        mTitleDescTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTitleDescTv.setText(spanStr);
        mTitleDescTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Close starts GetStartedActivity and finishes, rather than simply going back to whatever
        // lies underneath.
        closeIv.setOnClickListener(v -> {
            startActivity(new Intent(LockedActivity.this, GetStartedActivity.class));
            finish();
        });
        completeProfileTv.setOnClickListener(v -> {
            Intent intent = new Intent(LockedActivity.this, FeedbackActivity.class);
            // This screen stays open underneath the feedback page.
            intent.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent);
        });
    }
}
