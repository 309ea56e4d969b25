package app.promo;

/**
 * The remote state the server reports as state_code (its ordinal). NORMAL means there is no promo to
 * show; ADS_OFF and ADS_ON switch the Facebook ads off and on.
 */
public enum AdState {
    NORMAL,
    PROMO,
    ADS_OFF,
    ADS_ON;

    public static final Mapper mapper = new Mapper();

    public static final class Mapper {
        /**
         * An unknown code reads as NORMAL.
         */
        public AdState fromCode(int code) {
            AdState[] states = values();
            return code >= 0 && code < states.length ? states[code] : NORMAL;
        }
    }
}
