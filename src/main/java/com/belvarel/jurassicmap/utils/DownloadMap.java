package com.belvarel.jurassicmap.utils;

import android.app.ProgressDialog;
import android.os.Environment;

/**
 * Downloads a map and unpacks its world into the folder where the game lists its worlds.
 */
public class DownloadMap {

    public void downloadMap(String url, ProgressDialog dialog, LoadingListener listener, String path, int type) {
        new DownloadAddon().downloadAddon(url, dialog, listener, path,
                Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/", type);
    }
}
