/*
 * Downloads a file to a path and unpacks it as a zip into a folder, off the main thread in an
 * AsyncTask. onPreExecute resets and shows the dialog, doInBackground runs download then unzip,
 * onProgressUpdate moves the dialog to each published percent, and onPostExecute dismisses the
 * dialog and reports to the listener on the main thread. The task counts as done only when the
 * unpacked zip held at least one entry.
 */
package com.belvarel.jurassicmap.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a pack and unpacks it into a folder of the game. The routine here serves
 * DownloadMap and DownloadAddon2 too.
 */
public class DownloadAddon {

    /**
     * Downloads url to path, with the progress in percent in dialog (may be null), then unpacks
     * the zip into destination. Then, on the main thread, the dialog is dismissed and listener
     * hears loadingFinished(type), or onFailure() if anything failed.
     */
    public void downloadAddon(String url, ProgressDialog dialog, LoadingListener listener,
                              String path, String destination, int type) {
        // AsyncTask.execute must be called on the main thread, since onPreExecute runs on the
        // calling thread and shows the dialog.
        new DownloadTask(url, dialog, listener, path, destination, type).execute();
    }

    static class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        private final String url, path, destination;
        private final ProgressDialog dialog;
        private final LoadingListener listener;
        private final int type;

        DownloadTask(String url, ProgressDialog dialog, LoadingListener listener,
                     String path, String destination, int type) {
            this.url = url;
            this.dialog = dialog;
            this.listener = listener;
            this.path = path;
            this.destination = destination;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null) {
                dialog.setProgress(0);
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                download();
                // A download that succeeds but holds no zip entries, such as an HTML error page,
                // still ends as false because unzip returns 0.
                return unzip() > 0;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        private void download() throws IOException {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength is -1 when the server sends no length; then no progress is
            // published and the dialog stays at 0 until it closes.
            long length = connection.getContentLength();
            File file = new File(path);
            // Makes the folders above path; path must name a file inside some folder, since
            // getParentFile is null otherwise.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    // total is a long, so total * 100 cannot overflow on large files: after 4,096
                    // of 8,192 bytes, 4,096 * 100 / 8,192 gives 50.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                }
            } finally {
                // Both streams close even when a read or write throws; the exception still reaches
                // doInBackground.
                out.close();
                in.close();
            }
        }

        /** Returns how many entries the zip held; a file that is no zip holds none. */
        private int unzip() throws IOException {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(path));
            int entries = 0;
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Directory entries are counted too, so a zip holding only folders still
                    // counts as done.
                    entries++;
                    // Entry names resolve under destination: "Park/level.dat" unpacked into the
                    // worlds folder lands at worlds/Park/level.dat.
                    File file = new File(destination, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Each file's folders are made here because a zip need not list its folders as
                    // entries of their own.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int count;
                        while ((count = zip.read(buffer)) != -1) out.write(buffer, 0, count);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
            return entries;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (dialog != null) dialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // isShowing skips a dialog that is already closed.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // Runs on the main thread, so the listener may touch views; type is handed back
            // unchanged so one listener can tell its downloads apart.
            if (done) listener.loadingFinished(type);
            else listener.onFailure();
        }
    }
}
