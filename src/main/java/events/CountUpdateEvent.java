package events;

/**
 * Number of items selected on the list page, shown on the main screen's badge.
 */
public class CountUpdateEvent {
    private final int count;

    public CountUpdateEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
