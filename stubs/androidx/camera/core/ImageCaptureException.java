package androidx.camera.core;

/** Stand-in for CameraX (stubs/): a capture that could not be saved. */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
