// Stand-in for CameraX's UseCase (androidx.camera.core): the common base of Preview and
// ImageCapture; holds the camera it is bound to, or null while unbound.
package androidx.camera.core;

public abstract class UseCase {
    private CameraSelector mBoundCamera;

    /** Called by ProcessCameraProvider; null unbinds. */
    public void bindToCamera(CameraSelector camera) {
        mBoundCamera = camera;
    }

    public CameraSelector getBoundCamera() {
        return mBoundCamera;
    }
}
