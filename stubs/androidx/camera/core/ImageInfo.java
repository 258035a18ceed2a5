package androidx.camera.core;

/** Stand-in for CameraX (stubs/): what is known about one frame. */
public interface ImageInfo {
    int getRotationDegrees();
}
