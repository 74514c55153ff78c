// Stand-in for the real Google Mobile Ads library, so that the app's code runs without any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that draws nothing; loadAd only marks it loaded.
 */
public class AdView extends View {
    private boolean loaded = false;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Fetches nothing, whereas the real banner requests an ad over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
