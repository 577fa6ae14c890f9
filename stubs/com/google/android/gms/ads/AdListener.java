/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls,
 * under the names it calls them by. There is no ad network, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
