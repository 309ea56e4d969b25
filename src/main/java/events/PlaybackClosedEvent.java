package events;

/**
 * Posted when the playback screen closes.
 */
public class PlaybackClosedEvent extends PromptTriggerEvent {
}
