/*
 * Stand-in for Facebook Audience Network (an ad service): hears an interstitial's show too.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
