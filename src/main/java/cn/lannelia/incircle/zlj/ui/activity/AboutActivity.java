/*
 * Shows the About screen: the app name, version and description come from the installed app's
 * metadata, with a back button and links that open the terms of use or the privacy policy in
 * WebActivity. A hidden tap counter on the environment-check view reports the active server
 * environment on the fifth tap. The loading-dialog and message hooks required by the base activity
 * are left empty.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.EnvironmentUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 关于界面
 */
public class AboutActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(true);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));

        TextView mTermsOfUseTv = findViewById(R.id.mTermsOfUseTv);
        TextView mPrivacyPolicyTv = findViewById(R.id.mPrivacyPolicyTv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mAppNameTv = findViewById(R.id.mAppNameTv);
        TextView mAppVersionTv = findViewById(R.id.mAppVersionTv);
        TextView mAboutDescTv = findViewById(R.id.mAboutDescTv);

        findViewById(R.id.mEnvironmentCheck).setOnClickListener(v -> {
            // clickCount lasts as long as the activity and is never reset, so the toast appears
            // only on exactly the fifth tap; taps from the sixth on show nothing.
            clickCount++;
            if (clickCount == 5) {
                // 服务器环境检测
                switch (EnvironmentUtil.ENVIRONMENT) {
                    case 1:
                        ToastUtils.showLong(R.string.current_in_release_environment);
                        break;
                    case 2:
                        ToastUtils.showLong(R.string.current_in_test_environment);
                        break;
                }
            }
        });

        mAppNameTv.setText(AppUtils.getAppName());
        mAppVersionTv.setText(getString(R.string.version, AppUtils.getAppVersionName()));
        // The about_desc format string receives the app name as both of its arguments.
        mAboutDescTv.setText(getString(R.string.about_desc, AppUtils.getAppName(), AppUtils.getAppName()));
        mTitleTv.setText(getString(R.string.about));
        mBackIv.setOnClickListener(v -> finish());
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Posting runs the change later on the view's message queue. The padding read back then
        // includes the layout's own top padding, and the status bar height is added to it; left
        // and right padding become zero.
        mTitleBarCl.post(() -> {
            mTitleBarCl.setPadding(0,
                    mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(),
                    0,
                    mTitleBarCl.getPaddingBottom());
        });

        // 用户协议
        mTermsOfUseTv.setOnClickListener(v -> {
            // The URL is the environment's base URL plus the page path, with the package name, the
            // fixed platform android and the distribution channel as query parameters. WebActivity
            // receives it under the URL extra.
            String url = EnvironmentUtil.getBaseUrl() + "index/webpage/useragreement?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
            Intent intent = new Intent(AboutActivity.this, WebActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        });

        // 隐私政策
        mPrivacyPolicyTv.setOnClickListener(v -> {
            String url = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + ChannelUtil.getInstance().getChannel();
            Intent intent = new Intent(AboutActivity.this, WebActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        });
    }

    private int clickCount = 0;

    @Override
    public int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }
}
