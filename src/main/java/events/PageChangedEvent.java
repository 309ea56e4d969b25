package events;

import types.PageType;

/**
 * Posted when the main screen's pager shows another page.
 */
public class PageChangedEvent {
    private final PageType page;

    public PageChangedEvent(PageType page) {
        this.page = page;
    }

    public PageType getPage() {
        return page;
    }
}
