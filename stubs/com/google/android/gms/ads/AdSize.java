/*
 * Stand-in for the ad service (not the real library, which is not served here): only the members
 * this app calls. There is no ad server, so every ad request fails and nothing is ever loaded.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** The size is not used: no ad is ever shown. */
    public AdSize(int width, int height) {
    }
}
