package app.ads;

/**
 * Test creatives the Audience network serves for a "<CREATIVE>#YOUR_PLACEMENT_ID" placement; the
 * name is the creative's key.
 */
public enum AdCreative {
    IMG_16_9_APP_INSTALL,
    IMG_16_9_LINK,
    CAROUSEL_IMG_SQUARE_APP_INSTALL,
    CAROUSEL_IMG_SQUARE_LINK,
    PLAYABLE,
    VID_HD_9_16_39S_APP_INSTALL,
    VID_HD_9_16_39S_LINK,
    VID_HD_16_9_15S_APP_INSTALL,
    VID_HD_16_9_15S_LINK,
    VID_HD_16_9_46S_APP_INSTALL,
    VID_HD_16_9_46S_LINK
}
