/*
 * Stand-in for AdMob (an ad service): hears an interstitial's load and close.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
