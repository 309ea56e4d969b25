package events;

/**
 * Asks the main screen to close the dialog it shows.
 */
public class DismissEvent {
}
