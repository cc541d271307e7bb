/*
 * Shows a live CameraX preview, lets the user take a photo into the app cache and review it, then
 * sends it to a crop screen and forwards the cropped file path to VerifyActivity. onCreate binds
 * the front lens asynchronously and wires four buttons; the capture button does nothing until that
 * binding has produced mImageCapture. isResultState switches between preview mode and review mode
 * through showPhoto and retake, and decides what the cancel button does. isFrontCamera tracks
 * which lens is bound and drives both mirroring at capture time and the mirroring flag sent to the
 * crop screen.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.library.zldbaselibrary.ui.activity.BaseActivity;
import com.library.zldbaselibrary.util.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class VerifyCameraActivity extends BaseActivity {
    private PreviewView mPreview;
    @Override
    public void showMsg(String msg) {}

    @Override
    public void showLoadingDialog(Context context, String msg) {}

    @Override
    public void dismissLoadingDialog() {}

    @Override
    public int layoutId() {
        return R.layout.activity_verify_camera;
    }

    private CircleImageView mTakePhotoCiv;
    private ImageCapture mImageCapture;
    private ImageView mConfirmIv;
    private ImageView mResultIv;

    /**
     * True while a captured photo is shown for review; the cancel button then returns to the
     * preview instead of closing the screen.
     */
    boolean isResultState = false;
    /**
     * Last photo passed to showPhoto; the confirm button refuses to continue while it is null or
     * the file no longer exists.
     */
    private File mPhotoPath;
    /**
     * Starts false and becomes true only once the front lens is bound, so if the first bind fails,
     * a switch tries the front lens again.
     */
    private boolean
            isFrontCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = findViewById(R.id.mPreview);
        setStatusBarLightMode(true);
        mTakePhotoCiv = findViewById(R.id.mTakePhotoCiv);
        mResultIv = findViewById(R.id.mResultIv);
        ImageView mCancelIv = findViewById(R.id.mCancelIv);
        mConfirmIv = findViewById(R.id.mConfirmIv);
        ImageView mSwitchCameraIv = findViewById(R.id.mSwitchCameraIv);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarVisibility(false);
        // The provider arrives asynchronously; the listener runs on the main executor, so binding
        // and the field writes happen on the UI thread.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreview.getSurfaceProvider());
                mImageCapture = new ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build();
                // Unbinding first clears any earlier use cases so that preview and capture can be
                // bound together to this activity's lifecycle.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture);
                isFrontCamera = true;
            } catch (Exception e) {
                ToastUtils.showShort(getString(R.string.cant_open_camera));
            }
        }, ContextCompat.getMainExecutor(this));
        mTakePhotoCiv.setOnClickListener(v -> {
            // Ignored until a camera has been bound; mImageCapture stays null if getting the
            // provider or binding failed.
            if (mImageCapture == null) return;
            File photoDir = new File(getCacheDir(), "photo");
            if (!photoDir.exists()) photoDir.mkdirs();
            // Each photo goes into cache/photo, named after the current time in milliseconds.
            File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
            ImageCapture.Metadata metadata = new ImageCapture.Metadata();
            // Shots from the front lens are written flipped horizontally.
            metadata.setReversedHorizontal(isFrontCamera);
            ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build();
            mImageCapture.takePicture(options, androidx.core.content.ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    // The callback runs on the main executor given above and switches to review
                    // only if the file is really on disk.
                    if (!photoFile.exists()) return;
                    isResultState = true;
                    showPhoto(photoFile);
                }
                @Override
                public void onError(@NonNull ImageCaptureException e) {
                    ToastUtils.showShort(getString(R.string.take_photo_error));
                }
            });
        });
        mSwitchCameraIv.setOnClickListener(v -> {
            try {
                // get() only returns a provider once it is ready; failures from it or from binding
                // land in the catch, which leaves isFrontCamera unchanged.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                CameraSelector cameraSelector;

                // Picks the opposite lens: if the front lens is bound this gives the back one,
                // otherwise the front one.
                if (isFrontCamera) {
                    cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                } else {
                    cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
                }
                // Checked before unbindAll, so a device without the other lens keeps its current
                // preview running.
                if (!cameraProvider.hasCamera(cameraSelector)) {
                    ToastUtils.showShort(getString(R.string.cant_open_camera));
                    return;
                }
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreview.getSurfaceProvider());
                cameraProvider.unbindAll();
                // A new ImageCapture is built for each bind because the old one is unbound above;
                // the capture button always uses the current one.
                mImageCapture = new ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture);

                // Flipped only after the bind succeeds.
                isFrontCamera = !isFrontCamera;
            } catch (Exception e) {
                L.d("Switch camera error");
                ToastUtils.showShort(getString(R.string.cant_open_camera));
            }
        });
        mConfirmIv.setOnClickListener(v -> {
            if (mPhotoPath == null || !mPhotoPath.exists()) {
                ErrorToast.show(this, getString(R.string.can_not_find_photo));
                return;
            }
            // Hands the photo as a file Uri to the crop contract below; its result callback opens
            // VerifyActivity.
            mCropPhotoLauncher.launch(Uri.fromFile(mPhotoPath));
        });
        mCancelIv.setOnClickListener(v -> {
            // In review mode, cancel discards the shown photo and returns to the preview;
            // otherwise it closes the screen.
            if (isResultState) {
                retake();
            } else finish();
        });
    }

    /**
     * Switches to review mode by loading the file into mResultIv with Glide, hiding the preview
     * and capture button and showing confirm.
     */
    final void showPhoto(@NonNull File photoFile) {
        mPhotoPath = photoFile;
        isResultState = true;
        Glide.with(this).load(photoFile).into(mResultIv);
        mResultIv.setVisibility(View.VISIBLE);
        mPreview.setVisibility(View.INVISIBLE);
        mConfirmIv.setVisibility(View.VISIBLE);
        mTakePhotoCiv.setVisibility(View.INVISIBLE);
    }
    /**
     * Undoes showPhoto's visibility changes; mPhotoPath keeps the old file, but confirm stays
     * hidden until a new capture replaces it.
     */
    private void retake() {
        mConfirmIv.setVisibility(View.INVISIBLE);
        mResultIv.setVisibility(View.INVISIBLE);
        mPreview.setVisibility(View.VISIBLE);
        mTakePhotoCiv.setVisibility(View.VISIBLE);
        isResultState = false;
    }

    /**
     * Registered as a field initializer so that it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(VerifyCameraActivity.this, CropImageActivity.class);
            intent.putExtra("URI_KEY", input);
            try {
                File uriPath = UriUtils.uri2File(input);
                ExifInterface exifInterface = new ExifInterface(uriPath);
                // Reads the saved file's EXIF Orientation tag, defaulting to 1 when the tag is
                // absent; any value other than 7 adds no rotation extra.
                int rotation = exifInterface.getAttributeInt("Orientation", 1);
                // EXIF orientation 7 (transverse) needs a 270 degree turn
                if (rotation == 7) {
                    intent.putExtra("PIC_ROTATION", 270);
                }
            } catch (IOException e) {
                // An unreadable file only logs and skips the rotation extra; the crop screen is
                // still launched.
                L.d("can not find photo");
            }
            // Reads the lens bound when the crop is launched, so the mirroring flag follows the
            // current camera.
            if (isFrontCamera) {
                intent.putExtra("PIC_MIRRORING", true);
            }
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled crop or one with no returned intent yields null, and the callback below
            // ignores it.
            return (resultCode == RESULT_OK && intent != null) ? intent.getStringExtra("CROPPED_FILE_PATH") : null;
        }
    }, new ActivityResultCallback<String>() {
        @Override
        public void onActivityResult(String result) {
            // Null means the crop did not finish with a path, so the user stays on this screen;
            // otherwise the cropped file path is passed to VerifyActivity.
            if (result == null) return;
            Intent intent = new Intent(VerifyCameraActivity.this, VerifyActivity.class);
            intent.putExtra("PHOTO_PATH", result);
            startActivity(intent);
        }
    });
}
