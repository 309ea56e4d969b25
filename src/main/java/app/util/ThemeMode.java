package app.util;

/**
 * The three theme colours AppConfig keeps, one per mode.
 */
public enum ThemeMode {
    LIGHT,
    NORMAL,
    DARK
}
