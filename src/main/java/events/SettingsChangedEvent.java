package events;

/**
 * Posted when a setting changed, so pages re-read their preferences.
 */
public class SettingsChangedEvent {
}
