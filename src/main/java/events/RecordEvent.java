/*
 * Immutable message naming one record and what happened to it; the constructor stores both values
 * without checks, so either may be null and subscribers read them through the two getters.
 */
package events;

import com.mivelor.voicerecorder.data.model.Record;

/**
 * Posted when one record was created, renamed, played or deleted.
 */
public class RecordEvent {
    public enum ChangeType {
        CREATED,
        RENAMED,
        PLAYED,
        DELETED
    }

    private final ChangeType changeType;
    private final Record record;

    public RecordEvent(ChangeType changeType, Record record) {
        this.changeType = changeType;
        this.record = record;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public Record getRecord() {
        return record;
    }
}
