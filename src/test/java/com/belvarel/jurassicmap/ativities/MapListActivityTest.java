/*
 * Drives MapListActivity under Robolectric. Each test builds the screen through start(), acts on
 * the list, drawer, back button or dialogs, and then checks the intents the screen fired.
 * Main-looper time is advanced by hand with idle and idleFor, so delayed work runs inside the
 * test. start() keeps the newest controller in a static field, so a later call can end that
 * screen's life. JsonList replaces the bundled list with a string set by the test, and a local
 * HttpServer serves store pages to getAppVersionInfo.
 */
package com.belvarel.jurassicmap.ativities;

import static com.belvarel.jurassicmap.TestSupport.row;
import static com.belvarel.jurassicmap.TestSupport.serve;
import static com.belvarel.jurassicmap.TestSupport.url;
import static com.belvarel.jurassicmap.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.models.Maps;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapListActivityTest {

    /**
     * Overwritten by every start(), so it always belongs to the screen built most recently.
     */
    private static ActivityController<? extends MapListActivity> controller;

    private MapListActivity start() {
        return start(MapListActivity.class);
    }

    /** Starts the list, as Android does, with the window focused, and waits until it shows. */
    private static <T extends MapListActivity> T start(Class<T> type) {
        ActivityController<T> built = Robolectric.buildActivity(type);
        controller = built;
        // The theme is set on the bare instance, before setup() runs onCreate and inflates the
        // layout.
        built.get().setTheme(R.style.AppTheme);
        T activity = built.setup().windowFocusChanged(true).get();
        // Tests read the list through the static MapListActivity.rv, so start() returns only once
        // that field has an adapter.
        waitFor(() -> MapListActivity.rv.getAdapter() != null);
        return activity;
    }

    /**
     * Robolectric removes each started intent from its queue as it is read. Null therefore means
     * nothing was started since the last call.
     */
    private static Intent nextStarted(MapListActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * After this, any connectivity check on this context finds no active network.
     */
    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Drains the main looper, so work posted by the click listener has run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTitleAndOneRowPerMap() {
        MapListActivity activity = start();
        assertEquals("Jurassic Map", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.VISIBLE, MapListActivity.rv.getVisibility());
        // Four rows come from the bundled list, and the first row is named "Modern House".
        assertEquals(4, MapListActivity.rv.getAdapter().getItemCount());
        assertEquals("Modern House", ((TextView) row(MapListActivity.rv, 0).findViewById(R.id.name)).getText().toString());
        // The store page cannot be read in tests, so no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOnMapWaitsForTheAdThenOpensTheMap() {
        MapListActivity activity = start();
        // The tap shows a loading dialog at once but starts nothing yet.
        row(MapListActivity.rv, 0).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(nextStarted(activity));

        // Six seconds of looper time lets the delayed step run: it closes the dialog and starts
        // MainActivity with the tapped Maps under "Maps".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(loading.isShowing());
        Intent intent = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Modern House", ((Maps) intent.getParcelableExtra("Maps")).getName());

        // Left while it waits, the screen opens nothing.
        activity = start();
        row(MapListActivity.rv, 0).performClick();
        // controller now holds the second screen, because start() replaced it. The screen is
        // destroyed before its delay runs out.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted(activity));
    }

    @Test
    public void fourthMapAsksForARatingUntilRated() {
        MapListActivity activity = start();
        // Index 3 is the fourth map. It shows the "Unlock Map?" dialog instead of the loading
        // dialog.
        row(MapListActivity.rv, 3).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Unlock Map?", ((TextView) rating.findViewById(R.id.title)).getText().toString());
        // OK only closes the dialog: the screen keeps running and no intent is started.
        click(rating, R.id.dialogButtonOK);
        assertFalse(rating.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));

        row(MapListActivity.rv, 3).performClick();
        // Cancel opens the store page and stores "rating" as false in the default preferences.
        click(ShadowDialog.getLatestDialog(), R.id.dialogButtonCancel);
        assertEquals("market://details?id=com.belvarel.jurassicmap", nextStarted(activity).getDataString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rating", true));

        // With "rating" false, the fourth map goes through the same timed loading as the others.
        row(MapListActivity.rv, 3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Jurassic Creatures Add-on", ((Maps) nextStarted(activity).getParcelableExtra("Maps")).getName());
    }

    @Test
    public void backAsksForARatingOnceThenLeaves() {
        MapListActivity activity = start();
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Need More Maps?", ((TextView) rating.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());
        // OK in the back dialog finishes the screen.
        click(rating, R.id.dialogButtonOK);
        assertTrue(activity.isFinishing());

        // Dismissed some other way, the dialog is still not offered a second time.
        activity = start();
        activity.onBackPressed();
        // Closing the dialog without its buttons still counts: the next back press finishes at
        // once.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstAndLeavesAtOnceOnceRated() {
        MapListActivity activity = start();
        // After saveValues(false), back with the drawer closed shows no dialog.
        activity.saveValues(false);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Nothing draws here, so the drawer's slide is driven by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll advances the drawer's slide, and the following idle runs the close
        // callbacks.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // The second back press, with the drawer closed, finishes the screen.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    private static void select(MapListActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Calls the listener directly with the menu's own item, bypassing any tap on the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void drawerOpensScreensStoreAndShare() {
        MapListActivity activity = start();
        select(activity, R.id.nav_guide);
        assertEquals(GuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        select(activity, R.id.nav_more_apps);
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        select(activity, R.id.nav_rate);
        assertEquals("market://details?id=com.belvarel.jurassicmap", nextStarted(activity).getDataString());
        select(activity, R.id.nav_share);
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store path, whatever text comes before it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belvarel.jurassicmap"));

        // With no store app, Rate opens the store's web page in the browser.
        browserOnly();
        // The market: intent now has no handler, so Rate falls back to the https store page.
        select(activity, R.id.nav_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.belvarel.jurassicmap", nextStarted(activity).getDataString());
    }

    /** A phone with a browser and no store app: starting an intent nothing handles fails. */
    static void browserOnly() {
        // With activity checks on, Robolectric throws ActivityNotFoundException for any intent no
        // registered activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only https VIEW intents resolve, so market: links fail and web pages reach the browser.
        filter.addDataScheme("https");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void offlineRateAndShareOfferWifiSettings() {
        MapListActivity activity = start();
        offline(activity);
        // Rate and Share go through the same offline path, so each one is checked.
        for (int id : new int[]{R.id.nav_rate, R.id.nav_share}) {
            select(activity, id);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Turn WiFi ON and Retry", shadowOf(dialog).getMessage().toString());
            // The neutral button of the "Turn WiFi ON and Retry" dialog opens the WiFi settings
            // screen.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(activity).getAction());
        }
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        MapListActivity activity = start();
        // Built as an inner instance and never executed, so no page is fetched. Its fields are set
        // by hand and onPostExecute is called directly.
        MapListActivity.RetrieveVersionTask task = activity.new RetrieveVersionTask();
        task.version = "1.0";
        // versionInfo[0] is the store version and [1] the changes text. Here 1.0 equals the
        // installed version, so no dialog appears.
        task.versionInfo = new String[]{"1.0", ""};
        task.onPostExecute(null);
        assertNull(ShadowDialog.getLatestDialog());

        // A store page with no version offers nothing either.
        task.versionInfo = new String[]{"", ""};
        task.onPostExecute(null);
        assertNull(ShadowDialog.getLatestDialog());

        // Store version 1.1 is newer than 1.0, so the update dialog shows. Its positive button
        // opens the store page.
        task.versionInfo = new String[]{"1.1", ""};
        task.onPostExecute(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.belvarel.jurassicmap", nextStarted(activity).getDataString());
    }

    @Test
    public void storePageGivesVersionAndChanges() throws Exception {
        String page = "<html><body><div itemprop=\"softwareVersion\"> 2.1 </div>"
                + "<div class=\"recent-change\">New maps</div><div class=\"recent-change\">Fixes</div></body></html>";
        HttpServer server = serve(Map.of("/details", page.getBytes(StandardCharsets.UTF_8)));
        try {
            // The version is trimmed (" 2.1 " becomes "2.1"). Each recent-change text is followed
            // by a newline, giving "New maps\nFixes\n".
            assertArrayEquals(new String[]{"2.1", "New maps\nFixes\n"},
                    MapListActivity.getAppVersionInfo(url(server, "/details")));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it serving.
            server.stop(0);
        }
        server = serve(Map.of("/details", "<html><body><p>Nothing</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        try {
            // A page with neither element yields two empty strings.
            assertArrayEquals(new String[]{"", ""}, MapListActivity.getAppVersionInfo(url(server, "/details")));
        } finally {
            server.stop(0);
        }
    }

    /** Reads its list from JSON, the test's, instead of assets/mansions.json. */
    public static class JsonList extends MapListActivity {
        /**
         * Static, so each test sets it before start(). Every instance of JsonList reads the same
         * value.
         */
        static String json;

        @Override
        public String loadJSONFromAsset(String jsonFile, Context context) {
            return json;
        }
    }

    /**
     * A complete map entry with one %s, which takes the map's name.
     */
    private static final String ENTRY = "{\"name\":\"%s\",\"type\":\"map\",\"icon\":\"ic_dino_park\",\"url_bp\":\"b\","
            + "\"url_rp\":[\"r\"],\"rp_names\":[{\"name\":\"n\",\"color\":\"#000000\"}],\"info_file\":\"f\"}";

    @Test
    public void listNeedsTwoEntriesAndStopsAtAMissingKey() {
        JsonList.json = "[" + String.format(ENTRY, "One") + "]";
        // A single complete entry gives an empty list.
        assertEquals(0, start(JsonList.class).mMapDetails.size());

        JsonList.json = "[" + String.format(ENTRY, "One") + "," + String.format(ENTRY, "Two")
                + ",{\"name\":\"Three\"}," + String.format(ENTRY, "Four") + "]";
        JsonList activity = start(JsonList.class);
        // Loading stops at "Three", which has only a name, so "Four" is never read. That leaves 2
        // maps.
        assertEquals(2, activity.mMapDetails.size());
        assertEquals("Two", ((Maps) activity.mMapDetails.get(1)).getName());
        // The icon name "ic_dino_park" resolves to a non-zero resource id.
        assertTrue(((Maps) activity.mMapDetails.get(0)).getIcon() != 0);
    }
}
