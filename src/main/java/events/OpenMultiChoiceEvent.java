package events;

/**
 * Turns the list page's multi-choice mode on or off.
 */
public class OpenMultiChoiceEvent {
}
