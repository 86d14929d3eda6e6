package com.belvarel.jurassicmap;

import android.app.Application;

import com.belvarel.jurassicmap.models.InterstitialAdlistener;
import com.belvarel.jurassicmap.models.Maps;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application. It holds the one interstitial ad of the app and tells the screen in front,
 * the listener last set, when that ad has loaded and when it has been closed.
 */
public class AppController extends Application {

    public enum AdState {IDL, LOADING}

    /** 1 keeps the rate-to-unlock gate of the map list in force. */
    public static int value = 1;

    public static AdState mAdState = AdState.IDL;

    private static InterstitialAd mInterstitialAd;
    private static InterstitialAdlistener mAdlistener;
    private static Maps mData;

    @Override
    public void onCreate() {
        super.onCreate();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdState = AdState.IDL;
                if (mAdlistener != null) mAdlistener.onAdLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdState = AdState.IDL;
            }

            @Override
            public void onAdClosed() {
                if (mAdlistener != null) mAdlistener.onAdClosed();
            }
        });
        loadInterStitial();
    }

    public static void setAdlistener(InterstitialAdlistener listener) {
        mAdlistener = listener;
    }

    public static boolean isAdLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public static void showInterstitial() {
        if (isAdLoaded()) mInterstitialAd.show();
    }

    public static void loadInterStitial() {
        mAdState = AdState.LOADING;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** The map the user opened last. */
    public static void setData(Maps data) {
        mData = data;
    }
}
