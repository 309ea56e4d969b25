package events;

/**
 * Posted when the feedback conversation screen closes.
 */
public class CloseEvent {
}
