// Stand-in for android-image-cropper's CropImageView: loads the image at a uri, shows it with its
// crop window outlined, rotates it, and crops it to the crop window: the rect the app sets
// (the whole image after loading and rotating), narrowed to the centred largest rect of the
// aspect ratio when one is set. saveCroppedImageAsync writes the crop to the given uri and reports
// the result. The "async" calls run on the main looper after the caller returns.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends FrameLayout {

    private final ImageView mImageView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private final Rect mCropRect = new Rect();
    private int mAspectRatioX;
    private int mAspectRatioY;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        // The stream is decoded on the main looper inside this posted task, which blocks the UI
        // for large images; the library itself decodes on a background worker.
        mHandler.post(() -> {
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Cannot decode image " + uri);
                }
                setBitmap(bitmap);
            } catch (Exception e) {
                error = e;
            }
            if (mOnSetImageUriCompleteListener != null) {
                mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
            }
        });
    }

    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public Rect getWholeImageRect() {
        return mBitmap == null ? new Rect() : new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    public void setCropRect(Rect rect) {
        Rect bounded = new Rect(rect);
        if (!bounded.intersect(getWholeImageRect())) {
            bounded.setEmpty();
        }
        if (mAspectRatioX > 0 && mAspectRatioY > 0 && !bounded.isEmpty()) {
            // The largest rect of the aspect ratio inside the given one, centred in it.
            int width = bounded.width();
            int height = width * mAspectRatioY / mAspectRatioX;
            if (height > bounded.height()) {
                height = bounded.height();
                width = height * mAspectRatioX / mAspectRatioY;
            }
            int left = bounded.left + (bounded.width() - width) / 2;
            int top = bounded.top + (bounded.height() - height) / 2;
            bounded.set(left, top, left + width, top + height);
        }
        mCropRect.set(bounded);
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        setCropRect(mCropRect.isEmpty() ? getWholeImageRect() : mCropRect);
    }

    /**
     * Crops the image to the crop window and writes it to saveUri. With RequestSizeOptions.NONE the
     * crop keeps its own size, so reqWidth and reqHeight are not used.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        // Cropping and compressing also run on the main looper in this posted task, while the
        // library does this work on a background worker.
        mHandler.post(() -> {
            Exception error = null;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (mBitmap == null || mCropRect.isEmpty()) {
                    throw new IllegalStateException("No image to crop");
                }
                Bitmap cropped = Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top,
                        mCropRect.width(), mCropRect.height());
                if (!cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
                    throw new IOException("Cannot write " + saveUri);
                }
            } catch (Exception e) {
                error = e;
            }
            if (mOnCropImageCompleteListener != null) {
                mOnCropImageCompleteListener.onCropImageComplete(this, new CropResult(saveUri, error));
            }
        });
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        setCropRect(getWholeImageRect());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        // The image is drawn fit-centre, so the crop window is mapped the same way.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
        canvas.drawRect(dx + mCropRect.left * scale, dy + mCropRect.top * scale,
                dx + mCropRect.right * scale, dy + mCropRect.bottom * scale, mPaint);
    }

    public enum RequestSizeOptions {
        /**
         * This stub has only NONE, while the library also offers resizing and sampling modes that
         * use reqWidth and reqHeight.
         */
        NONE
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only the save uri and whether an error occurred; the library's result also exposes
     * the error itself, the bitmap, the crop rect and the rotation.
     */
    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public boolean isSuccessful() {
            return mError == null;
        }
    }
}
