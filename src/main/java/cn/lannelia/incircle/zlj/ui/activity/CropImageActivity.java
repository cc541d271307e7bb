/*
 * Lets the user crop a photo, given by URI, to a 10:12 frame, rotate it, and optionally see it
 * mirrored. It then returns the path of a JPEG in the cache photo directory together with the
 * caller's picture index. The crop button saves the full-resolution crop at JPEG quality 100. The
 * completion listener checks that file's size and either returns it as is or re-encodes it through
 * compressPhoto, which mirrors the pixels with flip when mirroring is on. initExifInfo reads the
 * EXIF orientation, which decides the direction of each manual rotation.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.util.L;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @类名: CropImageActivity
 * @描述: 相册截图
 */
public class CropImageActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    public static final String PIC_INDEX = "PIC_INDEX";
    public static final String PIC_ROTATION = "PIC_ROTATION";
    public static final String PIC_MIRRORING = "PIC_MIRRORING";//是否自拍镜像

    public static final String CROPPED_FILE_PATH = "CROPPED_FILE_PATH";
    public static final String URI_KEY = "URI_KEY";

    /**
     * Byte thresholds: LENGTH_500KB is 512000 bytes and MIN_LENGTH is 51200 bytes; the
     * crop-complete listener compares the saved file's length against them.
     */
    public static final long LENGTH_500KB = 1024 * 500;
    public static final long LENGTH_1MB = 1024 * 1024;
    public static final long LENGTH_2MB = 1024 * 1024 * 2;
    public static final long LENGTH_4MB = 1024 * 1024 * 4;
    public static final long LENGTH_5MB = 1024 * 1024 * 5;
    public static final long MIN_LENGTH = 1024 * 50;
    public static final long MAX_LENGTH = 1024 * 1024;

    /**
     * Static and overwritten before each re-encode, just before compressPhoto reads it, so the
     * value is shared by all instances and reflects the most recent crop.
     */
    public static int quality = 76;
    public static final int DEF_QUALITY = 76;

    private int mPicIndex;
    private int mRotation;
    /**
     * EXIF orientation of the source file; it stays 0 when initExifInfo cannot open the file or
     * read it.
     */
    private int mPhotoRealRotation;
    /**
     * Mirroring flips only the preview, through setScaleX; the cropped file keeps the original
     * orientation until compressPhoto flips its pixels.
     */
    private boolean mMirroring;
    @Override
    public int layoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without a URI there is nothing to crop, so setup stops before any view or listener is
        // bound.
        Uri uri = intent.getParcelableExtra(URI_KEY);
        if (uri == null){
            return;
        }
        mPicIndex = intent.getIntExtra(PIC_INDEX, 0);
        mRotation = intent.getIntExtra(PIC_ROTATION, 0);
        mMirroring = intent.getBooleanExtra(PIC_MIRRORING, false);

        initExifInfo(uri);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));
        CropImageView cropImageView = findViewById(R.id.mCiv);
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        cropImageView.setImageUriAsync(uri);
        // Applied only after the asynchronous load finishes, so the rotation from the intent acts
        // on the loaded image and the crop rect starts out covering the whole image.
        cropImageView.setOnSetImageUriCompleteListener((view, uri1, error) -> {
            if (mRotation != 0) {
                cropImageView.rotateImage(mRotation);
            }
            cropImageView.setCropRect(cropImageView.getWholeImageRect());
        });

        cropImageView.setOnCropImageCompleteListener((view, result) -> {
            dismissLoadingDialog();
            Uri cropResult = result.getUri();
            if (result.isSuccessful() && cropResult != null) {
                File originFile = UriUtils.uri2File(cropResult);
                if (originFile == null || !originFile.exists()) {
                    ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                    return;
                }
                long length = originFile.length();
                // Crops of 50 KB or less are rejected. Unmirrored crops up to 500 KB are returned
                // as saved, with no recompression. Mirrored ones, and larger files, are re-encoded,
                // at a lower JPEG quality the bigger they are. For example, a 3 MB crop falls under
                // the 4 MB limit and is re-encoded at 82.
                if (length <= MIN_LENGTH) {
                    ErrorToast.show(Utils.getApp(), getString(R.string.min_pic_error));
                    return;
                } else if (length <= LENGTH_500KB && !mMirroring) {
                    saveTempImage(originFile);
                    return;
                } else if (length <= LENGTH_1MB) {
                    quality = 99;
                } else if (length <= LENGTH_2MB) {
                    quality = 97;
                } else if (length <= LENGTH_4MB) {
                    quality = 82;
                } else if (length <= LENGTH_5MB) {
                    quality = 70;
                } else {
                    quality = 50;
                }
                L.d("压缩比例："+quality);
                // The bitmap is decoded from the saved crop and then re-encoded at the quality
                // chosen above.
                Bitmap bitmap = ImageUtils.getBitmap(originFile);
                File compressFile = compressPhoto(bitmap);
                if (compressFile == null) {
                    ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                    return;
                }
                saveTempImage(compressFile);
            } else {
                ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
            }
        });
        // Fixes the crop frame at a 10:12 width-to-height ratio.
        cropImageView.setAspectRatio(10, 12);
        // Adds the status bar height to the title bar's top padding so the bar's content sits
        // below the status bar.
        titleBarCl.setPadding(0, titleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, titleBarCl.getPaddingBottom());
        ImageView rotationIv = findViewById(R.id.mRotationIv);
        TextView cropTv = findViewById(R.id.mCropTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        rotationIv.setImageResource(R.drawable.icon_crop_rotation);
        backIv.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        rotationIv.setVisibility(View.VISIBLE);
        rotationIv.setOnClickListener(view -> {
            // ExifInterface.ORIENTATION_ROTATE_90 is 6; for that value, or for an unread
            // orientation of 0, each tap rotates by +90 degrees, and for any other value,
            // including ORIENTATION_NORMAL (1), each tap rotates by -90.
            if (mPhotoRealRotation == 0 || mPhotoRealRotation == 6) {
                cropImageView.rotateImage(90);
            } else {
                cropImageView.rotateImage(-90);
            }
        });
        cropTv.setOnClickListener(view -> {
            showLoadingDialog(this, null);
            FileUtils.createOrExistsDir(new File(getCacheDir(), "photo"));
            // Uses a timestamped name under the cache photo directory; the crop is written there
            // at quality 100 with no resize, and the completion listener above takes over once the
            // write finishes.
            File file = new File(getCacheDir() + "/" + "photo", System.currentTimeMillis() + ".jpg");
            if (!FileUtils.createOrExistsFile(file)) {
                ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                return;
            }
            cropImageView.saveCroppedImageAsync(UriUtils.file2Uri(file), Bitmap.CompressFormat.JPEG, 100, 0, 0, CropImageView.RequestSizeOptions.NONE);
        });
        if (mMirroring) {
            cropImageView.setScaleX(-1);
        } else {
            cropImageView.setScaleX(1);

        }
    }

    private void initExifInfo(Uri uri) {
        try {
            File file = UriUtils.uri2File(uri);
            if (file == null) {
                L.d("can not find photo");
                return;
            }
            ExifInterface srcExif = new ExifInterface(file);
            // Falls back to ORIENTATION_NORMAL when the orientation tag is absent.
            mPhotoRealRotation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignore) {
            L.d("can not find photo");
        }
    }

    /**
     * 裁剪后文件路径
     */
    private void saveTempImage(File file) {
        try {
            // The caller matches the returned path to its picture slot through PIC_INDEX.
            Intent data = new Intent();
            // 临时裁剪文件的路径
            data.putExtra(CROPPED_FILE_PATH, file.getAbsolutePath());
            data.putExtra(PIC_INDEX, mPicIndex);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File compressPhoto(Bitmap bitmap) {
        // When mirroring, the pixels are flipped first so the saved JPEG matches the mirrored
        // preview; the image is then encoded at the shared quality value.
        byte[] result = ImageUtils.compressByQuality(mMirroring ? flip(bitmap) : bitmap, quality);
        FileUtils.createOrExistsDir(new File(getCacheDir(), "photo"));
        File file = new File(getCacheDir() + "/" + "photo", System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        BufferedOutputStream stream = null;
        try {
            fos = new FileOutputStream(file);
            stream = new BufferedOutputStream(fos);
            stream.write(result);
            stream.flush();
            bitmap.recycle();
            // Any write error is caught below and turned into null, which the caller reports as a
            // crop error.
            if (!file.exists()) {
                ErrorToast.show(this, getString(R.string.image_save_failed));
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The streams are closed whether the write succeeded or failed.
            CloseUtils.closeIO(fos, stream);
        }
        return file;
    }

    private Bitmap flip(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image left to right; createBitmap applies the matrix over
        // the whole bitmap and returns a new one.
        matrix.preScale(-1f, 1f);
        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The new bitmap's density is set to DisplayMetrics.DENSITY_DEFAULT, which is 160.
        bmp2.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return bmp2;
    }
}
