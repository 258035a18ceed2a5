package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Stand-in for CameraX (stubs/): frame analysis; the stand-in camera delivers no frames. */
public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private ImageAnalysis() {
    }

    /** Takes the analyzer; the stand-in camera has no frames to give it. */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
