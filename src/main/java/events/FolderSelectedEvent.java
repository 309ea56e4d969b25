package events;

import com.mivelor.voicerecorder.data.model.Category;

/**
 * Posted when the list page opens or closes a folder; null means no folder is open.
 */
public class FolderSelectedEvent {
    private final Category category;

    public FolderSelectedEvent(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
