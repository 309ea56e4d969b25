package app.util;

/**
 * Font weights AppConfig maps to typefaces. The value is what the typeface views' `weight`
 * attribute holds.
 */
public enum FontWeight {
    LIGHT(0),
    REGULAR(1),
    MEDIUM(2),
    SEMIBOLD(3),
    BOLD(4);

    public static final Companion Companion = new Companion();

    private final int value;

    FontWeight(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * An unknown value gives REGULAR.
         */
        public final FontWeight fromValue(int value) {
            for (FontWeight weight : values()) {
                if (weight.value == value) {
                    return weight;
                }
            }
            return REGULAR;
        }
    }
}
