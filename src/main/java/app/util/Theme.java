package app.util;

/**
 * Light or dark look of a screen; dark screens get light system-bar icons.
 */
public enum Theme {
    LIGHT,
    DARK
}
