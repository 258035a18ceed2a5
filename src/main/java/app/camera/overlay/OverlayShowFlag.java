package app.camera.overlay;

/**
 * When the overlay shows; {@link OverlayOptions} defaults to {@link #FLAG_SHOW_BAR}.
 */
public enum OverlayShowFlag {
    FLAG_SHOW_BAR
}
