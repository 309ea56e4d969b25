package app.util;

/**
 * Reference screen width that wrapContextWithLocale scales the density to. None is set unless a
 * screen installs one, and then the density is left alone.
 */
public final class DisplayScale {

    private static DisplayScale current;

    private final float referenceWidth;

    public DisplayScale(float referenceWidth) {
        this.referenceWidth = referenceWidth;
    }

    public static DisplayScale current() {
        return current;
    }

    public float referenceWidth() {
        return referenceWidth;
    }
}
