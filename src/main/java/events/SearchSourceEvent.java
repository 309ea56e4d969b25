package events;

/**
 * How the search text was changed ("input" or "clear"), for analytics.
 */
public class SearchSourceEvent {
    private final String source;

    public SearchSourceEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
