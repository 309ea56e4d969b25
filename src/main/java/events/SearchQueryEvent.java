package events;

/**
 * The list page's search text changed.
 */
public class SearchQueryEvent {
    private final String keyword;

    public SearchQueryEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
