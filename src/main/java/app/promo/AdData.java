package app.promo;

/**
 * A promo kept by the repository to be shown and reported: what to show and its product and assets
 * ids.
 */
public final class AdData {
    public final String storeUrl;
    public final String iconUrl;
    public final String bannerUrl;
    public final String title;
    public final String description;
    public final String callToAction;
    public final boolean closable;
    public final int productId;
    public final int assetsId;

    public AdData(PromoInfo info) {
        this.storeUrl = info.storeUrl();
        this.iconUrl = info.iconUrl();
        this.bannerUrl = info.bannerUrl();
        this.title = info.title();
        this.description = info.description();
        this.callToAction = info.callToAction();
        this.closable = info.closable();
        this.productId = info.productId();
        this.assetsId = info.assetsId();
    }
}
