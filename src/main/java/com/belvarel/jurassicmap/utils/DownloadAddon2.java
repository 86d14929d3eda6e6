package com.belvarel.jurassicmap.utils;

/**
 * Downloads and unpacks an add-on's behaviour pack, without a progress dialog.
 */
public class DownloadAddon2 {

    public void downloadAddon(String url, LoadingListener listener, String path, String destination, int type) {
        new DownloadAddon().downloadAddon(url, null, listener, path, destination, type);
    }
}
