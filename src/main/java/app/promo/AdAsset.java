package app.promo;

/**
 * What the user did with a promo; the lower-cased name is the reported action.
 */
public enum AdAsset {
    IMPRESSION,
    CLICK,
    CLOSE
}
