package events;

import types.PageType;

/**
 * Asks the main screen to show a page.
 */
public class ListEvent {
    private final PageType page;

    public ListEvent(PageType page) {
        this.page = page;
    }

    public PageType getPage() {
        return page;
    }
}
