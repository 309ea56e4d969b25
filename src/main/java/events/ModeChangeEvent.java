package events;

import app.LayoutMode;

/**
 * Posted when the window enters or leaves split-screen mode.
 */
public class ModeChangeEvent {
    private final LayoutMode mode;

    public ModeChangeEvent(LayoutMode mode) {
        this.mode = mode;
    }

    public LayoutMode getMode() {
        return mode;
    }
}
