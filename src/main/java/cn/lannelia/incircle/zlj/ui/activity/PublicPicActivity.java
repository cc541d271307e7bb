/*
 * Lets the user edit a six-slot public photo album, where each slot is a PublicPhotoUpdateReq that
 * holds the slot's views and its remote or local image reference. Existing photos come from the
 * locally cached user detail. New ones come from the camera or the gallery, always pass through
 * the crop screen, and land in the slot stored in mCurrentReq before launch. The title bar's right
 * button doubles as the unsaved-changes flag: any crop or delete shows it, back navigation checks
 * it, and clicking it hands the whole list to the presenter. The presenter answers through
 * onAvatarCheckFailed, which marks rejected slots, or onUploadPhotoSuccess, which closes the
 * screen.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.PublicPhotoUpdateReq;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.PublicPicPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.PublicPicContact;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共相册
 */
public class PublicPicActivity extends BaseTitleBarActivity<PublicPicContact.View, PublicPicPresenter>
    implements PublicPicContact.View {
  /**
   * Mask and mask-close views for slots 1 to 6; they are only stored here and handed to each
   * slot's PublicPhotoUpdateReq, which toggles them for check failures.
   */
  private ImageView mPhoto1MaskIv;
  private ImageView mPhoto1MaskCloseIv;
  private CornerImageView mPhoto1Iv;
  private CornerImageView mPhoto2Iv;
  private CornerImageView mPhoto3Iv;
  private CornerImageView mPhoto4Iv;
  private CornerImageView mPhoto5Iv;
  private CornerImageView mPhoto6Iv;
  private ImageView mPhoto2MaskIv;
  private ImageView mPhoto2MaskCloseIv;
  private ImageView mPhoto3MaskIv;
  private ImageView mPhoto3MaskCloseIv;
  private ImageView mPhoto4MaskIv;
  private ImageView mPhoto4MaskCloseIv;
  private ImageView mPhoto5MaskIv;
  private ImageView mPhoto5MaskCloseIv;
  private ImageView mPhoto6MaskIv;
  private ImageView mPhoto6MaskCloseIv;
  private TextView mCheckFailedTitleTv;
  private TextView mFailedDescTv;
  /**
   * Output URI of the pending camera capture. It is set while building the capture intent and read
   * back in parseResult, because the camera result intent does not carry the image location.
   */
  private Uri mTakePhotoUri;
  /**
   * Slot that the next cropped image is written into. It is set just before launching the camera
   * or gallery and read by the crop callback; if it is null, the cropped file is discarded.
   */
  private PublicPhotoUpdateReq mCurrentReq;
  /**
   * The six slots in screen order, so index 0 is slot 1 and index 5 is slot 6; the click listeners
   * in initView rely on these fixed indexes.
   */
  private List<PublicPhotoUpdateReq> mReq;
  /**
   * Storage permission with its display title, usage text and icon, used both for the gallery
   * check and for the settings prompt dialog.
   */
  private final Permission mStoragePermission = new Permission(
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      "存储卡读取权限",
      "用于选取照片设置到公共相册",
      R.drawable.icon_permission_storage
  );

  /**
   * Camera permission with its display title, usage text and icon, used both for the camera check
   * and for the settings prompt dialog.
   */
  private final Permission mCameraPermission = new Permission(
      Manifest.permission.CAMERA,
      "相机权限",
      "用于拍摄照片设置到公共相册",
      R.drawable.icon_permission_camera
  );

  // 裁剪头像
  private final ActivityResultLauncher<Uri> mCropPhotoLauncher =
      registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri imageUri) {
          // The source image goes to the crop screen as a parcelable extra; the cropped result
          // comes back as a file path string, not a URI.
          Intent intent = new Intent(PublicPicActivity.this, CropImageActivity.class);
          intent.putExtra("URI_KEY", imageUri);
          return intent;
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
          // A cancelled crop or a missing intent yields null, which the callback below treats as
          // no change.
          if (resultCode == Activity.RESULT_OK && intent != null) {
            return intent.getStringExtra("CROPPED_FILE_PATH");
          }
          return null;
        }
      }, s -> {
        if (s == null) {
          return;
        }
        Uri uri = UriUtils.file2Uri(new File(s));
        // Marks the slot as a new local image: clearing its check-failed mark and showing the done
        // button flags unsaved changes.
        if (mCurrentReq != null) {
          mCurrentReq.toggleAvatarCheckFailedView(false);
          mRightTv.setVisibility(View.VISIBLE);
          // Setting the local path and clearing both remote URLs makes the slot use the new file;
          // showBigImage, for example, checks localPath first.
          mCurrentReq.setLocalPath(s);
          mCurrentReq.setUrl(null);
          mCurrentReq.setFullUrl(null);
          Glide.with(this).load(uri)
              .transition(DrawableTransitionOptions.withCrossFade())
              .error(R.drawable.icon_def_profile)
              .placeholder(R.drawable.icon_def_profile)
              .into(mCurrentReq.getPhotoView());
          mCurrentReq.getCloseView().setVisibility(View.VISIBLE);
          mCurrentReq.getAddView().setVisibility(View.INVISIBLE);
        }
      });

  // 打开相册选择头像
  private final ActivityResultLauncher<Integer> mSelectPhotoLauncher =
      registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
          // Plain ACTION_PICK over external image media; the Integer input is ignored, and callers
          // pass 0.
          Intent intent = new Intent(Intent.ACTION_PICK);
          intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
          return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
          // The picked content URI comes back in the intent's data; cancel or no intent gives
          // null, so cropping never starts.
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


  // 调用相机拍照
  private final ActivityResultLauncher<Uri> mTakePhotoLauncher =
      registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri imageUri) {
          // Several extras request the front camera, since camera apps differ in which key they
          // read; apps that recognise none of them open their default lens.
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
          intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
          intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
          intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
          // Remembered because ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes to the given URI and
          // need not return it in the result intent.
          mTakePhotoUri = imageUri;
          return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
          // Success returns the same URI that was passed in, which then goes to the crop screen
          // like a gallery pick.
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
  public PublicPicPresenter initPresenter() {
    return new PublicPicPresenter();
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    // Each slot bundles the photo view, the add button, the close button and the mask views; the
    // two null arguments are filled in later when URLs or local paths are set.
    mReq = new ArrayList<>();
    mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
    mPhoto1Iv.setRoundCorner(SizeUtils.dp2px(8));
    mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
    mPhoto2Iv.setRoundCorner(SizeUtils.dp2px(8));
    mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
    mPhoto3Iv.setRoundCorner(SizeUtils.dp2px(8));
    mPhoto4Iv = findViewById(R.id.mPhoto4Iv);
    mPhoto4Iv.setRoundCorner(SizeUtils.dp2px(8));
    mPhoto5Iv = findViewById(R.id.mPhoto5Iv);
    mPhoto5Iv.setRoundCorner(SizeUtils.dp2px(8));
    mPhoto6Iv = findViewById(R.id.mPhoto6Iv);
    mPhoto6Iv.setRoundCorner(SizeUtils.dp2px(8));

    ImageView addPhoto1Iv = findViewById(R.id.mAddPhoto1Iv);
    ImageView addPhoto2Iv = findViewById(R.id.mAddPhoto2Iv);
    ImageView addPhoto3Iv = findViewById(R.id.mAddPhoto3Iv);
    ImageView addPhoto4Iv = findViewById(R.id.mAddPhoto4Iv);
    ImageView addPhoto5Iv = findViewById(R.id.mAddPhoto5Iv);
    ImageView addPhoto6Iv = findViewById(R.id.mAddPhoto6Iv);

    ImageView picClose1Iv = findViewById(R.id.mPicClose1Iv);
    ImageView picClose2Iv = findViewById(R.id.mPicClose2Iv);
    ImageView picClose3Iv = findViewById(R.id.mPicClose3Iv);
    ImageView picClose4Iv = findViewById(R.id.mPicClose4Iv);
    ImageView picClose5Iv = findViewById(R.id.mPicClose5Iv);
    ImageView picClose6Iv = findViewById(R.id.mPicClose6Iv);

    mPhoto1MaskIv = findViewById(R.id.mPhoto1MaskIv);
    mPhoto1MaskCloseIv = findViewById(R.id.mPhoto1MaskCloseIv);

    mPhoto2MaskIv = findViewById(R.id.mPhoto2MaskIv);
    mPhoto2MaskCloseIv = findViewById(R.id.mPhoto2MaskCloseIv);

    mPhoto3MaskIv = findViewById(R.id.mPhoto3MaskIv);
    mPhoto3MaskCloseIv = findViewById(R.id.mPhoto3MaskCloseIv);

    mPhoto4MaskIv = findViewById(R.id.mPhoto4MaskIv);
    mPhoto4MaskCloseIv = findViewById(R.id.mPhoto4MaskCloseIv);

    mPhoto5MaskIv = findViewById(R.id.mPhoto5MaskIv);
    mPhoto5MaskCloseIv = findViewById(R.id.mPhoto5MaskCloseIv);

    mPhoto6MaskIv = findViewById(R.id.mPhoto6MaskIv);
    mPhoto6MaskCloseIv = findViewById(R.id.mPhoto6MaskCloseIv);

    mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
    mFailedDescTv = findViewById(R.id.mFailedDescTv);
    PublicPhotoUpdateReq req1 = new PublicPhotoUpdateReq(null, mPhoto1Iv, addPhoto1Iv, picClose1Iv, null,
        mPhoto1MaskIv, mPhoto1MaskCloseIv);
    PublicPhotoUpdateReq req2 = new PublicPhotoUpdateReq(null, mPhoto2Iv, addPhoto2Iv, picClose2Iv, null, mPhoto2MaskIv, mPhoto2MaskCloseIv);
    PublicPhotoUpdateReq req3 = new PublicPhotoUpdateReq(null, mPhoto3Iv, addPhoto3Iv, picClose3Iv, null, mPhoto3MaskIv, mPhoto3MaskCloseIv);
    PublicPhotoUpdateReq req4 = new PublicPhotoUpdateReq(null, mPhoto4Iv, addPhoto4Iv, picClose4Iv, null, mPhoto4MaskIv, mPhoto4MaskCloseIv);
    PublicPhotoUpdateReq req5 = new PublicPhotoUpdateReq(null, mPhoto5Iv, addPhoto5Iv, picClose5Iv, null, mPhoto5MaskIv, mPhoto5MaskCloseIv);
    PublicPhotoUpdateReq req6 = new PublicPhotoUpdateReq(null, mPhoto6Iv, addPhoto6Iv, picClose6Iv, null, mPhoto6MaskIv, mPhoto6MaskCloseIv);
    mReq.add(req1);
    mReq.add(req2);
    mReq.add(req3);
    mReq.add(req4);
    mReq.add(req5);
    mReq.add(req6);

    mTitleTv.setText(getString(R.string.public_photos));
    mRightTv.setText(getString(R.string.done));
    mRightTv.setTextColor(getColor(R.color.C_974DFF));
    // Hidden at start, so an unedited album shows no done button; it only becomes visible after a
    // crop or a delete.
    mRightTv.setVisibility(View.INVISIBLE);
    // Uploads all six slots at once, including empty ones; the presenter receives the full list.
    mRightTv.setOnClickListener(v -> {
      mPresenter.uploadPhoto(mReq);
    });

    // Each add and close button is bound to its slot by a fixed index into mReq, so reordering
    // mReq would wire buttons to the wrong slots.
    addPhoto1Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(0)));
    addPhoto2Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(1)));
    addPhoto3Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(2)));
    addPhoto4Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(3)));
    addPhoto5Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(4)));
    addPhoto6Iv.setOnClickListener(v -> showAvatarDialog(mReq.get(5)));

    picClose1Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(0)));
    picClose2Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(1)));
    picClose3Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(2)));
    picClose4Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(3)));
    picClose5Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(4)));
    picClose6Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(5)));

    // Existing photos come from cached user details with no network call. When no detail is
    // cached, the slots stay empty and the photo-view preview listeners below are never attached.
    UserDetail userDetail = mPresenter.getUserDetailByLocal();
    if (userDetail != null) {
      List<String> url = userDetail.getPublicPicUrl();
      if (url != null && !url.isEmpty()) {
        showUserPhoto(url, userDetail.getPublicSubUrl());
      }
      // The view id, not the index, is passed because showBigImage rebuilds a list of only the
      // filled slots and must find the clicked one within it.
      mPhoto1Iv.setOnClickListener(v -> showBigImage(mPhoto1Iv.getId()));
      mPhoto2Iv.setOnClickListener(v -> showBigImage(mPhoto2Iv.getId()));
      mPhoto3Iv.setOnClickListener(v -> showBigImage(mPhoto3Iv.getId()));
      mPhoto4Iv.setOnClickListener(v -> showBigImage(mPhoto4Iv.getId()));
      mPhoto5Iv.setOnClickListener(v -> showBigImage(mPhoto5Iv.getId()));
      mPhoto6Iv.setOnClickListener(v -> showBigImage(mPhoto6Iv.getId()));
    }
    // While the done button is visible there are unsaved edits, so leaving asks for confirmation
    // instead of finishing.
    mBackIv.setOnClickListener(v -> {
      if (mRightTv.getVisibility() == View.VISIBLE) {
        showNoSaveDialog();
      } else {
        finish();
      }
    });
  }

  /**
   * Opens a pager over the filled slots only, preferring a slot's local path over its full URL.
   * Example: if slots 1 and 3 hold photos and slot 3 is tapped, urls has two entries and the
   * preview index is 1.
   */
  private void showBigImage(int id) {
    if (mReq == null) {
      return;
    }
    List<PublicPhotoUpdateReq> cacheReq = new ArrayList<>();
    List<String> urls = new ArrayList<>();

    // A slot with both a local path and a URL contributes only the local path; slots with neither
    // are skipped, so cacheReq and urls stay parallel.
    for (int i = 0; i < mReq.size(); i++) {
      String localPath = mReq.get(i).getLocalPath();
      if (!StringUtils.isEmpty(localPath)) {
        cacheReq.add(mReq.get(i));
        urls.add(localPath);
        continue;
      }

      String fullUrl = mReq.get(i).getFullUrl();
      if (!StringUtils.isEmpty(fullUrl)) {
        cacheReq.add(mReq.get(i));
        urls.add(fullUrl);
      }
    }
    // Stays -1 when the clicked slot is empty, so tapping an empty photo view opens nothing.
    int targetIndex = -1;
    for (int i = 0; i < cacheReq.size(); i++) {
      if (id == cacheReq.get(i).getPhotoView().getId()) {
        targetIndex = i;
      }
    }
    if (targetIndex == -1) return;

    // PAGE_LIMIT equals the number of filled slots passed in the list.
    Intent intent = new Intent(this, ShowMultiBigImageActivity.class);
    intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY",
        (ArrayList<String>) urls);
    intent.putExtra("PREVIEW_INDEX", targetIndex);
    intent.putExtra("PAGE_LIMIT", urls.size());
    startActivity(intent);
  }

  /**
   * Confirmation shown when leaving with unsaved edits.
   */
  private void showNoSaveDialog() {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_no_save)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
            // Cancel discards the edits and closes the screen immediately.
            holder.setOnClickListener(R.id.mCancelTv, v -> {
              dialog.dismiss();
              finish();
            });
            // Confirm triggers the same upload as the done button; the screen closes only later,
            // from onUploadPhotoSuccess.
            holder.setOnClickListener(R.id.mOkTv, v -> {
              dialog.dismiss();
              mRightTv.performClick();
            });
          }
        })
        .setMargin(50)
        .setGravity(Gravity.CENTER)
        .show(getSupportFragmentManager());
  }

  /**
   * Marks every rejected slot, then shows the shaking banner only if at least one slot was
   * rejected; an empty list changes nothing.
   */
  private void toggleAvatarCheckFailedView(List<PublicPhotoUpdateReq> failedPhoto, String failedContent) {
    for (PublicPhotoUpdateReq failed : failedPhoto) {
      failed.toggleAvatarCheckFailedView(true);
    }
    if (failedPhoto.size() <= 0) return;
    showPhotoCheckFailedView(failedContent);
  }

  @Override
  public void onAvatarCheckFailed(List<PublicPhotoUpdateReq> failedPhoto, String failedContent) {
    toggleAvatarCheckFailedView(failedPhoto, failedContent);
  }

  /**
   * Fills slots in order from index 0. url must hold at most six entries and subUrl at least as
   * many as url. subUrl goes into url and url into fullUrl, so fullUrl is what the preview shows.
   */
  private void showUserPhoto(List<String> url, List<String> subUrl) {
    for (int i = 0; i < url.size(); i++) {
      PublicPhotoUpdateReq req = mReq.get(i);
      req.setUrl(subUrl.get(i));
      req.setFullUrl(url.get(i));
      // The appended query string asks the image host for a 200 by 240 fill-resized thumbnail, so
      // the grid does not load full-size images.
      Glide.with(this).load(url.get(i) + "?x-oss-process=image/resize,m_fill,h_240,w_200")
          .error(R.drawable.icon_def_profile)
          .transition(DrawableTransitionOptions.withCrossFade())
          .placeholder(R.drawable.icon_def_profile)
          .into(req.getPhotoView());
      req.getAddView().setVisibility(View.INVISIBLE);
      req.getCloseView().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reveals the failure title and description and shakes the title horizontally.
   */
  private void showPhotoCheckFailedView(String failedContent) {
    mCheckFailedTitleTv.setVisibility(View.VISIBLE);
    mFailedDescTv.setVisibility(View.VISIBLE);
    // Moves from -10 to +10 px. With a 100 ms duration and three repeats it runs four times, about
    // 400 ms, and CycleInterpolator(5) makes five back-and-forth swings per run.
    TranslateAnimation translateAnimation =
        new TranslateAnimation(-10, 10, 0, 0);
    translateAnimation.setDuration(100);
    translateAnimation.setRepeatCount(3);
    translateAnimation.setInterpolator(new CycleInterpolator(5));
    mCheckFailedTitleTv.startAnimation(translateAnimation);
    // With empty content, the description keeps whatever text it already had.
    if (!TextUtils.isEmpty(failedContent)) {
      mFailedDescTv.setText(failedContent);
    }
  }

  /**
   * Confirms and then empties one slot locally; nothing is sent until the done button uploads the
   * list.
   */
  private void showDeleteDialog(PublicPhotoUpdateReq req) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_delete_photo)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
            holder.setText(R.id.mOkTv, PublicPicActivity.this.getString(R.string.delete));
            holder.setText(R.id.mContentTv, PublicPicActivity.this.getString(R.string.delete_photo_warning));
            holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
            holder.setOnClickListener(R.id.mOkTv, v -> {
              dialog.dismiss();
              // Clearing the URL, full URL and local path together makes the slot count as empty
              // everywhere, including showBigImage; the done button then flags the change.
              req.getCloseView().setVisibility(View.INVISIBLE);
              req.getAddView().setVisibility(View.VISIBLE);
              req.getPhotoView().setImageResource(R.color.C_F3F3F3);
              req.setUrl(null);
              req.setFullUrl(null);
              req.setLocalPath(null);
              mRightTv.setVisibility(View.VISIBLE);
            });
          }
        })
        .setMargin(50)
        .setGravity(Gravity.CENTER)
        .show(getSupportFragmentManager());
  }

  /**
   * Bottom sheet offering camera, gallery or cancel for one slot. The chosen path records req as
   * mCurrentReq, so the crop result lands in that slot.
   */
  private void showAvatarDialog(PublicPhotoUpdateReq req) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_get_photo)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
            holder.setOnClickListener(R.id.mTakePhotoTv, v -> {
              dialog.dismiss();
              // Capture only starts through the permission helper; both of its other two actions
              // show the settings prompt for the camera permission.
              PermissionUtil.getInstance().runAfterPermission(
                  () -> getPhotoByCamera(req),
                  () -> showPermissionRequestDialog(mCameraPermission),
                  () -> showPermissionRequestDialog(mCameraPermission),
                  mCameraPermission
              );
            });
            holder.setOnClickListener(R.id.mAlbum, v -> {
              dialog.dismiss();
              PermissionUtil.getInstance().runAfterPermission(
                  () -> getPhotoByAlbum(req),
                  () -> showPermissionRequestDialog(mStoragePermission),
                  () -> showPermissionRequestDialog(mStoragePermission),
                  mStoragePermission
              );
            });
            holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
          }
        })
        .setGravity(Gravity.BOTTOM)
        .show(getSupportFragmentManager());
  }

  @Override
  public int layoutId() {
    return R.layout.activity_public_pic;
  }

  public void getPhotoByCamera(PublicPhotoUpdateReq req) {
    // Each capture gets a new empty file under the app cache directory's photo folder. If the
    // folder cannot be created, it returns silently and no camera opens.
    File folder = new File(getCacheDir(), "photo");
    try {
      if (!(folder.exists() || folder.mkdirs())) {
        return;
      }
      // The file name is the current time in milliseconds; if a file with that name already
      // exists, createNewFile returns false and the capture is skipped.
      File file = new File(folder, System.currentTimeMillis() + ".jpg");
      if (!file.createNewFile()) {
        L.d("create File is failed");
        return;
      }
      Uri uri;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        String authority = AppUtils.getAppPackageName() + ".fileProvider";
        uri = FileProvider.getUriForFile(this, authority, file);
      } else {
        uri = Uri.fromFile(file);
      }
      // The target slot is recorded before launching, because the crop callback reads mCurrentReq
      // when the result returns.
      mCurrentReq = req;
      mTakePhotoLauncher.launch(uri);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  @Override
  public ILoading initLoading() {
    return new MaskLoadingMsgImpl();
  }

  /**
   * Shows a non-cancellable dialog that explains one permission and offers to open the app's
   * system settings page.
   */
  private void showPermissionRequestDialog(Permission permission) {
    CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
      @Override
      public void onBind(final CustomDialog dialog, View v) {
        LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
        TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

        // inflate with a root attaches the layout to the container and returns the container, so
        // the findViewById calls below search inside it.
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
        TextView permissionNameTv = view.findViewById(R.id.mPermissionNameTv);
        TextView permissionUseDescTv = view.findViewById(R.id.mPermissionUseDesc);
        permissionNameTv.setText(permission.getTitle());
        permissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
        mOpenPermissionTv.setText("手动开启");
        permissionUseDescTv.setText(permission.getUseDesc());

        mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
          @Override
          public void onSingleClick(View v) {
            dialog.dismiss();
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

  /**
   * Same slot bookkeeping as the camera path; the launcher ignores its 0 argument.
   */
  public void getPhotoByAlbum(PublicPhotoUpdateReq req) {
    mCurrentReq = req;
    mSelectPhotoLauncher.launch(0);
  }

  // 处理物理返回键的点击事件
  @Override
  public void onBackPressed() {
    // Same unsaved-changes check as the title bar back icon, so the system back key cannot skip
    // the confirmation.
    if (mRightTv.getVisibility() == View.VISIBLE) {
      showNoSaveDialog();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onUploadPhotoSuccess(int totalSize) {
    mRightTv.setVisibility(View.INVISIBLE);
    if (totalSize >= 3) {
      setResult(RESULT_OK);
    }
    finish();
  }
}
