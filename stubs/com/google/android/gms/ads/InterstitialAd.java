/*
 * Stand-in for the ad service (not the real library, which is not served here): only the members
 * this app calls. There is no ad server, so every ad request fails and nothing is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdSlot slot = new AdSlot();

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        slot.listener = adListener;
    }

    public void loadAd(AdRequest request) {
        slot.request();
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show() {
    }
}
