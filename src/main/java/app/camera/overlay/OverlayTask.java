package app.camera.overlay;

/**
 * Declares no members of its own; implementers must satisfy both Function2 and Runnable.
 */
public interface OverlayTask extends Function2, Runnable {
}
