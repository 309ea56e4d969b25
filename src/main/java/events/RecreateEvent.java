package events;

/**
 * Asks the main screen to recreate itself.
 */
public class RecreateEvent {
}
