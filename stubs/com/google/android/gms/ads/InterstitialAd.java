/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls,
 * under the names it calls them by. There is no ad network, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never, with no ad network. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }

    /**
     * The listener is ignored here, so onAdClosed never runs; the real class calls it when an ad
     * closes.
     */
    public void setAdListener(AdListener adListener) {
    }
}
