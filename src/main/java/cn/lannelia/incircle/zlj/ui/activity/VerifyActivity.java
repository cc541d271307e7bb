/*
 * Drives the identity-verification screen around a single photo. onCreate binds views and
 * listeners and then asks the presenter for the current verification detail; the two detail
 * callbacks switch the MultiStateView to content or error. The main button works through three
 * cases held in mNewPhotoPath and mAvatarCheckFailed. With no photo it checks for a camera and the
 * permission and opens VerifyCameraActivity. After an avatar-check failure it shakes the failure
 * title, and otherwise it uploads the photo. A new photo path arrives through onNewIntent, a check
 * failure through onAvatarCheckFailed, and a successful upload ends in a dialog that returns
 * RESULT_OK.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.VerifyDetailResp;
import cn.lannelia.incircle.zlj.presenter.VerifyPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.VerifyContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.io.File;

public class VerifyActivity extends BaseTitleBarActivity<VerifyContact.View, VerifyPresenter> implements VerifyContact.View {

    private TextView mRetakeTv;
    private ConstraintLayout mMyPoseCl;
    private TextView mGetVerifyTv;
    private ImageView mTakePhotoGuideIv;
    private CornerImageView mMyPhotoCiv;
    private TextView mCheckFailedTitleTv;
    private TextView mFailedDescTv;
    /**
     * Path of the photo to upload; null or empty means no photo has been taken yet. Set only in
     * onNewIntent and cleared whenever the failure overlay is hidden.
     */
    private String mNewPhotoPath;
    /**
     * True while the avatar-check failure overlay is shown; while set, the main button shakes the
     * failure title instead of uploading.
     */
    private boolean mAvatarCheckFailed;
    private ImageView mCheckFailedMaskIv;
    private ImageView mMaskCloseIv;
    private TextView mVerifyDetailInfoTv;
    private TextView mVerifyFailedHintTv;
    private TextView mVerifyFailedTitleTv;
    private ImageView mVerifyFailed;
    private MultiStateView mMultiStateView;
    /**
     * Describes the camera permission for the explanatory dialog; the title and use text are shown
     * to the user exactly as written here.
     */
    private final Permission mCameraPermission = new Permission(Manifest.permission.CAMERA,
            "相机权限", "用于拍摄照片认证您的身份", R.drawable.icon_permission_camera);

    /**
     * Intent extra key under which onNewIntent expects the path of a newly taken photo.
     */
    public final static String PHOTO_PATH = "PHOTO_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBarLightMode(true);
        super.setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mRetakeTv = findViewById(R.id.mRetakeTv);
        mMyPoseCl = findViewById(R.id.mMyPoseCl);
        mGetVerifyTv = findViewById(R.id.mGetVerifyTv);
        mTakePhotoGuideIv = findViewById(R.id.mTakePhotoGuideIv);
        mMyPhotoCiv = findViewById(R.id.mMyPhotoCiv);
        mTitleTv.setText(getString(R.string.verification));
        mMultiStateView = findViewById(R.id.mMultiStateView);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mVerifyFailedTitleTv = findViewById(R.id.mVerifyFailedTitleTv);
        mVerifyFailedHintTv = findViewById(R.id.mVerifyFailedHintTv);
        mVerifyDetailInfoTv = findViewById(R.id.mVerifyDetailInfoTv);
        mVerifyFailed = findViewById(R.id.mVerifyFailed);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        mFailedDescTv = findViewById(R.id.mFailedDescTv);
        mCheckFailedMaskIv = findViewById(R.id.mCheckFailedMaskIv);
        mMaskCloseIv = findViewById(R.id.mMaskCloseIv);
        // Back only finishes and sets no result, so the success dialog is the only place that
        // reports RESULT_OK.
        mBackIv.setOnClickListener(v -> finish());
        mGetVerifyTv.setOnClickListener(v -> {
            // No photo yet, so take one. A device with no front- or back-facing camera stops here
            // silently, before the permission is even requested.
            if (mNewPhotoPath == null || mNewPhotoPath.isEmpty()) {
                if (!checkCamera()) {
                    return;
                }
                // With the permission granted the camera screen opens; the other two callbacks
                // both show the same dialog that points to app settings.
                PermissionUtil.getInstance().runAfterPermission(this::goVerifyCameraActivity, () -> showPermissionRequestDialog(mCameraPermission), () -> showPermissionRequestDialog(mCameraPermission), mCameraPermission);
            } else if (mAvatarCheckFailed) {
                // Shakes the failure title between -10 and 10 pixels. At 100 ms per run, three
                // repeats give four runs of about 400 ms in total, and CycleInterpolator(5) packs
                // five swings into each run.
                TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(3);
                translateAnimation.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(translateAnimation);
            } else {
                File file = new File(mNewPhotoPath);
                // 照片不足 50KB 时提示
                if (file.length() <= 51200L) {
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.min_pic_error));
                    return;
                }
                // The loading dialog goes up before the path is handed to the presenter for
                // upload.
                showLoadingDialog(this, null);
                mPresenter.uploadVerifyPhoto(mNewPhotoPath);
            }
        });
        // Closing the mask resets the screen to the no-photo state and clears mNewPhotoPath, so
        // the next tap on the main button takes a new photo.
        mMaskCloseIv.setOnClickListener(v -> toggleAvatarCheckFailedView("", false));
        CornerImageView mPoseSampleCiv = findViewById(R.id.mPoseSampleCiv);
        mPoseSampleCiv.setRoundCorner(SizeUtils.dp2px(8));
        mPoseSampleCiv.setImageResource(R.drawable.icon_verify_sample);
        // Looks up the same view as mMyPhotoCiv and gives it the same 8 dp corner radius as the
        // sample image.
        CornerImageView marCiv = findViewById(R.id.mMyPhotoCiv);
        marCiv.setRoundCorner(SizeUtils.dp2px(8));
        // Retake always goes to the camera, whatever the failure state, after the same camera and
        // permission checks as the main button.
        mRetakeTv.setOnClickListener(v -> {
            if (!checkCamera()) {
                return;
            }
            PermissionUtil.getInstance().runAfterPermission(this::goVerifyCameraActivity, () -> showPermissionRequestDialog(mCameraPermission), () -> showPermissionRequestDialog(mCameraPermission), mCameraPermission);
        });
        mMyPoseCl.setOnClickListener(v -> {
            // Ignores taps while a photo is set and the pose area is disabled; in every other case
            // it opens the camera flow like the other buttons.
            if (mNewPhotoPath != null && !mMyPoseCl.isEnabled()) {
                return;
            }
            if (!checkCamera()) {
                return;
            }

            PermissionUtil.getInstance().runAfterPermission(this::goVerifyCameraActivity, () -> showPermissionRequestDialog(mCameraPermission), () -> showPermissionRequestDialog(mCameraPermission), mCameraPermission);
        });

        mRetryTv.setOnClickListener(v -> {
            // Moves to LOADING before refetching; getVerifyDetailSuccess and getVerifyDetailFailed
            // below later switch it to CONTENT or ERROR.
            if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mPresenter.getVerifyDetail();
        });

        // Fetched last, after every view lookup and listener, so the callbacks find all fields
        // already bound.
        mPresenter.getVerifyDetail();
    }

    /**
     * Starts the camera screen with startActivity rather than for a result; in this class the
     * photo path is read back in onNewIntent.
     */
    public void goVerifyCameraActivity() {
        Intent intent = new Intent(VerifyActivity.this, VerifyCameraActivity.class);
        startActivity(intent);
    }


    /**
     * Explains why the permission is needed and offers a jump to the app's system settings;
     * setCancelable(false) means only its two buttons close it.
     */
    private void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                // inflate with a root attaches the description row to the container and returns
                // the container itself, so the lookups below search inside it.
                View permissionDesc = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                TextView mPermissionNameTv = permissionDesc.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = permissionDesc.findViewById(R.id.mPermissionUseDesc);

                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());
                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then opens this app's details page in system settings,
                        // where the user can grant the permission by hand.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a non-empty PHOTO_PATH are ignored, so other relaunches leave the
        // current state alone.
        if (intent == null) {
            return;
        }
        String newPhotoPath = intent.getStringExtra(PHOTO_PATH);
        if (newPhotoPath == null || newPhotoPath.isEmpty()) {
            return;
        }
        // Must run before the path is stored and the image loaded, because hiding the overlay
        // clears mNewPhotoPath and restores the placeholder colour, which would otherwise wipe the
        // new photo.
        toggleAvatarCheckFailedView("", false);
        Uri imageUri = Uri.fromFile(new File(newPhotoPath));
        // Loads the local file into the preview through a file Uri, then switches the screen to
        // the photo-taken state and hides any earlier rejection notices.
        Glide.with(this).load(imageUri).into(mMyPhotoCiv);
        this.mNewPhotoPath = newPhotoPath;
        mTakePhotoGuideIv.setVisibility(View.INVISIBLE);
        mRetakeTv.setVisibility(View.VISIBLE);
        mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
        mGetVerifyTv.setText(getString(R.string.get_verified));
        mVerifyFailed.setVisibility(View.GONE);
        mVerifyFailedTitleTv.setVisibility(View.GONE);
        mVerifyFailedHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarCheckFailed(String errMsg, String location) {
        toggleAvatarCheckFailedView(errMsg, true);
    }

    /**
     * Single switch for the failure overlay. Showing it sets mAvatarCheckFailed and the message
     * text. Hiding it also discards the current photo and returns the screen to the no-photo
     * state, so any caller that hides the overlay loses the photo too.
     */
    private void toggleAvatarCheckFailedView(String errMsg, boolean show) {
        mAvatarCheckFailed = show;
        if (show) {
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setText(errMsg);
            mCheckFailedMaskIv.setVisibility(View.VISIBLE);
            mMaskCloseIv.setVisibility(View.VISIBLE);
        } else {
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mFailedDescTv.setVisibility(View.GONE);
            mCheckFailedMaskIv.setVisibility(View.GONE);
            mMaskCloseIv.setVisibility(View.GONE);
            mNewPhotoPath = null;
            mMyPhotoCiv.setImageResource(R.color.C_974DFF);

            // 关闭蒙层同时重置为初始状态
            mAvatarCheckFailed = false;
            mTakePhotoGuideIv.setVisibility(View.VISIBLE);
            mRetakeTv.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when at least one camera reports a front or back lens facing; isBackCamera
     * becomes true for front-facing cameras as well. An empty camera list, cameras without a
     * facing value, or any exception while querying gives false.
     */
    private boolean checkCamera() {
        try {
            //获得CameraManager
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            //获取当前可用摄像头列表
            String[] cameraIdList = manager.getCameraIdList();
            //遍历是否包含后置或者前置
            boolean isBackCamera = false;
            for (String id : cameraIdList) {
                //获取相机的相关参数
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // LENS_FACING comes back as a nullable Integer, so it is null-checked before being
                // compared with the int constants.
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && (facing == CameraCharacteristics.LENS_FACING_FRONT || facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    isBackCamera = true;
                }
            }
            return isBackCamera;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public VerifyPresenter initPresenter() {
        return new VerifyPresenter();
    }

    @Override
    public void onVerifyPhotoUploadSuccess() {
        this.showSuccessDialog();
    }

    @Override
    public void getVerifyDetailSuccess(VerifyDetailResp verifyDetailResp) {
        // 驳回
        mVerifyFailedTitleTv.setVisibility(verifyDetailResp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);
        mVerifyFailedHintTv.setVisibility(verifyDetailResp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);

        // State 3 switches to the rejected layout showing the rejected photo; any other state
        // shows the default hint, the default button text and the take-photo guide.
        if (verifyDetailResp.getVerifyState() == 3) {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_failed_info));
            mGetVerifyTv.setText(getString(R.string.retake_my_photo));
            mVerifyFailed.setVisibility(View.VISIBLE);
            // The appended query asks the image service for a filled resize of the rejected photo
            // to 167 by 253 pixels before it is loaded into the preview.
            Glide.with(this).load(verifyDetailResp.getFailedPicUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                    .into(mMyPhotoCiv);
            mTakePhotoGuideIv.setVisibility(View.GONE);
        } else {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
            mGetVerifyTv.setText(getString(R.string.get_verified));
            mVerifyFailed.setVisibility(View.GONE);
            mTakePhotoGuideIv.setVisibility(View.VISIBLE);
        }
        // The info text is made visible in both branches, after its wording has been chosen.
        mVerifyDetailInfoTv.setVisibility(View.VISIBLE);

        // Changes the view state only when it differs from the current one.
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void getVerifyDetailFailed() {
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }


    /**
     * Shown after a successful upload and cannot be cancelled, so its done button is the only way
     * out. That button sets RESULT_OK before finishing, so a caller that started this screen for a
     * result sees success.
     */
    private void showSuccessDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_send_success) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                        mDoneTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            VerifyActivity.this.setResult(Activity.RESULT_OK);
                            VerifyActivity.this.finish();
                        });
                    }
                })
                .setCancelable(false)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }


    @Override
    public int layoutId() {
        return R.layout.activity_verify;
    }


}
