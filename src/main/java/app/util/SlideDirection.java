package app.util;

/**
 * Side a view slides in from or out to.
 */
public enum SlideDirection {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
