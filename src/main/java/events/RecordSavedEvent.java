package events;

/**
 * Posted by the recording service shortly after a recording was saved, with the new record's id.
 */
public class RecordSavedEvent extends PromptTriggerEvent {
    private final Long id;

    public RecordSavedEvent(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
