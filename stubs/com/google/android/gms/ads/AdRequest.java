/*
 * Stand-in for the ad service (not the real library, which is not served here): only the members
 * this app calls. There is no ad server, so every ad request fails and nothing is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
