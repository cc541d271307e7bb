package cn.lannelia.incircle.zlj.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Robolectric's legacy graphics copy a bitmap through a matrix without its pixels; this one copies
 * them for a horizontal mirror (the crop screen flips a front-camera selfie so), and leaves other
 * matrices to Robolectric. Native graphics keep their own bitmap.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false, shadowPicker = ShadowMirroredBitmap.Picker.class)
public class ShadowMirroredBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Matrix mirror = new Matrix();
        mirror.preScale(-1f, 1f);
        if (!mirror.equals(matrix)) {
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        }
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++) {
            for (int left = row * width, right = left + width - 1; left < right; left++, right--) {
                int pixel = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = pixel;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, src.getConfig());
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowMirroredBitmap.class, ShadowNativeBitmap.class);
        }
    }
}
