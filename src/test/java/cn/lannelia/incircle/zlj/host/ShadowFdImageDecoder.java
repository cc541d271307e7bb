package cn.lannelia.incircle.zlj.host;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric's legacy graphics shadow lacks the file-descriptor form of ImageDecoder.nCreate that
 * SDK 35 calls (ImageView.setImageURI on a content uri); this reads the descriptor as a stream.
 */
@Implements(value = ImageDecoder.class, minSdk = 28)
public class ShadowFdImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
