// Stand-in for the real in-app billing library, so that the app's code runs without Google Play.
package com.anjlab.android.iab.v3;

/**
 * A store listing of one product.
 */
public class SkuDetails {
    public final String productId;
    public final String title;
    public final String priceText;

    /**
     * Unlike the real class, which is built from Play's JSON response.
     */
    public SkuDetails(String productId, String title, String priceText) {
        this.productId = productId;
        this.title = title;
        this.priceText = priceText;
    }

    @Override
    public String toString() {
        return productId + ": " + title + " (" + priceText + ")";
    }
}
