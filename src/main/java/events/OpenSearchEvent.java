package events;

/**
 * Turns the list page's search mode on or off.
 */
public class OpenSearchEvent {
}
