/*
 * Shows an account-suspension screen with a button to the feedback page and a close button that
 * returns to GetStartedActivity. The close button appears only when the intent carries
 * KEY_IS_ACCOUNT_SUSPEND as true; otherwise only the feedback path is offered.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;

public class SuspendedActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    /**
     * Boolean intent extra; false or absent hides the close button.
     */
    public static final String KEY_IS_ACCOUNT_SUSPEND = "KEY_IS_ACCOUNT_SUSPEND";
    private boolean isAccountSuspend = false;
    @Override
    public int layoutId() {
        return R.layout.activity_suspended;
    }

    @Override
    public void showLoadingDialog(Context ctx, String message) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(true);

        TextView completeMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        ImageView closeIv = findViewById(R.id.mCloseIv);
        // Closing replaces this screen with GetStartedActivity.
        closeIv.setOnClickListener(view -> {
            startActivity(new Intent(this, GetStartedActivity.class));
            finish();
        });

        completeMyProfileTv.setOnClickListener(view -> {
            //进入反馈页
            Intent intent = new Intent(this, FeedbackActivity.class);
            // Opens feedback with KEY_OSS_TYPE set to 2. This screen is not finished, so back
            // returns here.
            intent.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent);
        });

        Intent intent =getIntent();
        if (intent != null){
            isAccountSuspend = intent.getBooleanExtra(SuspendedActivity.KEY_IS_ACCOUNT_SUSPEND,false);
        }
        closeIv.setVisibility(isAccountSuspend?View.VISIBLE:View.GONE);

    }


}
