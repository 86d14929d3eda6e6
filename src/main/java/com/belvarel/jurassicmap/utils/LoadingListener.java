package com.belvarel.jurassicmap.utils;

/**
 * Told on the main thread how a download and unpack ended.
 */
public interface LoadingListener {

    void onFailure();

    void loadingFinished(int type);
}
