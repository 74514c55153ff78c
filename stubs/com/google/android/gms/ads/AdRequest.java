// Stand-in for the real Google Mobile Ads library, so that the app's code runs without any network.
package com.google.android.gms.ads;

/**
 * An empty ad request; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
