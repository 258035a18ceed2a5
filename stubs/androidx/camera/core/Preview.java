package androidx.camera.core;

/** Stand-in for CameraX (stubs/): the preview use case, shown on a PreviewView. */
public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public static final class Builder {
        public Builder setTargetAspectRatio(int ratio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
