// Stand-in for the real Google Mobile Ads library, so that the app's code runs without any network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that shows nothing; loadAd makes it ready at once and show() uses it up.
 */
public class InterstitialAd {
    private String adUnitId;
    private boolean loaded = false;
    private int showCount = 0;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The ad is ready at once, whereas the real ad becomes loaded only after a network load
        // finishes.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Counts the showing; the ad is no longer loaded until the next loadAd.
     */
    public void show() {
        if (loaded) {
            showCount++;
            loaded = false;
        }
    }

    /** Number of times an ad was shown. */
    public int getShowCount() {
        return showCount;
    }
}
