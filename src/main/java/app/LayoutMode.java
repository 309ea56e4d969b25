package app;

/**
 * Whether the window is shown alone or split with another app.
 */
public enum LayoutMode {
    SINGLE,
    SPLIT
}
