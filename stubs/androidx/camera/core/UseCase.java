package androidx.camera.core;

/** Stand-in for CameraX (stubs/): no camera device exists on this host. A use case bound to the stand-in camera. */
public abstract class UseCase {
}
