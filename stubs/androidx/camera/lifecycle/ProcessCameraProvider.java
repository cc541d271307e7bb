// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): one provider per
// process, handed out through an already-completed ListenableFuture; binds use cases to a
// selected lens until unbindAll or until the lifecycle owner is destroyed; knows the lenses that
// the phone's camera service lists.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> mBound = new ArrayList<>();
    private Context mContext;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        INSTANCE.mContext = context.getApplicationContext();
        return new DoneFuture<>(INSTANCE);
    }

    /** Whether the phone's camera service lists a lens facing the selector's way. */
    public boolean hasCamera(CameraSelector cameraSelector) {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == cameraSelector.getLensFacing()) {
                    return true;
                }
            }
        } catch (CameraAccessException ignored) {
            // No camera service answers: no lens.
        }
        return false;
    }

    /**
     * Any selector is bound without checking hasCamera, so a lens the phone lacks still binds
     * here, whereas CameraX throws IllegalArgumentException when the selector resolves to no
     * camera.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalStateException("Lifecycle owner is destroyed");
        }
        for (UseCase useCase : useCases) {
            useCase.bindToCamera(cameraSelector);
        }
        List<UseCase> bound = Arrays.asList(useCases);
        mBound.addAll(bound);
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(bound);
            }
        });
    }

    public void unbindAll() {
        unbind(new ArrayList<>(mBound));
    }

    private void unbind(List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (mBound.remove(useCase)) {
                useCase.bindToCamera(null);
            }
        }
    }

    /** A future that already holds its value: listeners run at once on their executor. */
    private static final class DoneFuture<V> implements ListenableFuture<V> {
        private final V mValue;

        DoneFuture(V value) {
            mValue = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return mValue;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return mValue;
        }
    }
}
