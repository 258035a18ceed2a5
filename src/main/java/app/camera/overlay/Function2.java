package app.camera.overlay;

/**
 * Type of a field of {@link ImageLoader}; nothing calls members on it.
 */
public interface Function2 {
}
