package events;

/**
 * Posted when records or folders were created, renamed, deleted or moved, so lists reload.
 */
public class DataChangedEvent {
    public enum ChangeType {
        CREATED,
        RENAMED,
        DELETED,
        MOVED
    }

    private final ChangeType changeType;

    public DataChangedEvent(ChangeType changeType) {
        this.changeType = changeType;
    }

    public ChangeType getChangeType() {
        return changeType;
    }
}
