package events;

/**
 * Back on the list page: unwinds one level (selection, then search, then an open folder).
 */
public class DismissListEvent {
}
