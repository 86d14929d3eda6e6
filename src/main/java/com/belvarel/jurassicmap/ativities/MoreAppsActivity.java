/*
 * Sends the user to the publisher search in the store and closes at once: the market URI intent
 * and the https address go to MainActivity.startStoreIntent, then finish ends the screen without
 * setting any layout.
 */
package com.belvarel.jurassicmap.ativities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens the publisher's page in the store, as MainActivity.getMoreApps does, and closes.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.startStoreIntent(this,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample%20Publisher")),
                "https://play.google.com/store/search?q=pub:Sample%20Publisher");
        finish();
    }
}
