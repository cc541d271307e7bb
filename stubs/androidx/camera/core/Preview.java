// Stand-in for CameraX's Preview (androidx.camera.core): while bound, it tells its surface
// provider (a PreviewView) to show the camera; there is no real camera, so no frames come.
package androidx.camera.core;

public final class Preview extends UseCase {

    /** Receives the preview state, e.g. PreviewView. */
    public interface SurfaceProvider {
        void onPreviewStateChanged(boolean previewing);
    }

    private SurfaceProvider mSurfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
        if (surfaceProvider != null) {
            surfaceProvider.onPreviewStateChanged(getBoundCamera() != null);
        }
    }

    @Override
    public void bindToCamera(CameraSelector camera) {
        super.bindToCamera(camera);
        if (mSurfaceProvider != null) {
            mSurfaceProvider.onPreviewStateChanged(camera != null);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
