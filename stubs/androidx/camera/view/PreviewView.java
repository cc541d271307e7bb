// Stand-in for CameraX's PreviewView (androidx.camera.view): a plain view whose surface provider
// turns it dark grey while a Preview is bound to a camera and black otherwise; no frames are
// drawn, as there is no camera.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider mSurfaceProvider =
            previewing -> post(() -> setBackgroundColor(previewing ? Color.DKGRAY : Color.BLACK));

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }
}
