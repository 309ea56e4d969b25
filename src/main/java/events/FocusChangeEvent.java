package events;

/**
 * Posted when an activity's window gains or loses focus.
 */
public class FocusChangeEvent {
    private final boolean hasFocus;

    public FocusChangeEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean getHasFocus() {
        return hasFocus;
    }
}
