package androidx.camera.core;

import android.util.Size;

/** Stand-in for CameraX (stubs/): the preview use case, shown on a PreviewView. */
public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    /** Takes the view's surface; the stand-in view shows a plain frame of its own. */
    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
