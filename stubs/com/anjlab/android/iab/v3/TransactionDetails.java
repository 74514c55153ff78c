// Stand-in for the real in-app billing library, so that the app's code runs without Google Play.
package com.anjlab.android.iab.v3;

/**
 * Details of one purchase.
 */
public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "TransactionDetails: " + productId;
    }
}
