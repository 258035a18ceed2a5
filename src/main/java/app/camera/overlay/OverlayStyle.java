package app.camera.overlay;

/**
 * Type of a field of {@link OverlayOptions}; nothing calls members on it.
 */
public class OverlayStyle {
}
