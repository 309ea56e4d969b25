package core;

/**
 * Topics of the app's debug log.
 */
public enum LogTag {
    RATING
}
