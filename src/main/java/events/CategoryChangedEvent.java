package events;

import java.util.Set;

/**
 * Posted when records (by id) were moved out of their folder or deleted.
 */
public class CategoryChangedEvent {
    private final Set<Long> ids;

    public CategoryChangedEvent(Set<Long> ids) {
        this.ids = ids;
    }

    public Set<Long> getIds() {
        return ids;
    }
}
