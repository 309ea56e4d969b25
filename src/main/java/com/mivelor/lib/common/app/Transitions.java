package com.mivelor.lib.common.app;

/**
 * The window animations an activity can open or close with.
 */
public final class Transitions {

    private Transitions() {
    }

    public enum Transition {
        SLIDE,
        FADE
    }
}
