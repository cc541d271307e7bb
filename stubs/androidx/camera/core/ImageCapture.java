// Stand-in for CameraX's ImageCapture (androidx.camera.core): there is no camera, so a capture
// writes a grey JPEG with sensor-like noise (portrait for rotation 0, landscape otherwise; a real
// photo's detail makes it larger than the app's 50 KB minimum, a flat image would not) to the output file the
// app gives, then reports onImageSaved on the app's executor; unbound or unwritable, it reports
// onError.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Executor;

/**
 * takePicture encodes and writes the file on the caller's thread before it returns, and only the
 * callbacks go to the executor, whereas CameraX returns at once and captures in the background.
 */
public final class ImageCapture extends UseCase {
    private static final int SHORT_SIDE = 480;
    private static final int LONG_SIDE = 640;

    private final int mTargetRotation;

    private ImageCapture(int targetRotation) {
        mTargetRotation = targetRotation;
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        if (getBoundCamera() == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a camera", null)));
            return;
        }
        boolean portrait = mTargetRotation == Surface.ROTATION_0 || mTargetRotation == Surface.ROTATION_180;
        Bitmap bitmap = portrait
                ? Bitmap.createBitmap(SHORT_SIDE, LONG_SIDE, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(LONG_SIDE, SHORT_SIDE, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        Random noise = new Random();
        for (int i = 0; i < pixels.length; i++) {
            int v = 96 + noise.nextInt(64);
            pixels[i] = Color.rgb(v, v, v);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try (OutputStream out = new FileOutputStream(outputFileOptions.mFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } catch (IOException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Cannot save the capture", e)));
            return;
        } finally {
            bitmap.recycle();
        }
        executor.execute(() -> callback.onImageSaved(new OutputFileResults()));
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults {
        OutputFileResults() {
        }
    }

    /** Kept with the options; mirroring a one-colour image changes nothing. */
    public static final class Metadata {
        /**
         * The flag is stored but takePicture never reads it, so the saved JPEG is never mirrored,
         * whereas CameraX flips the saved image horizontally when it is set.
         */
        private boolean mReversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            mReversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        final File mFile;
        final Metadata mMetadata;

        OutputFileOptions(File file, Metadata metadata) {
            mFile = file;
            mMetadata = metadata;
        }

        public static final class Builder {
            private final File mFile;
            private Metadata mMetadata = new Metadata();

            public Builder(File file) {
                mFile = file;
            }

            public Builder setMetadata(Metadata metadata) {
                mMetadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(mFile, mMetadata);
            }
        }
    }

    public static final class Builder {
        private int mTargetRotation = Surface.ROTATION_0;

        public Builder setTargetRotation(int rotation) {
            mTargetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(mTargetRotation);
        }
    }
}
