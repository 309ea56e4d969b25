package ads2;

/**
 * Ad formats, in the order AdPlacement's test-creative switch reads them: banner (images only),
 * native, interstitial, rewarded and app-open.
 */
public enum AdType {
    BANNER,
    NATIVE,
    INTERSTITIAL,
    REWARDED,
    APP_OPEN
}
