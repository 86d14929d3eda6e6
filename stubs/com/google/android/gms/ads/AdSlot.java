/*
 * Stand-in for the ad service (not the real library, which is not served here): only the members
 * this app calls. There is no ad server, so every ad request fails and nothing is ever loaded.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** One ad's listener, told later on the main thread that no ad came, as with no ad server. */
class AdSlot {

    AdListener listener;

    void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
