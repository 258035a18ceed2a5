/*
 * The future here is already done, so addListener runs the listener at once. bindToLifecycle
 * ignores the owner and selector, unlike CameraX, and adds a use case again when it is bound
 * twice.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's camera provider (stubs/): there is one stand-in camera, always available; binding marks the
 * use cases bound (so captures succeed) until unbindAll.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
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
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.add(useCase);
            if (useCase instanceof ImageCapture) {
                ((ImageCapture) useCase).setBound(true);
            }
        }
        return new Camera() {
        };
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            if (useCase instanceof ImageCapture) {
                ((ImageCapture) useCase).setBound(false);
            }
        }
        bound.clear();
    }
}
