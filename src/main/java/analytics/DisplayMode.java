package analytics;

/**
 * Values of the display-mode analytics property.
 */
public enum DisplayMode {
    MODE_DARK,
    MODE_LIGHT
}
