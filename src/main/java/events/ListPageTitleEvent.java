package events;

import com.mivelor.voicerecorder.data.model.Category;

/**
 * The list page's title: the open folder when there is one, else the given text.
 */
public class ListPageTitleEvent {
    private final String title;
    private final Category category;

    public ListPageTitleEvent(String title, Category category) {
        this.title = title;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public Category getCategory() {
        return category;
    }
}
