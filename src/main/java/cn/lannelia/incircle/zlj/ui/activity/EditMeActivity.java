/*
 * Runs the profile-editing screen: it loads the locally held UserDetail from the presenter, shows
 * each field, and lets the user change it through text fields, wheel pickers, a birthday picker, a
 * province/city/district picker and an avatar flow. Each edit is written straight into
 * mUserDetailByLocal and makes the save button (mRightTv) visible, and that visibility is what the
 * back handlers read as "unsaved changes". A new avatar comes from the camera or the gallery,
 * passes through the crop activity and ends up in mNewHeadFile. Save validates the working copy,
 * then asks the presenter to upload and update, and the presenter answers through
 * onUserDetailUpdateSuccess or onAvatarCheckFailed.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.EditMePresenter;
import cn.lannelia.incircle.zlj.presenter.contact.EditMeContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LocationJsonUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.amap.api.location.AMapLocation;
import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * View side of the EditMe contract: initPresenter supplies the presenter, layoutId supplies the
 * layout, and the base title-bar activity provides mTitleTv, mRightTv and mBackIv, which are used
 * here.
 */
public class EditMeActivity extends BaseTitleBarActivity<EditMeContact.View, EditMePresenter> implements EditMeContact.View {

    /**
     * 此key表示，进入后直接弹出设置头像弹窗
     */
    public static final String KEY_UPLOAD_HEAD = "KEY_UPLOAD_HEAD";
    /**
     * Boolean intent extra; when true, initView focuses the about-me field, puts the cursor at its
     * end and shows the keyboard 300 ms later.
     */
    public static final String KEY_EDIT_ABOUT_ME = "KEY_EDIT_ABOUT_ME";
    /**
     * Boolean intent extra; when true, initView makes the about-me field focusable, focuses it and
     * shows the keyboard after 500 ms. It is read separately from KEY_EDIT_ABOUT_ME, so both can
     * run.
     */
    public static final String KEY_UPGRADE_ABOUT_ME = "KEY_UPGRADE_ABOUT_ME";
    /**
     * 50 * 1024 = 51200 bytes. Save rejects a new avatar file whose length is at most this value,
     * so a file of exactly 51200 bytes is rejected as well.
     */
    public static final long MIN_PHOTO_SIZE = 50 * 1024L;

    /**
     * Permission descriptors passed to PermissionUtil and to showPermissionRequestDialog, which
     * shows their title, usage text and icon.
     */
    private final Permission mCameraPermission = new Permission(Manifest.permission.CAMERA, "相机权限", "用于拍摄照片设置头像", R.drawable.icon_permission_camera);
    private final Permission mStoragePermission = new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储卡读取权限", "用于选择照片设置头像", R.drawable.icon_permission_storage);
    /**
     * Both location permission names are joined with a comma into one string held by a single
     * descriptor.
     */
    final Permission mLocationPermission = new Permission(Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION, "定位权限", "获取您的位置，为您精选更多合适的约会对象", R.drawable.icon_permission_location);

    /**
     * Shows the location label. initView fills it from the saved ids and the location dialog's
     * Done button rewrites it.
     */
    TextView mLocationTv;

    private TextView mPublicPicCountTv;
    private TextView mTextCountTv;
    private CircleImageView mHeadCiv;
    private EditText mAboutMeEt;
    private TextView mBirthdayTv;
    private TextView mGenderTv;
    private TextView mEthnicty;
    private TextView mHeightTv;
    private TextView mBodyTv;
    private TextView mEyeColorTv;
    private TextView mHairColorTv;
    private TextView mOccTv;
    private TextView mEducationTv;
    private TextView mDrinkingTv;
    private TextView mSmokingTv;
    private TextView mRelationShipValueTv;
    private TextView mInterestedGenderTv;
    private TextView mCheckFailedTitleTv;
    /**
     * Cropped avatar waiting to be uploaded; null means no new avatar was chosen. The crop
     * callback sets it, a successful update clears it, and both save and the preview branch on it.
     */
    private File mNewHeadFile;
    /**
     * Working copy of the profile. Watchers and pickers write into it as soon as the user edits,
     * and save sends it whole. After a successful update it is replaced with the presenter's copy.
     */
    UserDetail mUserDetailByLocal;
    private String lastNickname;
    /**
     * Interest value captured when the screen opened and returned by oldInterested. The interest
     * picker changes only mUserDetailByLocal, not this field.
     */
    private int interested;
    private boolean isEditAboutMe;
    /**
     * Set in the camera contract's createIntent and read back in parseResult. With EXTRA_OUTPUT
     * set, the camera writes the image to that URI and the result intent is not used.
     */
    private Uri mTakePhotoUri;
    final LocationService mLocationService = new LocationServiceCNImpl();
    /**
     * Full-screen avatar preview, inflated the first time the avatar is tapped; the preview fields
     * below stay null until then.
     */
    private ViewStub mProfilePhotoPreviewVs;
    private PhotoView mPhotoIv;
    ConstraintLayout mProfilePhotoPreviewCl;
    private ImageView mMoreIv;
    private ImageView mProfilePhotoPreviewBackIv;
    /**
     * While true, the save button shakes the warning title instead of saving. It is changed only
     * through toggleAvatarCheckFailedView.
     */
    private boolean mAvatarCheckFailed;
    private ImageView mAvatarMaskIv;

    /**
     * Crop step shared by the camera and gallery paths. The source URI is passed to
     * CropImageActivity under "URI_KEY". On RESULT_OK the cropped file path comes back under
     * "CROPPED_FILE_PATH"; a cancel or a missing intent gives null.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Uri uri) {
            Intent intent = new Intent(EditMeActivity.this, CropImageActivity.class);
            intent.putExtra("URI_KEY", uri);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {

            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("CROPPED_FILE_PATH");
            }

            return null;
        }
    }, result -> {
        // A null result means the crop was cancelled, so the current avatar and the dirty state
        // stay as they are.
        if (result == null) {
            return;
        }
        // A freshly cropped photo clears any failed-check state, marks the form dirty and becomes
        // the pending upload file.
        toggleAvatarCheckFailedView(false);
        mRightTv.setVisibility(View.VISIBLE);
        mNewHeadFile = new File(result);
        Uri uri = UriUtils.file2Uri(new File(result));
        Glide.with(EditMeActivity.this).load(uri)
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(mHeadCiv);
        // mPhotoIv is null until the preview stub is inflated, so the preview is refreshed only
        // when it exists and is showing. This keeps it matching the small avatar.
        if (mPhotoIv != null && mPhotoIv.getVisibility() == View.VISIBLE) {
            Glide.with(EditMeActivity.this).load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mPhotoIv);
        }
    });

    /**
     * Gallery pick. The Integer input is ignored (startSelectPhoto passes 0), ACTION_PICK is
     * limited to external images, and a chosen URI goes straight to cropping.
     */
    private final ActivityResultLauncher<Integer> mSelectPhotoLauncher = registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Integer input) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getData();
            }
            return null;
        }
    }, uri -> {
        if (uri == null) {
            return;
        }
        mCropPhotoLauncher.launch(uri);
    });

    /**
     * Camera capture into a URI that startCamera prepares; a taken photo is then sent to cropping
     * like a gallery pick.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Uri uri) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // These four extras ask camera apps to open the front camera, since different apps
            // read different keys; an app ignores the keys it does not read.
            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mTakePhotoUri = uri;
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Success depends only on the result code and the stored URI, because the image has
            // already been written to mTakePhotoUri.
            if (resultCode == Activity.RESULT_OK && mTakePhotoUri != null) {
                return mTakePhotoUri;
            }
            return null;
        }
    }, uri -> {
        if (uri == null) {
            return;
        }
        mCropPhotoLauncher.launch(uri);
    });

    @Override
    public EditMePresenter initPresenter() {
        return new EditMePresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Bundle is) {
        super.initView(is);
        // Registration comes before the null check below, so the unregister in onDestroy always
        // has a matching register even when the screen closes at once.
        EventBus.getDefault().register(this);
        mUserDetailByLocal = mPresenter.getUserDetailByLocal();
        // Without a locally stored profile there is nothing to edit, so the screen closes and none
        // of the views below are bound.
        if (mUserDetailByLocal == null) {
            finish();
            return;
        }
        lastNickname = mUserDetailByLocal.getNickname();
        interested = mUserDetailByLocal.getInterest();
        // The avatar chooser opens before the views are looked up. Its buttons only start the
        // camera or gallery later, on tap.
        boolean isUpLoadHead = getIntent().getBooleanExtra(KEY_UPLOAD_HEAD, false);
        isEditAboutMe = getIntent().getBooleanExtra(KEY_EDIT_ABOUT_ME, false);
        if (isUpLoadHead) {
            showAvatarDialog();
        }
        mAvatarMaskIv = findViewById(R.id.mAvatarMaskIv);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        TextView mAvatarTv = findViewById(R.id.mAvatarTv);
        mHeadCiv = findViewById(R.id.mHeadCiv);
        TextView mPublicPicTv = findViewById(R.id.mPublicPicTv);
        TextView mAboutMeTv = findViewById(R.id.mAboutMeTv);
        mPublicPicCountTv = findViewById(R.id.mPublicPicCountTv);
        mAboutMeEt = findViewById(R.id.mAboutMeEt);
        EditText mNickNameEt = findViewById(R.id.mNickNameEt);
        TextView mBirthdayTitleTv = findViewById(R.id.mBirthdayTitleTv);
        mBirthdayTv = findViewById(R.id.mBirthdayTv);
        TextView mGenderTitleTv = findViewById(R.id.mGenderTitleTv);
        mGenderTv = findViewById(R.id.mGenderTv);
        TextView mLocationTitleTv = findViewById(R.id.mLocationTitleTv);
        mLocationTv = findViewById(R.id.mLocationTv);
        mHeightTv = findViewById(R.id.mHeightTv);
        mBodyTv = findViewById(R.id.mBodyTv);
        mEyeColorTv = findViewById(R.id.mEyeColorTv);
        mHairColorTv = findViewById(R.id.mHaircolorTv);
        mOccTv = findViewById(R.id.mOccTv);
        mEducationTv = findViewById(R.id.mEducationTv);
        mEthnicty = findViewById(R.id.mEthnicty);
        mDrinkingTv = findViewById(R.id.mDrinkingTv);
        mTextCountTv = findViewById(R.id.mTextCountTv);
        mSmokingTv = findViewById(R.id.mSmokingTv);
        TextView mRelationShipTv = findViewById(R.id.mRelationShipTv);
        mRelationShipValueTv = findViewById(R.id.mRelationShipValueTv);
        // 预览页
        mProfilePhotoPreviewVs = findViewById(R.id.mProfilePhotoPreviewVs);
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);
        // Tapping blank space in the root layout hides the keyboard.
        mRootCl.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
        });
        TextView mInterestedInTv = findViewById(R.id.mInterestedInTv);
        mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        NestedScrollView mRootNsv = findViewById(R.id.mRootNsv);
        if (getIntent().getBooleanExtra(KEY_UPGRADE_ABOUT_ME, false)) {
            // The focus and keyboard request runs 500 ms after initView rather than inline, once
            // the screen is in place.
            new Handler().postDelayed(() -> {
                mAboutMeEt.setFocusable(true);
                mAboutMeEt.setFocusableInTouchMode(true);
                mAboutMeEt.requestFocus();
                mAboutMeEt.setSelection(mAboutMeEt.getText().length());
                KeyboardUtils.showSoftInput(EditMeActivity.this);
            }, 500);
        }
        mTitleTv.setText(R.string.edit_profile);
        // The query suffix asks the image server for a 150 by 150 filled resize. The default head
        // icon is shown while loading and on error.
        Glide.with(this).load(mUserDetailByLocal.getAvatar() + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(mHeadCiv);
        // The count comes from the stored public picture list; onPublicPhotoUploadSuccessEvent
        // keeps it current after PublicPicActivity uploads.
        mPublicPicCountTv.setText(mUserDetailByLocal.getPublicPicUrl().size() + "");
        // These setText calls run before the TextWatchers are attached further down, so loading
        // stored values neither shows the save button nor writes back into the profile.
        mAboutMeEt.setText(mUserDetailByLocal.getPersonalInfo());
        mNickNameEt.setText(mUserDetailByLocal.getNickname());
        // The birthday is stored as "yyyy-MM-dd" and shown as "MMM dd, yyyy" with English month
        // abbreviations, whatever the device locale.
        long millis = TimeUtils.string2Millis(mUserDetailByLocal.getBirthday(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        mBirthdayTv.setText(simpleDateFormat.format(millis));
        // A gender code of 1 shows the boy string; any other value, including 0, shows the girl
        // string.
        mGenderTv.setText(getString(mUserDetailByLocal.getGender() == 1 ? R.string.boy : R.string.girl));
        // Each saved id is looked up separately and a null pair is skipped. For example, a found
        // province and city with no district give "P C " with a trailing space, while the location
        // picker later writes its label joined with ", ".
        Pair<Integer, String> pvPair = LocationJsonUtil.getInstance().getProvinceObj((int) mUserDetailByLocal.getProvince());
        Pair<Integer, String> ctPair = LocationJsonUtil.getInstance().getCity((int) mUserDetailByLocal.getCity());
        Pair<Integer, String> disPair = LocationJsonUtil.getInstance().getDistrict((int) mUserDetailByLocal.getDistrict());
        String locationPlaceholder = "";
        if (pvPair != null) {
            locationPlaceholder += pvPair.second + " ";
        }
        if (ctPair != null) {
            locationPlaceholder += ctPair.second + " ";
        }
        if (disPair != null) {
            locationPlaceholder += disPair.second;
        }
        mLocationTv.setText(locationPlaceholder);
        // Each array is a picker's option list. Stored values are 1-based positions with 0 meaning
        // "not set", so a stored 3 shows arr[2]. Unset fields show their title string in C_262626;
        // set ones show the item in C_974DFF.
        String[] heightArr = getResources().getStringArray(R.array.height);
        String[] bodyArr = getResources().getStringArray(R.array.body_type);
        String[] occupationArr = getResources().getStringArray(R.array.occ);
        String[] eyeColorArr = getResources().getStringArray(R.array.eye_color);
        String[] hairColorArr = getResources().getStringArray(R.array.hair_color);
        String[] educationArr = getResources().getStringArray(R.array.education);
        String[] ethnicityArr = getResources().getStringArray(R.array.ethnicity);
        String[] drinkingArr = getResources().getStringArray(R.array.drinking);
        String[] smokingArr = getResources().getStringArray(R.array.smoking);
        String[] genderArr = getResources().getStringArray(R.array.gender);
        String[] relationshipArr = getResources().getStringArray(R.array.relationship);
        String[] genderInterested = getResources().getStringArray(R.array.interest_gender);
        int selectPos = mUserDetailByLocal.getRelationship();
        // An unset relationship shows empty text rather than a title string.
        mRelationShipValueTv.setText(selectPos == 0 ? "" : relationshipArr[selectPos - 1]);
        int heightPos = mUserDetailByLocal.getHeight();
        mHeightTv.setText(heightPos == 0 ? getString(R.string.height) : heightArr[heightPos - 1]);
        mHeightTv.setTextColor(heightPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int bodyPos = mUserDetailByLocal.getBodyType();
        mBodyTv.setText(bodyPos == 0 ? getString(R.string.body_type) : bodyArr[bodyPos - 1]);
        mBodyTv.setTextColor(bodyPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int eyeColorPos = mUserDetailByLocal.getEyeColor();
        mEyeColorTv.setText(eyeColorPos == 0 ? getString(R.string.eye_color) : eyeColorArr[eyeColorPos - 1]);
        mEyeColorTv.setTextColor(eyeColorPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int occPos = mUserDetailByLocal.getOccupation();
        int hairColorPos = mUserDetailByLocal.getHairColor();
        mHairColorTv.setText(hairColorPos == 0 ? getString(R.string.hair_color) : hairColorArr[hairColorPos - 1]);
        mHairColorTv.setTextColor(hairColorPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        mOccTv.setText(occPos == 0 ? getString(R.string.occupation) : occupationArr[occPos - 1]);
        mOccTv.setTextColor(occPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int educationPos = mUserDetailByLocal.getEducation();
        mEducationTv.setText(educationPos == 0 ? getString(R.string.education) : educationArr[educationPos - 1]);
        mEducationTv.setTextColor(educationPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int ethnicityPos = mUserDetailByLocal.getEthnicity();
        mEthnicty.setText(ethnicityPos == 0 ? getString(R.string.ethnicity) : ethnicityArr[ethnicityPos - 1]);
        mEthnicty.setTextColor(ethnicityPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int drinkingPos = mUserDetailByLocal.getDrinking();
        mDrinkingTv.setText(drinkingPos == 0 ? getString(R.string.drinking) : drinkingArr[drinkingPos - 1]);
        mDrinkingTv.setTextColor(drinkingPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int smokingPos = mUserDetailByLocal.getSmoking();
        mSmokingTv.setText(smokingPos == 0 ? getString(R.string.smoking) : smokingArr[smokingPos - 1]);
        mSmokingTv.setTextColor(smokingPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        int interestedPos = mUserDetailByLocal.getInterest();
        mInterestedGenderTv.setText(interestedPos == 0 ? getString(R.string.interested_in) : genderInterested[interestedPos - 1]);
        mInterestedGenderTv.setTextColor(interestedPos == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));
        mHeightTv.setOnClickListener(v -> {
            // The third argument selects the branch in showDialog (0 height through 11 interest).
            // Height preselects position 19, the 20th entry, when unset; otherwise it uses stored
            // value minus one.
            showDialog(heightArr, getString(R.string.height), 0,
                    mUserDetailByLocal.getHeight() == 0 ? 19 :
                            mUserDetailByLocal.getHeight() - 1);
        });
        mBodyTv.setOnClickListener(v -> {
            // The other pickers preselect the first entry when the stored value is 0 or below.
            showDialog(bodyArr, getString(R.string.body_type), 1
                    , mUserDetailByLocal.getBodyType() <= 0 ? 0 :
                            mUserDetailByLocal.getBodyType() - 1);
        });
        mEyeColorTv.setOnClickListener(v -> {
            showDialog(eyeColorArr, getString(R.string.eye_color), 2,
                    mUserDetailByLocal.getEyeColor() <= 0 ? 0 :
                            mUserDetailByLocal.getEyeColor() - 1);
        });
        mHairColorTv.setOnClickListener(v -> {
            showDialog(hairColorArr, getString(R.string.hair_color), 3,
                    mUserDetailByLocal.getHairColor() <= 0 ? 0 :
                            mUserDetailByLocal.getHairColor() - 1);
        });
        mOccTv.setOnClickListener(v -> {
            showDialog(occupationArr, getString(R.string.occupation), 4,
                    mUserDetailByLocal.getOccupation() <= 0 ? 0 :
                            mUserDetailByLocal.getOccupation() - 1);
        });
        mEducationTv.setOnClickListener(v -> {
            showDialog(educationArr, getString(R.string.education), 5,
                    mUserDetailByLocal.getEducation() <= 0 ? 0 :
                            mUserDetailByLocal.getEducation() - 1);
        });
        mEthnicty.setOnClickListener(v -> {
            showDialog(ethnicityArr, getString(R.string.ethnicity), 6,
                    mUserDetailByLocal.getEthnicity() <= 0 ? 0 :
                            mUserDetailByLocal.getEthnicity() - 1);
        });
        mDrinkingTv.setOnClickListener(v -> {
            showDialog(drinkingArr, getString(R.string.drinking), 7,
                    mUserDetailByLocal.getDrinking() <= 0 ? 0 :
                            mUserDetailByLocal.getDrinking() - 1);
        });
        mSmokingTv.setOnClickListener(v -> {
            showDialog(smokingArr, getString(R.string.smoking), 8,
                    mUserDetailByLocal.getSmoking() <= 0 ? 0 :
                            mUserDetailByLocal.getSmoking() - 1);
        });
        mInterestedInTv.setOnClickListener(v -> {
            // Interest uses type 11 and relationship uses type 10. The gender picker, type 9, is
            // bound further down.
            showDialog(genderInterested, getString(R.string.interested_in), 11,
                    mUserDetailByLocal.getInterest() <= 0 ? 0 :
                            mUserDetailByLocal.getInterest() - 1);
        });
        mRelationShipTv.setOnClickListener(v -> {
            showDialog(relationshipArr, getString(R.string.relationship), 10,
                    mUserDetailByLocal.getRelationship() <= 0 ? 0 :
                            mUserDetailByLocal.getRelationship() - 1);
        });
        // The save button starts INVISIBLE and any edit makes it visible. Back handling reads that
        // visibility as the unsaved-changes flag.
        mRightTv.setText(getString(R.string.save));
        mRightTv.setVisibility(View.INVISIBLE);
        mRightTv.setTextColor(getColor(R.color.C_9049FF));
        mRightTv.setOnClickListener(v -> {
            // After a failed avatar check, save only shakes the warning title: a 100 ms move from
            // -10 to +10 px, repeated 3 more times (4 runs), with CycleInterpolator(5) swinging
            // five times per run.
            if (mAvatarCheckFailed) {
                TranslateAnimation translateAnimation = new TranslateAnimation(-10f, 10f, 0, 0);
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(3);
                translateAnimation.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(translateAnimation);
                return;
            }
            // The checks read mUserDetailByLocal, which the watchers keep current, and the first
            // failing check toasts and stops. Example: nickname "A" fails the length check, while
            // "AB" passes.
            if (StringUtils.isEmpty(mUserDetailByLocal.getPersonalInfo())) {
                ErrorToast.show(this, getString(R.string.introduce_is_required));
                return;
            }
            String nickName = mUserDetailByLocal.getNickname();
            if (StringUtils.isEmpty(nickName)) {
                ErrorToast.show(this, getString(R.string.sign_up_nickname_is_required));
                return;
            }
            if (nickName.length() < 2) {
                ErrorToast.show(this, getString(R.string.sign_up_nickname_is_too_short));
                return;
            }
            if (mUserDetailByLocal.getRelationship() <= 0) {
                ErrorToast.show(this, getString(R.string.relationship_is_required));
                return;
            }
            // With a pending avatar on disk, the size check runs and then the combined
            // upload-and-update; otherwise only the detail update runs. The loading dialog goes up
            // before either call, and the presenter reports back through the View callbacks.
            if (mNewHeadFile != null && mNewHeadFile.exists()) {
                // Example: a 40,000-byte crop is at most 51,200, so only the toast appears and
                // nothing is sent; a 60,000-byte crop goes to upload.
                if (mNewHeadFile.length() <= MIN_PHOTO_SIZE) {
                    ErrorToast.show(this, getString(R.string.min_pic_error));
                } else {
                    showLoadingDialog(this, null);
                    mPresenter.uploadHeadAndUpdateUserDetail(mUserDetailByLocal, mNewHeadFile);
                }
            } else {
                showLoadingDialog(this, null);
                mPresenter.updateUserDetail(mUserDetailByLocal, 1, false);
            }
        });
        // region - 点击事件
        mLocationTitleTv.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The dialog receives the working copy so it can preselect the saved province,
                // city and district.
                showLocationDialog(mUserDetailByLocal);
            }
        });
        mAvatarTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAvatarDialog();
            }
        });
        // Tapping the avatar opens the full-screen preview and darkens the status and navigation
        // bars.
        mHeadCiv.setOnClickListener(v -> {
            // A ViewStub has a parent only until it is inflated, because inflate replaces it in
            // the layout. This block therefore runs once and binds the preview views and their
            // listeners.
            if (mProfilePhotoPreviewVs.getParent() != null) {
                mProfilePhotoPreviewVs.inflate();
                mMoreIv = findViewById(R.id.mMoreIv);
                mPhotoIv = findViewById(R.id.mPhotoIv);
                mProfilePhotoPreviewBackIv = findViewById(R.id.mProfilePhotoPreviewBackIv);
                mProfilePhotoPreviewCl = findViewById(R.id.mProfilePhotoPreviewCl);
                mMoreIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showAvatarDialog();
                    }
                });
                mProfilePhotoPreviewBackIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Closing the preview hides it and restores the white status and
                        // navigation bars set for the edit form.
                        mProfilePhotoPreviewCl.setVisibility(View.GONE);
                        setStatusBarColor(ContextCompat.getColor(EditMeActivity.this, R.color.C_FFFFFF));
                        BarUtils.setNavBarColor(EditMeActivity.this, ContextCompat.getColor(EditMeActivity.this, R.color.C_FFFFFF));
                    }
                });
            }
            // Top padding equal to the status bar height keeps the preview content below the bar;
            // it is reapplied on every open.
            mProfilePhotoPreviewCl.setPadding(0, BarUtils.getStatusBarHeight(), 0, mProfilePhotoPreviewCl.getPaddingBottom());
            setStatusBarColor(ContextCompat.getColor(EditMeActivity.this, R.color.C_333333));
            BarUtils.setNavBarColor(this, ContextCompat.getColor(EditMeActivity.this, R.color.C_333333));
            mProfilePhotoPreviewCl.setVisibility(View.VISIBLE);
            // The preview shows the pending cropped file if there is one, otherwise the remote
            // avatar with a 562 by 674 resize query.
            if (mNewHeadFile != null) {
                Glide.with(this).load(UriUtils.file2Uri(mNewHeadFile))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.icon_interactive_def)
                        .into(mPhotoIv);
            } else {
                Glide.with(this).load(mUserDetailByLocal.getAvatar() + "?x-oss-process=image/resize,m_fill,h_674,w_562")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.icon_interactive_def)
                        .into(mPhotoIv);
            }
        });
        // endregion
        mAboutMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change copies the full text into the profile and shows the save button.
                // Typing and then deleting back to the original text still leaves save visible.
                String content = charSequence.toString();
                mUserDetailByLocal.setPersonalInfo(content);
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mNickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The nickname is mirrored the same way; save then checks that it is non-empty and
                // has at least 2 characters.
                String nickName = s.toString();
                mUserDetailByLocal.setNickname(nickName);
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBirthdayTitleTv.setOnClickListener(v -> {
            // The birthday picker writes both the shown label and the stored "yyyy-MM-dd" value.
            showBirthdayDialog();
        });
        mGenderTitleTv.setOnClickListener(v -> {
            // Gender is stored as 1 or 2, so stored value minus one gives picker position 0 or 1,
            // and 0 or below falls back to position 0.
            showDialog(genderArr, getString(R.string.gender), 9,
                    mUserDetailByLocal.getGender() <= 0 ? 0 : mUserDetailByLocal.getGender() - 1);
        });
        mPublicPicTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // PublicPicActivity reports new uploads through PublicPhotoUploadSuccessEvent,
                // which updates the count here.
                startActivity(new Intent(EditMeActivity.this, PublicPicActivity.class));
            }
        });
        mBackIv.setOnClickListener(v -> {
            // A visible save button means unsaved edits, so the user is asked before leaving.
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showNoSaveDialog();
            } else {
                finish();
            }
        });
        // The cast picks View's scroll listener overload. Any scroll hides the keyboard if it is
        // showing.
        mRootNsv.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (KeyboardUtils.isSoftInputVisible(EditMeActivity.this)) {
                KeyboardUtils.hideSoftInput(EditMeActivity.this);
            }
        });
        mAboutMeEt.setOnTouchListener((v, event) -> {
            // While a finger is down or moving in the about-me field, the scroll view is told not
            // to intercept, so the field can scroll its own text. Releasing on UP gives the parent
            // scrolling back, and returning false lets the EditText handle the touch as usual.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        mAboutMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Remaining characters are 300 minus the current length; for example, 120
                // characters show "180".
                int lastCount = 300 - content.length();
                mTextCountTv.setText(lastCount + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The counter watcher was attached after the text was loaded, so the first value is set
        // here by hand.
        mTextCountTv.setText((300 - mAboutMeEt.getText().toString().length()) + "");
        // Opened to edit the about-me text: focus moves to the field with the cursor at the end,
        // and the keyboard is requested 300 ms later.
        if (isEditAboutMe) {
            // 显示全局键盘
            mAboutMeEt.requestFocus();
            mAboutMeEt.setSelection(mAboutMeEt.getText().toString().length());
            ThreadUtils.runOnUiThreadDelayed(() -> {
                KeyboardUtils.showSoftInput(EditMeActivity.this);
            }, 300);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview by running its back button's handler and stops there.
        // Next, unsaved edits trigger the confirm dialog, and only otherwise does the default back
        // run. The null checks cover a preview that was never inflated.
        if (mProfilePhotoPreviewCl != null && mProfilePhotoPreviewCl.getVisibility() == View.VISIBLE) {
            if (mProfilePhotoPreviewBackIv != null) {
                mProfilePhotoPreviewBackIv.performClick();
            }
            return;
        }
        if (mRightTv.getVisibility() == View.VISIBLE) {
            showNoSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showBirthdayDialog() {
        String birthday = mUserDetailByLocal.getBirthday();
        // The stored birthday is read as "yyyy-MM-dd": characters 0-3 are the year, 5-6 the month
        // and 8-9 the day.
        String year = birthday.substring(0, 4);
        String month = birthday.substring(5, 7);
        String day = birthday.substring(8, 10);
        // 获取当前年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // 定义一个起始年份条件（如过去一百年）
        int startYear = currentYear - 100;
        List<String> yearList = new ArrayList<>();
        // Years run from current minus 18 down to current minus 99, newest first. With current
        // year Y the list is Y-18 … Y-99, 82 entries, so the picker cannot offer an age under 18.
        for (int i = currentYear - 18; i > startYear; i--) {
            yearList.add(i + "");
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_date_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder viewHolder, BaseNiceDialog baseNiceDialog) {
                        WheelPicker mMonthPicker = viewHolder.getView(R.id.mMonthPicker);
                        WheelDayPicker mDayPicker = viewHolder.getView(R.id.mDayPicker);
                        WheelPicker mYearPicker = viewHolder.getView(R.id.mYearPicker);
                        mMonthPicker.setData(Arrays.asList(getResources().getStringArray(R.array.month)));
                        mYearPicker.setData(yearList);
                        // The day picker starts on the first (newest) year until the delayed
                        // preselection below runs.
                        mDayPicker.setYear(Integer.parseInt(yearList.get(0)));
                        mYearPicker.setOnItemSelectedListener((picker, data, position) -> {
                            // Year and month changes are passed to the day picker so its day range
                            // follows the chosen year and month. Month position is 0-based, so
                            // position 1 becomes month 2.
                            mDayPicker.setYear(Integer.parseInt(yearList.get(position)));
                        });
                        mMonthPicker.setOnItemSelectedListener((picker, data, position) -> {
                            mDayPicker.setMonth(position + 1);
                        });
                        viewHolder.setOnClickListener(R.id.mDoneTv, v -> {
                            // Builds "MM-dd-yyyy" to parse and then shows "MMM dd, yyyy". Example:
                            // month position 2 and day 7 give "03-07-" plus the year, and the
                            // stored value becomes year + "-03-07".
                            String yearData = yearList.get(mYearPicker.getCurrentItemPosition());
                            int mMonth = mMonthPicker.getCurrentItemPosition() + 1;
                            int mDay = mDayPicker.getCurrentDay();
                            String date = (mMonth < 10 ? "0" + mMonth : mMonth)
                                    + "-"
                                    + (mDay < 10 ? "0" + mDay : mDay)
                                    + "-"
                                    + yearData;
                            long millis = TimeUtils.string2Millis(date, new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                            String shownDate = simpleDateFormat.format(millis);
                            // Save is shown only when the displayed text actually changes, so
                            // confirming the same date leaves it hidden.
                            if (!shownDate.equals(mBirthdayTv.getText().toString())) {
                                mRightTv.setVisibility(View.VISIBLE);
                            }
                            mBirthdayTv.setText(shownDate);
                            String updateBirthday = yearData + "-" +
                                    (mMonth < 10 ? "0" + mMonth : mMonth) +
                                    "-" +
                                    (mDay < 10 ? "0" + mDay : mDay);
                            mUserDetailByLocal.setBirthday(updateBirthday);
                            baseNiceDialog.dismiss();
                        });
                        viewHolder.setOnClickListener(R.id.mCancelTv, v -> {
                            baseNiceDialog.dismiss();
                        });
                        // After 300 ms the saved date is preselected. A year not found in the list
                        // leaves position 0, the newest year, and the month position is the stored
                        // month minus one.
                        new Handler().postDelayed(() -> {
                            int yearPos = 0;
                            for (int i = 0; i < yearList.size(); i++) {
                                if (year.equals(yearList.get(i))) {
                                    yearPos = i;
                                    break;
                                }
                            }
                            mYearPicker.setSelectedItemPosition(yearPos);
                            mDayPicker.setYear(Integer.parseInt(yearList.get(yearPos)));
                            mMonthPicker.setSelectedItemPosition(Integer.parseInt(month) - 1);
                            mDayPicker.setSelectedDay(Integer.parseInt(day));
                        }, 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * Avatar chooser. Each option closes the sheet first, then runs the camera or gallery action
     * once its permission is granted; both other callbacks show the same settings prompt.
     */
    final void showAvatarDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_criterion) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mTakePhotoTv = v.findViewById(R.id.mTakePhotoTv);
                TextView mAlbumTv = v.findViewById(R.id.mAlbum);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mTakePhotoTv.setOnClickListener(v1 -> {
                    dialog.dismiss();

                    PermissionUtil.getInstance().runAfterPermission(EditMeActivity.this::startCamera,
                            () -> showPermissionRequestDialog(mCameraPermission),
                            () -> showPermissionRequestDialog(mCameraPermission),
                            mCameraPermission);

                });
                mAlbumTv.setOnClickListener(v1 -> {
                    dialog.dismiss();

                    PermissionUtil.getInstance().runAfterPermission(EditMeActivity.this::startSelectPhoto,
                            () -> showPermissionRequestDialog(mStoragePermission),
                            () -> showPermissionRequestDialog(mStoragePermission),
                            mStoragePermission);
                });
                mCancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

            }
        }, CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setExitAnimDuration(300)
                .setEnterAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    /**
     * Bottom-sheet province, city and district picker. It loads the address tree from the
     * "location.json" asset, preselects the saved place, can match the device's current location,
     * and writes the chosen codes into the working copy on Done.
     */
    private void showLocationDialog(UserDetail userdetail) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_location_picker_v2) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);
                LinkageWheelLayout mPickerLwl = v.findViewById(R.id.mPickerLwl);
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                // Maps the JSON keys: each level uses "id" and "name", provinces hold "cityList"
                // and cities hold "areaList".
                AddressJsonParser parser = new AddressJsonParser.Builder()
                        .provinceCodeField("id")
                        .provinceNameField("name")
                        .provinceChildField("cityList")
                        .cityCodeField("id")
                        .cityNameField("name")
                        .cityChildField("areaList")
                        .countyCodeField("id")
                        .countyNameField("name")
                        .build();
                new AssetAddressLoader(EditMeActivity.this, "location.json")
                        .loadJson(provinceList -> {
                            // The wheels get their data inside the load callback, so the default
                            // selection below runs only after the tree is available.
                            mPickerLwl.setData(new AddressProvider(provinceList, 0));
                            // 解析当前已有的选项值，默认选中
                            String proSelected = "";
                            String cityselected = "";
                            String districtSelected = "";
                            long provinceId = userdetail.getProvince();
                            long cityId = userdetail.getCity();
                            long districtId = userdetail.getDistrict();
                            // With no saved province, the cached location's province is preselected.
                            if (provinceId == 0) {
                                provinceId = mLocationService.getCachedLocation().getProvinceId();
                            }
                            // Codes are parsed as integers and compared to the saved ids. Each
                            // level stops at its first match, and an unmatched level stays "",
                            // which is passed as that level's default. City and district are
                            // always matched against the saved ids, even when the province came
                            // from the cached location.
                            for (ProvinceEntity provinceEntity : provinceList) {
                                if (Integer.parseInt(provinceEntity.getCode()) == provinceId) {
                                    proSelected = provinceEntity.getName();
                                    for (CityEntity cityEntity : provinceEntity.getCityList()) {
                                        if (Integer.parseInt(cityEntity.getCode()) == cityId) {
                                            cityselected = cityEntity.getName();
                                            for (CountyEntity countyEntity : cityEntity.getCountyList()) {
                                                if (Integer.parseInt(countyEntity.getCode()) == districtId) {
                                                    districtSelected = countyEntity.getName();
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            mPickerLwl.setDefaultValue(proSelected, cityselected, districtSelected);
                        }, parser);
                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();

                        // Done reads whichever items the three wheels show, so the location
                        // changes even if the user did not scroll.
                        ProvinceEntity province = (ProvinceEntity) mPickerLwl.getFirstWheelView().getCurrentItem();
                        CityEntity selectedCity = (CityEntity) mPickerLwl.getSecondWheelView().getCurrentItem();
                        CountyEntity selectedCounty = (CountyEntity) mPickerLwl.getThirdWheelView().getCurrentItem();
                        // The label is joined with ", ", and the entity codes are parsed to long
                        // to be stored as province, city and district ids.
                        String placeholder = province.getName() + ", " + selectedCity.getName() + ", " + selectedCounty.getName();
                        mLocationTv.setText(placeholder);
                        mUserDetailByLocal.setProvince(Long.parseLong(province.getCode()));
                        mUserDetailByLocal.setCity(Long.parseLong(selectedCity.getCode()));
                        mUserDetailByLocal.setDistrict(Long.parseLong(selectedCounty.getCode()));
                        mRightTv.setVisibility(View.VISIBLE);
                    }
                });
                mCurrLocationTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The current-location button asks for location permission, takes a GPS
                        // fix and then moves the wheels to match it by name.
                        PermissionUtil.getInstance()
                                .runAfterPermission(() -> mLocationService.startLocationByGPS(new LocationService.Callback() {
                                            @Override
                                            public void onAMapLocationSuccess(AMapLocation amapLocation) {
                                                if (amapLocation == null) {
                                                    return;
                                                }
                                                String province = amapLocation.getProvince();
                                                String city = amapLocation.getCity();
                                                // For these four province names, only the first two
                                                // characters are kept before they are compared with
                                                // the picker's names.
                                                if (province.equals("北京市") || province.equals("天津市") || province.equals("上海市") || province.equals("重庆市")) {
                                                    province = province.substring(0, 2);
                                                }
                                                String district = amapLocation.getDistrict();
                                                String town = amapLocation.getStreet();
                                                // A fix with all four name parts empty leaves the
                                                // wheels unchanged.
                                                if (province.isEmpty() && city.isEmpty() && district.isEmpty() && town.isEmpty()) {
                                                    return;
                                                }
                                                List<?> provinceList = mPickerLwl.getFirstWheelView().getData();
                                                String proSelected = "";
                                                String cityselected = "";
                                                String districtSelected = "";
                                                for (Object value : provinceList) {
                                                    ProvinceEntity provinceEntity = (ProvinceEntity) value;
                                                    // Matching is by name and allows crossing levels: a
                                                    // province entry matches the province or the city
                                                    // name, a city entry matches either one, and a
                                                    // county entry matches the district or the street.
                                                    // The first match wins at each level.
                                                    if (provinceEntity.getName().equals(province) || provinceEntity.getName().equals(city)) {
                                                        proSelected = provinceEntity.getName();
                                                        for (CityEntity cityEntity : provinceEntity.getCityList()) {
                                                            if (cityEntity.getName().equals(city) || cityEntity.getName().equals(province)) {
                                                                cityselected = cityEntity.getName();
                                                                for (CountyEntity countyEntity : cityEntity.getCountyList()) {
                                                                    if (countyEntity.getName().equals(district) || countyEntity.getName().equals(town)) {
                                                                        districtSelected = countyEntity.getName();
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                mPickerLwl.setDefaultValue(proSelected, cityselected, districtSelected);
                                            }
                                        }),
                                        () -> showPermissionRequestDialog(mLocationPermission),
                                        () -> showPermissionRequestDialog(mLocationPermission),
                                        mLocationPermission);
                    }
                });
            }
        })
                .setMaskColor(getColor(R.color.C_70000000))
                .setAlign(CustomDialog.ALIGN.BOTTOM);

    }

    /**
     * Non-cancelable prompt that explains one permission and offers to open this app's system
     * settings page, where the user can grant it by hand.
     */
    final void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                // inflate with a root attaches the row and returns the root, so permissionItemView
                // is the container and the lookups search inside it.
                View permissionItemView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                TextView mPermissionNameTv = permissionItemView.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = permissionItemView.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());
                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // Opens this app's details page in system settings; the dialog is
                        // dismissed first.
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
        }).
                setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100).setExitAnimDuration(100);

    }


    // 拍摄照片，并设置照片结果,先剪切，再设置
    public void startCamera() {
        // The photo is written to a timestamped .jpg under a "photo" folder in the app cache
        // directory; that file then becomes the camera's output target.
        File file = new File(getCacheDir(), "photo");
        try {
            // If the folder is missing and cannot be created, capture quietly does not start.
            if (!file.exists() && !file.mkdirs()) {
                return;
            }
            File mCameraFile = new File(file, System.currentTimeMillis() + ".jpg");
            // createNewFile returns false when the name already exists, and capture is then
            // skipped after a log line.
            if (!mCameraFile.createNewFile()) {
                L.d("create File is failed");
                return;
            }
            Uri mCameraUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mCameraUri = FileProvider.getUriForFile(this, AppUtils.getAppPackageName() + ".fileProvider", mCameraFile);
            } else {
                mCameraUri = Uri.fromFile(mCameraFile);
            }
            mTakePhotoLauncher.launch(mCameraUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void startSelectPhoto() {
        // The contract ignores its input, so 0 is only a placeholder argument.
        mSelectPhotoLauncher.launch(0);
    }

    /**
     * Generic single-list picker. items is the option list, titleName the sheet title, type picks
     * the profile field to write (0-11), and index is the position to preselect.
     */
    public void showDialog(String[] items, String titleName, int type, int index) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_data_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder viewHolder, BaseNiceDialog baseNiceDialog) {
                        WheelPicker mPickerWp = viewHolder.getView(R.id.mPickerWp);
                        TextView mCancelTv = viewHolder.getView(R.id.mCancelTv);
                        TextView mDoneTv = viewHolder.getView(R.id.mDoneTv);
                        TextView mTitleTv = viewHolder.getView(R.id.mTitleTv);
                        mTitleTv.setText(titleName);
                        mCancelTv.setOnClickListener(v -> {
                            baseNiceDialog.dismiss();
                        });
                        List<String> showItem = Arrays.asList(items);
                        mDoneTv.setOnClickListener(v -> {
                            // Any Done shows save, even when the same position is confirmed again.
                            mRightTv.setVisibility(View.VISIBLE);
                            int pos = mPickerWp.getCurrentItemPosition();
                            // Most types store pos + 1 so that 0 can keep meaning "not set", and
                            // they recolor the label as a set value. Gender, relationship and
                            // interest update only the text.
                            switch (type) {
                                case 0: {
                                    mUserDetailByLocal.setHeight(pos + 1);
                                    mHeightTv.setTextColor(getColor(R.color.C_974DFF));
                                    mHeightTv.setText(items[pos]);
                                }
                                break;
                                case 1: {
                                    mUserDetailByLocal.setBodyType(pos + 1);
                                    mBodyTv.setTextColor(getColor(R.color.C_974DFF));
                                    mBodyTv.setText(items[pos]);
                                }
                                break;
                                case 2: {
                                    mUserDetailByLocal.setEyeColor(pos + 1);
                                    mEyeColorTv.setTextColor(getColor(R.color.C_974DFF));
                                    mEyeColorTv.setText(items[pos]);
                                }
                                break;
                                case 3: {
                                    mUserDetailByLocal.setHairColor(pos + 1);
                                    mHairColorTv.setTextColor(getColor(R.color.C_974DFF));
                                    mHairColorTv.setText(items[pos]);
                                }
                                break;
                                case 4: {
                                    mUserDetailByLocal.setOccupation(pos + 1);
                                    mOccTv.setTextColor(getColor(R.color.C_974DFF));
                                    mOccTv.setText(items[pos]);
                                }
                                break;
                                case 5: {
                                    mUserDetailByLocal.setEducation(pos + 1);
                                    mEducationTv.setTextColor(getColor(R.color.C_974DFF));
                                    mEducationTv.setText(items[pos]);
                                }
                                break;
                                case 6: {
                                    mUserDetailByLocal.setEthnicity(pos + 1);
                                    mEthnicty.setTextColor(getColor(R.color.C_974DFF));
                                    mEthnicty.setText(items[pos]);
                                }
                                break;
                                case 7: {
                                    mUserDetailByLocal.setDrinking(pos + 1);
                                    mDrinkingTv.setTextColor(getColor(R.color.C_974DFF));
                                    mDrinkingTv.setText(items[pos]);
                                }
                                break;
                                case 8: {
                                    mUserDetailByLocal.setSmoking(pos + 1);
                                    mSmokingTv.setTextColor(getColor(R.color.C_974DFF));
                                    mSmokingTv.setText(items[pos]);
                                }
                                break;
                                case 9: {
                                    // Gender is stored as a code: position 0 gives 1 and any other
                                    // position gives 2, matching initView, which shows the boy
                                    // string only for 1.
                                    mUserDetailByLocal.setGender(pos == 0 ? 1 : 2);
                                    mGenderTv.setText(items[pos]);
                                }
                                break;
                                case 10: {
                                    mUserDetailByLocal.setRelationship(pos + 1);
                                    mRelationShipValueTv.setText(items[pos]);
                                }
                                break;
                                case 11: {
                                    mUserDetailByLocal.setInterest(pos + 1);
                                    mInterestedGenderTv.setText(items[pos]);
                                }
                                break;
                            }
                            baseNiceDialog.dismiss();
                        });
                        mPickerWp.setData(showItem);
                        // The preselection is posted 300 ms after setData instead of being set
                        // inline.
                        new Handler().postDelayed(() -> {
                            mPickerWp.setSelectedItemPosition(index);
                        }, 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    @Subscribe
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        // The count comes from the event's new total rather than being incremented here.
        mPublicPicCountTv.setText(event.getNewPhotoSize() + "");
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when the presenter's stored profile has at least one public
        // picture; otherwise the result code is left unchanged.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null && userDetail.getPublicPicUrl().size() > 0) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the top of initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_me_edit;
    }


    /**
     * Unsaved-changes prompt. mCancelTv leaves without saving, and mOkTv runs the save button's
     * handler, so all of save's checks and the avatar-failed shake still apply.
     */
    private void showNoSaveDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_no_save)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder viewHolder, BaseNiceDialog baseNiceDialog) {
                        viewHolder.setOnClickListener(R.id.mCancelTv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseNiceDialog.dismiss();
                                EditMeActivity.this.finish();
                            }
                        });
                        viewHolder.setOnClickListener(R.id.mOkTv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseNiceDialog.dismiss();
                                mRightTv.performClick();
                            }
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());

    }

    @Override
    public void onUserDetailUpdateSuccess() {
        // Hiding save clears the dirty flag, and dropping mNewHeadFile stops the uploaded file
        // from being sent again.
        mRightTv.setVisibility(View.INVISIBLE);
        mNewHeadFile = null;
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        // Reloads the saved profile from the presenter when it is available, then closes the
        // screen.
        if (userDetail != null) {
            mUserDetailByLocal = userDetail;
            lastNickname = mUserDetailByLocal.getNickname();
        }
        finish();
    }

    @Override
    public int oldInterested() {
        return interested;
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    private void toggleAvatarCheckFailedView(boolean isFailed) {
        // The flag and the two views change together, so the mask and warning title show exactly
        // while save is blocked.
        mAvatarCheckFailed = isFailed;
        if (isFailed) {
            mAvatarMaskIv.setVisibility(View.VISIBLE);
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
        } else {
            mAvatarMaskIv.setVisibility(View.GONE);
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mAvatarCheckFailed = false;
        }
    }

    @Override
    public void onAvatarCheckFailed(String msg, String avatarLocationPath) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                CircleImageView mAvatarCiv = view.findViewById(R.id.mAvatarCiv);
                TextView mFailedDescTv = view.findViewById(R.id.mFailedDescTv);
                TextView mRetryTv = view.findViewById(R.id.mRetryTv);
                Glide.with(EditMeActivity.this).load(UriUtils.file2Uri(mNewHeadFile))
                        .into(mAvatarCiv);
                mRetryTv.setOnClickListener(v -> {
                    toggleAvatarCheckFailedView(true);
                    dialog.dismiss();
                    showAvatarDialog();
                });
                mFailedDescTv.setText(msg);
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

}
