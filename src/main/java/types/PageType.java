package types;

/**
 * The two pages of the main screen's pager.
 */
public enum PageType {
    RECORD,
    LIST
}
