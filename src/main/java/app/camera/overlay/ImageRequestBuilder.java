package app.camera.overlay;

/**
 * When the overlay shows; {@link ImageLoader} defaults to {@link #FLAG_SHOW_BAR}.
 */
public enum ImageRequestBuilder {
    FLAG_SHOW_BAR
}
