package events;

/**
 * A moment to offer the rating or survey prompt. MainActivity subscribes to this base class; it is
 * posted as RecordSavedEvent or PlaybackClosedEvent (EventBus delivers subclasses to it).
 */
public abstract class PromptTriggerEvent {
}
