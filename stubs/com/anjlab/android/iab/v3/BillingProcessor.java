// Stand-in for the real in-app billing library, so that the app's code runs without Google Play.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers as an unpaid store: nothing is owned and nothing can be bought. Tests mark owned products
 * and register listings through the static hooks before the activity is made.
 */
public class BillingProcessor {

    /**
     * Error code reported by purchase(): billing is not available, so nothing can be bought.
     */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final Set<String> owned = new LinkedHashSet<String>();
    private static final List<SkuDetails> listings = new ArrayList<SkuDetails>();

    private final IBillingHandler handler;
    private boolean released = false;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        // Like a connected service, report initialization later on the main thread, not from
        // inside the constructor.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /** Test hook: marks a product as owned. */
    public static void markOwned(String productId) {
        owned.add(productId);
    }

    /** Test hook: registers a store listing. */
    public static void addListing(SkuDetails details) {
        listings.add(details);
    }

    /** Test hook: forgets all owned products and listings. */
    public static void reset() {
        owned.clear();
        listings.clear();
    }

    public static boolean isIabServiceAvailable(Context context) {
        // True only once a test registers a listing. The real library instead checks whether the
        // Play billing service can be bound.
        return !listings.isEmpty();
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<String>(owned);
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        // Reports success without fetching anything, so owned products come only from markOwned.
        return true;
    }

    public boolean purchase(Activity activity, String productId) {
        // Always fails through the handler, whereas the real library starts the Play purchase
        // flow.
        handler.onBillingError(BILLING_UNAVAILABLE, null);
        return false;
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> result = new ArrayList<SkuDetails>();
        for (SkuDetails details : listings) {
            if (productIds != null && productIds.contains(details.productId)) {
                result.add(details);
            }
        }
        return result;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        released = true;
    }
}
