package com.belvarel.jurassicmap.models;

/**
 * What AppController tells the screen in front about its interstitial ad.
 */
public interface InterstitialAdlistener {

    void onAdLoad();

    void onAdClosed();
}
