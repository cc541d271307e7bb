/*
 * Final sign-up screen: it collects an avatar, a birthday and a short self-description, and writes
 * each into the request object held by SignUpActivity. An avatar comes from showAvatarDialog, then
 * a permission check, then startCamera or startSelectPhoto, then the matching launcher; both
 * launchers pass their Uri to mCropPhotoLauncher, whose callback calls showSelectedImage. The
 * birthday comes from a wheel-picker dialog, and checkData switches the next icon depending on
 * whether a birthday is shown. The next button needs a birthday and no failed avatar check before
 * it calls finishSignUp. On the first resume the scroll view goes to the bottom and back to the
 * top.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.ui.activity.CropImageActivity;
import cn.lannelia.incircle.zlj.ui.activity.SignUpActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;
import com.library.zldbaselibrary.util.L;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SignUpFragment3 extends BaseFragment {
    private CircleImageView mAddAvatarCiv;
    private TextView mAddAvatarTv, mBirthdayTv, mAvatarDesc;
    private EditText mAboutYouEt;
    private ImageView mNextIv, mErrorMaskIv, mErrorMaskCloseIv;
    private NestedScrollView mContentNsv;

    //头像审核是否失败
    private boolean mAvatarCheckFailed;

    /**
     * Each Permission holds a manifest permission, a display title, a usage text and an icon; the
     * same object goes to PermissionUtil for the check and to showPermissionRequestDialog for the
     * explanation. Gallery picks are gated on WRITE_EXTERNAL_STORAGE.
     */
    private final Permission
            mStoragePermission = new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储卡读取权限",
            "用于选取照片设置您的头像", R.drawable.icon_permission_storage),
            mCameraPermission = new Permission(Manifest.permission.CAMERA, "相机权限"
                    , "用于拍摄照片设置您的头像", R.drawable.icon_permission_camera);


    /**
     * Set true when a cropped avatar is shown and set back to false when
     * toggleAvatarCheckFailedView(true) runs.
     */
    private boolean mHaveHead = false;

    /**
     * Captured in the camera contract's createIntent, because a capture with EXTRA_OUTPUT writes
     * to that Uri and parseResult returns this stored value instead of reading the result intent.
     */
    private Uri mTakePhotoUri;
    private final Handler mHandler = new Handler();
    /**
     * Set inside the delayed scroll callback in onResume; once that callback has run, later
     * resumes skip the scroll.
     */
    private boolean isShowMoreContent = false;
    /**
     * Scrolls the content back to the top after onResume has scrolled it to the bottom.
     * removeCallbacks(this) drops any other pending posts of this runnable, and the null check
     * returns early if initView has not bound the scroll view.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (mContentNsv == null) {
                return;
            }
            mContentNsv.fullScroll(NestedScrollView.FOCUS_UP);
        }
    };

    @Override
    public int layoutId() {
        return R.layout.fragment_sign_up_about_me_3;
    }

    /**
     * Sends the source image Uri to CropImageActivity under "URI_KEY" and reads the cropped file
     * path from "CROPPED_FILE_PATH". A result other than RESULT_OK, or a missing intent, yields
     * null.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri imageUri) {
            Intent intent = new Intent(requireContext(), CropImageActivity.class);
            intent.putExtra("URI_KEY", imageUri);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("CROPPED_FILE_PATH");
            }
            return null;
        }
    }, croppedPath -> {
        // A cancelled crop leaves the current avatar and request unchanged.
        if (croppedPath == null) {
            return;
        }
        // Clearing the failed state first matters: the false branch resets the avatar to a white
        // placeholder, so calling it after showSelectedImage would wipe the new image.
        toggleAvatarCheckFailedView(false);
        showSelectedImage(UriUtils.file2Uri(new File(croppedPath)), croppedPath);
    });


    /**
     * Shows the cropped image, hides the "add" hint and stores the file path in the sign-up
     * request, then refreshes the next icon. If the fragment is detached, the image is still shown
     * but the path is not stored and checkData is skipped.
     */
    private void showSelectedImage(Uri result, String filePath) {
        mAddAvatarCiv.setImageURI(result);
        L.d("文件路径：=" + UriUtils.uri2File(result).getAbsolutePath());
        mAddAvatarTv.setVisibility(View.GONE);
        mHaveHead = true;
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.getSignUpReq().setLocalAvatarPath(filePath);
        checkData();
    }

    /**
     * The Integer input is ignored. ACTION_PICK on the external images collection returns the
     * chosen image's Uri, which the callback hands to the crop launcher.
     */
    private final ActivityResultLauncher<Integer> mSelectPhotoLauncher = registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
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

    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri uri) {
            // The four front-camera extras use different keys for the same request; a camera app
            // may honour any of them or none, and EXTRA_OUTPUT tells it where to write the
            // full-size photo.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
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
            // The photo is read from the Uri given in EXTRA_OUTPUT, not from the result intent, so
            // success only needs RESULT_OK and a stored Uri.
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
    public void initView(@NonNull View view) {
        mAddAvatarCiv = view.findViewById(R.id.mAddAvatarCiv);
        mAddAvatarTv = view.findViewById(R.id.mAddAvatarTv);
        mAboutYouEt = view.findViewById(R.id.mAboutYouEt);
        mNextIv = view.findViewById(R.id.mNextIv);
        mContentNsv = view.findViewById(R.id.mContentNsv);
        mBirthdayTv = view.findViewById(R.id.mBirthdayTv);
        mErrorMaskIv = view.findViewById(R.id.mErrorMaskIv);
        mErrorMaskCloseIv = view.findViewById(R.id.mErrorMaskCloseIv);
        mAvatarDesc = view.findViewById(R.id.mAvatarDesc);
        ConstraintLayout mRootCl = view.findViewById(R.id.mRootCl);

        // Tapping empty space on the root layout hides the soft keyboard.
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });

        // The avatar is optional here; a birthday is required, and an avatar that failed its check
        // blocks submission until it is cleared or replaced.
        mNextIv.setOnClickListener(v -> {
            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) {
                return;
            }

            if (mBirthdayTv.getText().toString().isEmpty()) {
                showErrorToast(getString(R.string.sign_up_birthday_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            if (mAvatarCheckFailed) {
                showErrorToast(getString(R.string.avatar_check_failed_title));
                return;
            }
            // The self-description is copied into the request only at this point, so text typed
            // earlier is not stored until next is tapped.
            activity.getSignUpReq().setPersonalInfo(mAboutYouEt.getText().toString());
            activity.finishSignUp();
        });

        TextView mAboutYouCountTv = view.findViewById(R.id.mAboutYouCountTv);
        mAboutYouEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // Shows the remaining characters out of 300; for example, 42 typed characters
                // display "258". This listener only updates the counter.
                mAboutYouCountTv.setText(300 - (s1.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAddAvatarCiv.setOnClickListener(v -> {
            showAvatarDialog();
        });

        mBirthdayTv.setOnClickListener(v -> {
            showBirthdayDialog();
        });

        // Closing the error mask resets the avatar to the empty placeholder and unblocks the next
        // button.
        mErrorMaskCloseIv.setOnClickListener(v -> {
            toggleAvatarCheckFailedView(false);
        });
    }

    public void showErrorToast(String content) {
        // The toast's bottom offset is the screen height minus the button's top plus the status
        // bar height, plus 15dp. With a 2000px screen, a button top of 1700 and an 80px status
        // bar, that gives 220px plus 15dp.
        ErrorToast.show(requireContext(), content, Gravity.BOTTOM, ScreenUtils.getScreenHeight() - (getViewTopOfScreen(mNextIv) + BarUtils.getStatusBarHeight()) + SizeUtils.dp2px(15f));
        mNextIv.setImageResource(R.drawable.icon_next_normal);
    }

    //View相对于屏幕的顶部的距离
    public int getViewTopOfScreen(View view) {
        // getLocationOnScreen fills [x, y]; only y is returned.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void showBirthdayDialog() {
        // With current year Y, the loop lists Y-18 down to Y-99: 82 entries, newest first. Y-100
        // is excluded because the loop test is strictly greater than AGE_MAX.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final int AGE_MAX = currentYear - 100;//最大年龄为100岁
        final int AGE_SPEC = currentYear - 18;//至少得大于18岁

        final List<String> yearList = new ArrayList<>();
        for (int i = AGE_SPEC; i > AGE_MAX; i--) {
            yearList.add("" + i);
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_date_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        //获取视图
                        final WheelPicker monthPicker = (WheelPicker) holder.getView(R.id.mMonthPicker);
                        final WheelDayPicker dayPicker = (WheelDayPicker) holder.getView(R.id.mDayPicker);
                        final WheelPicker yearPicker = (WheelPicker) holder.getView(R.id.mYearPicker);

                        //初始化月份
                        monthPicker.setData(Arrays.asList(getResources().getStringArray(R.array.month)));

                        //初始化年份
                        yearPicker.setData(yearList);
                        // The day wheel starts on the first (newest) year so its day count matches
                        // that year's February.
                        dayPicker.setYear(Integer.parseInt(yearList.get(0)));

                        //设置年份变更监听
                        yearPicker.setOnItemSelectedListener((picker, data, position) -> {
                            // Changing the year updates the day picker so February gets 28 or 29
                            // days.
                            dayPicker.setYear(Integer.parseInt(yearList.get(position)));
                        });

                        //设置月份变更监听
                        monthPicker.setOnItemSelectedListener((picker, data, position) -> {
                            // Wheel positions are 0-based, so position 0 is month 1.
                            dayPicker.setMonth(position + 1);
                        });

                        holder.setOnClickListener(R.id.mDoneTv, v -> {
                            String year = yearList.get(yearPicker.getCurrentItemPosition());
                            int month = monthPicker.getCurrentItemPosition() + 1;
                            int day = dayPicker.getCurrentDay();
                            // Month and day are zero-padded to build yyyy-MM-dd; month 3 and day 7
                            // become "-03-07".
                            String birthday = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                            mBirthdayTv.setText(birthday);
                            SignUpActivity activity = (SignUpActivity) getActivity();
                            if (activity != null) {
                                activity.getSignUpReq().setBirthday(birthday);
                            }
                            checkData();
                            dialog.dismiss();
                        });

                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());

                        // The code below restores a stored birthday into the wheels. It parses
                        // yyyy-MM-dd by fixed character offsets, and a year not found in the list
                        // leaves the year wheel at index 0.
                        SignUpActivity activity = (SignUpActivity) getActivity();
                        if (activity == null) return;
                        String birthday = activity.getSignUpReq().getBirthday();

                        if (StringUtils.isEmpty(birthday)) return;

                        String signUpYear = birthday.substring(0, 4);
                        String signUpMonth = birthday.substring(5, 7);
                        String signUpDay = birthday.substring(8, 10);
                        int currentItem = 0;

                        for (int i = 0; i < yearList.size(); i++) {
                            if (signUpYear.equals(yearList.get(i))) {
                                currentItem = i;
                                break;
                            }
                        }

                        int finalCurrentItem = currentItem;
                        // Year, then the day picker's year, then month, then day are applied in
                        // that order, so the day range is correct before the day is selected. All
                        // four are applied 300 ms after the dialog's views are bound.
                        new Handler().postDelayed(() -> {
                            yearPicker.setSelectedItemPosition(finalCurrentItem);
                            dayPicker.setYear(Integer.parseInt(yearList.get(finalCurrentItem)));
                            monthPicker.setSelectedItemPosition(Integer.parseInt(signUpMonth) - 1);
                            dayPicker.setSelectedDay(Integer.parseInt(signUpDay));
                        }, 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getParentFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the view scrolls to the bottom after 600 ms and back to the top 600
        // ms later through mRunnable, 1.2 s in all.
        if (isShowMoreContent) {
            return;
        }
        mNextIv.postDelayed(() -> {
            mContentNsv.fullScroll(NestedScrollView.FOCUS_DOWN);
            mHandler.postDelayed(mRunnable, 600);
            isShowMoreContent = true;
        }, 600);
    }

    /**
     * The next icon depends only on whether a birthday is shown; the avatar state does not affect
     * it.
     */
    private void checkData() {
        if (mBirthdayTv.getText().toString().isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_new);
    }

    /**
     * With true, the error mask and description appear, the stored local avatar path is cleared
     * and the next icon is refreshed. The path is not cleared if the fragment is detached. With
     * false, the mask is hidden and the avatar goes back to a white placeholder with the "add"
     * hint.
     */
    public void toggleAvatarCheckFailedView(boolean isFailed) {
        mAvatarCheckFailed = isFailed;
        if (isFailed) {
            mErrorMaskIv.setVisibility(View.VISIBLE);
            mErrorMaskCloseIv.setVisibility(View.VISIBLE);
            mAvatarDesc.setVisibility(View.VISIBLE);
            mHaveHead = false;

            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) {
                return;
            }
            //清空头像
            activity.getSignUpReq().setLocalAvatarPath(null);
            //检查提交是否可用
            checkData();
        } else {
            mErrorMaskIv.setVisibility(View.GONE);
            mErrorMaskCloseIv.setVisibility(View.GONE);
            mAvatarDesc.setVisibility(View.INVISIBLE);
            mAddAvatarCiv.setImageResource(R.color.C_FFFFFF);
            mAddAvatarTv.setVisibility(View.VISIBLE);
            mAvatarCheckFailed = false;
        }
    }

    /**
     * 弹出选取头像dialog
     */

    private void showAvatarDialog() {
        // Each option closes the sheet before running the permission check. The second and third
        // callbacks both show the same explanation dialog, and the first callback starts the
        // camera or the gallery picker.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_avatar_criterion)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

                        holder.setOnClickListener(R.id.mTakePhotoTv, view -> {
                            dialog.dismiss();
                            PermissionUtil.getInstance().runAfterPermission(() -> startCamera(),
                                    () -> showPermissionRequestDialog(mCameraPermission),
                                    () -> showPermissionRequestDialog(mCameraPermission),
                                    mCameraPermission);
                        });

                        holder.setOnClickListener(R.id.mAlbum, view -> {
                            dialog.dismiss();
                            PermissionUtil.getInstance().runAfterPermission(() -> startSelectPhoto(),
                                    () -> showPermissionRequestDialog(mStoragePermission),
                                    () -> showPermissionRequestDialog(mStoragePermission),
                                    mStoragePermission);
                        });

                        holder.setOnClickListener(R.id.mCancelTv, view -> dialog.dismiss());
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getParentFragmentManager());
    }

    private void showPermissionRequestDialog(Permission permission) {
        // Inflates the permission description layout into the container, fills in the title, icon
        // and usage text, and offers a button that opens this app's system settings page.
        // setCancelable(false) means the dialog closes only through its two buttons.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {


            @Override
            public void onBind(final CustomDialog dialog, View v) {


                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                View inflate = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);

                final TextView mPermissionNameTv = inflate.findViewById(R.id.mPermissionNameTv);
                final TextView mPermissionUseDesc = inflate.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());

                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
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


    /**
     * 开启相机
     */
    public void startCamera() {
        // Photos go into a "photo" folder under the app cache, named by the current millisecond
        // with a .jpg suffix. The method returns without launching if the folder or the empty file
        // cannot be created.
        File dir = new File(requireContext().getCacheDir(), "photo");
        String photoSuffix = ".jpg";
        try {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
            File file = new File(dir, System.currentTimeMillis() + photoSuffix);

            if (!file.createNewFile()) {
                L.d("create File is failed");
                return;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(requireContext(), AppUtils.getAppPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            mTakePhotoLauncher.launch(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 选取照片
     */
    public void startSelectPhoto() {
        // The 0 is only a placeholder argument; the contract's createIntent does not read it.
        mSelectPhotoLauncher.launch(0);
    }


    /**
     * Opens the same avatar source dialog as tapping the avatar.
     */
    public void showPhotoFormatHintDialog() {
        showAvatarDialog();
    }
}
