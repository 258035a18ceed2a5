package androidx.camera.core;

/** Stand-in for CameraX (stubs/): the camera a use case was bound to. */
public interface Camera {
}
