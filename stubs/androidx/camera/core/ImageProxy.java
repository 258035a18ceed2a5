package androidx.camera.core;

/** Stand-in for CameraX (stubs/): one analysed frame, to be closed by whoever takes it. */
public interface ImageProxy extends AutoCloseable {
    ImageInfo getImageInfo();

    @Override
    void close();
}
