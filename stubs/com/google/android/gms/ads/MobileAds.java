// Stand-in for the real Google Mobile Ads library, so that the app's code runs without any network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Nothing to set up: no ads are fetched.
    }
}
