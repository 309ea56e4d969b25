package events;

/**
 * Posted when a feedback message starts sending.
 */
public class FeedbackSendingEvent {
}
