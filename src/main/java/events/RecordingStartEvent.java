package events;

/**
 * Posted when a recording starts or resumes; the main screen then asks for the notification permission.
 */
public class RecordingStartEvent {
}
