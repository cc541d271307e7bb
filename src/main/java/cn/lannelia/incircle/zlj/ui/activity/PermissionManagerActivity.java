/*
 * Shows whether camera, location, audio recording and phone-state permissions are granted, and
 * sends the user to the app's system settings page to change them. initView binds the views, pads
 * the title bar below the status bar and gives all four permission rows one shared settings
 * launcher. onResume rereads the grant state each time the screen comes back to the foreground, so
 * changes made in system settings show up on return. The back icon just finishes the activity.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;

public class PermissionManagerActivity extends BaseActivity {

    private ImageView mBackIv;
    private TextView mTitleTv;
    /**
     * Each permission has a pair of views: the ...PermissionTv row is the clickable entry, and the
     * matching ...StatusTv shows the on/off text set in onResume.
     */
    private TextView mCameraPermissionTv,mCameraStatusTv,mLocationPermissionTv,mLocationStatusTv,mRecordPermissionTv,mRecordStatusTv,mPhonePermissionTv,mPhoneStatusTv;

    @Override
    public void initView(Bundle bundle) {
        mCameraPermissionTv = findViewById(R.id.mCameraPermissionTv);
        mCameraStatusTv = findViewById(R.id.mCameraStatusTv);
        mLocationPermissionTv = findViewById(R.id.mLocationPermissionTv);
        mLocationStatusTv = findViewById(R.id.mLocationStatusTv);
        mRecordPermissionTv = findViewById(R.id.mRecordPermissionTv);
        mRecordStatusTv = findViewById(R.id.mRecordStatusTv);
        mPhonePermissionTv = findViewById(R.id.mPhonePermissionTv);
        mPhoneStatusTv = findViewById(R.id.mPhoneStatusTv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mBackIv = findViewById(R.id.mBackIv);

        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Posted so it runs after the view is attached. The status-bar height is added to the
        // existing top padding, and left and right padding are reset to 0.
        mTitleBarCl.post(() -> {
            mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mTitleBarCl
                    .getPaddingBottom());
        });
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        BarUtils.setStatusBarLightMode(this, true);

        mTitleTv.setText(R.string.permission_manager);

        mBackIv.setOnClickListener(new SingleClickListener(){

            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // One listener instance is shared by all four rows, so tapping any of them opens the same
        // app details settings page, where grants are changed.
        SingleClickListener listener = new SingleClickListener(){

            @Override
            public void onSingleClick(View v) {
                PermissionUtils.launchAppDetailsSettings();
            }
        };
        mCameraPermissionTv.setOnClickListener(listener);
        mLocationPermissionTv.setOnClickListener(listener);
        mRecordPermissionTv.setOnClickListener(listener);
        mPhonePermissionTv.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        // The check runs here rather than in initView, so coming back from the settings page shows
        // the current grants.
        super.onResume();
        mCameraStatusTv.setText(getString(PermissionUtils.isGranted(Manifest.permission.CAMERA) ? R.string.permission_on : R
                .string.permission_off));
        // Location counts as on when either the fine or the coarse permission is granted.
        mLocationStatusTv.setText(getString(PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)||
                PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ? R.string.permission_on : R
                .string.permission_off));
        mRecordStatusTv.setText(getString(PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) ? R.string
                .permission_on : R.string.permission_off));
        mPhoneStatusTv.setText(getString(PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE) ? R.string
                .permission_on : R.string.permission_off));

    }

    @Override
    protected int contentView() {
        return R.layout.activity_permission;
    }
}
