package core;

/**
 * Title bar modes the list page can switch on and off.
 */
public enum StateFlag {
    MULTI_CHOICE,
    SEARCH_RECORDING
}
