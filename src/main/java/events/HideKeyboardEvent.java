package events;

/**
 * Asks the main screen to hide the soft keyboard.
 */
public class HideKeyboardEvent {
}
