package common;

/**
 * What the players do when a recording ends: stop, repeat it, or go on through the list.
 */
public enum RepeatMode {
    NONE,
    SINGLE,
    LIST
}
