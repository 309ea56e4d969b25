package events;

import com.mivelor.voicerecorder.data.model.Record;

/**
 * Posted when a trashed recording came back; record is its new Record row.
 */
public class TrashEvent {
    public enum TrashEventType {
        RESTORED
    }

    private final TrashEventType type;
    private final Record record;

    public TrashEvent(TrashEventType type, Record record) {
        this.type = type;
        this.record = record;
    }

    public TrashEventType getType() {
        return type;
    }

    public Record getRecord() {
        return record;
    }
}
