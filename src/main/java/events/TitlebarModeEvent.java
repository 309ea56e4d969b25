package events;

import core.StateFlag;

/**
 * The list page turned a title bar mode on or off; item is the list's ItemType in search mode.
 */
public class TitlebarModeEvent {
    private final StateFlag state;
    private final boolean enabled;
    private final Object item;

    public TitlebarModeEvent(StateFlag state, boolean enabled, Object item) {
        this.state = state;
        this.enabled = enabled;
        this.item = item;
    }

    public StateFlag getState() {
        return state;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public Object getItem() {
        return item;
    }
}
