package androidx.camera.core;

import java.util.concurrent.Executor;

/** Stand-in for CameraX (stubs/): frame analysis; the stand-in camera delivers no frames. */
public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public static final class Builder {
        public Builder setTargetAspectRatio(int ratio) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
