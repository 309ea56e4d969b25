package app.promo;

/**
 * One promo as the server sends it (GET promo): the state it reports, the lowest SDK it is for, and
 * what to show and report.
 */
public record PromoInfo(int stateCode, int minimalSdkVersion, String storeUrl, String iconUrl, String bannerUrl,
                        String title, String description, String callToAction, boolean closable, int productId,
                        int assetsId) {
}
