/*
 * Drives MainActivity under Robolectric through the map screen: the page and toolbar, the storage
 * permission, map and add-on installs against a local HTTP server, the pack picker, the offline
 * and missing-game dialogs, failed downloads, the how-to guide and the rating dialog on back.
 * Helpers build a Maps item, open the screen with it as the "Maps" extra, register the game as an
 * installed package, tap Install and wait for the progress dialog to close. Downloads run on real
 * AsyncTask threads, so waits go through TestSupport.waitFor, which idles the main looper between
 * checks; each test's server is stopped afterwards.
 */
package com.belvarel.jurassicmap.ativities;

import static com.belvarel.jurassicmap.TestSupport.serve;
import static com.belvarel.jurassicmap.TestSupport.url;
import static com.belvarel.jurassicmap.TestSupport.waitFor;
import static com.belvarel.jurassicmap.TestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.TestSupport;
import com.belvarel.jurassicmap.models.Maps;
import com.belvarel.jurassicmap.models.dialogRow;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package name of the game: the screen launches it after an install and opens its store page
     * when it is absent.
     */
    private static final String GAME = "com.mojang.minecraftpe";

    private HttpServer server;

    @After
    public void stopServer() {
        // server stays null in tests that download nothing.
        if (server != null) server.stop(0);
    }

    /**
     * Builds a "Dino Park" item of the given type, with bp as the behaviour pack url and rp as the
     * resource pack urls. Each rp url gets a dialogRow named "Pack i", the first coloured #388E3C
     * and the rest #1976D2, so three urls give Pack 0, Pack 1 and Pack 2.
     */
    private static Maps map(String type, String bp, String... rp) {
        ArrayList<dialogRow> names = new ArrayList<>();
        for (int i = 0; i < rp.length; i++) {
            names.add(new dialogRow("Pack " + i, i == 0 ? "#388E3C" : "#1976D2"));
        }
        return new Maps("Dino Park", type, R.drawable.ic_dino_park, bp, new ArrayList<>(Arrays.asList(rp)),
                "dinopark.html", names, null);
    }

    /** Opens the map screen as the map list does, with the storage permission granted or not. */
    private static MainActivity open(Maps map, boolean permission) {
        // The grant must come before the activity is built, because setup runs onCreate, where the
        // screen asks for storage when it lacks it, as
        // storagePermissionIsAskedAndARefusalIsExplained shows.
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Maps", map);
        // setup takes the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The game as Android knows it once installed: a package with a launcher activity. */
    private static void installGame() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = "/data/app/" + GAME + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(pm).installPackage(info);
        // The launcher activity with its MAIN and LAUNCHER filter lets a launch intent for the
        // game resolve; tests that skip installGame get the "Game not installed" dialog instead.
        ComponentName launcher = new ComponentName(GAME, GAME + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Taps Install and waits until the downloads have ended; returns the progress dialog. */
    private static ProgressDialog install(MainActivity activity) {
        activity.findViewById(R.id.btn_download).performClick();
        // Read right after the tap, while the progress dialog is the latest; once the download
        // ends, the latest dialog is the result dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closes in onPostExecute on both success and failure, so this wait always
        // ends; an add-on's behaviour pack has no dialog and may still be downloading.
        waitFor(() -> !progress.isShowing());
        return progress;
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message view of both framework and support AlertDialogs.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageShowsTheMapAndClosesWithTheSlide() {
        MainActivity activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        assertEquals("Dino Park", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The page comes from the app's assets: the item's info_file under Resources.
        assertEquals("file:///android_asset/Resources/dinopark.html", shadowOf(web).getLastLoadedUrl());

        View bar = activity.findViewById(R.id.site_progress);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView loads nothing, so the client's callbacks are called by hand.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());

        // The toolbar's home button both finishes the screen and sets the slide-in animation
        // checked below.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.move_left_in_activity, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void storagePermissionIsAskedAndARefusalIsExplained() {
        MainActivity activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), false);
        // The request need only contain the storage permission; others may be asked with it.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Location granted does not stand for storage.
        for (int location : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            ShadowToast.reset();
            // Storage is listed second here, so the screen must find its result by name rather
            // than take the first grant; in the pass where location is granted the refusal toast
            // must still appear.
            activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{location, PackageManager.PERMISSION_DENIED});
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission is Required"));
        }
    }

    @Test
    public void mapInstallUnpacksTheWorldAndOffersToPlay() throws Exception {
        installGame();
        // The world zip holds a Park folder with level.dat and a db file; both must land under
        // Park in the game's worlds folder, where DownloadMap unpacks.
        server = serve(Map.of("/maps/Park.mcworld", zip("Park/level.dat", "Park/db/000001.ldb")));
        MainActivity activity = open(map("map", "https://files.example/bp.zip", url(server, "/maps/Park.mcworld")), true);
        ProgressDialog progress = install(activity);
        // serve sends Content-Length, so progress is published and the last chunk brings it to
        // 100.
        assertEquals(100, progress.getProgress());
        // The downloaded file is kept under Download with the url's file name.
        assertTrue(storage("Download/Park.mcworld").isFile());
        assertTrue(storage("games/com.mojang/minecraftWorlds/Park/level.dat").isFile());
        assertTrue(storage("games/com.mojang/minecraftWorlds/Park/db/000001.ldb").isFile());

        android.support.v7.app.AlertDialog launch = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The success dialog opens with the first pack's name, Pack 0.
        assertTrue(message(launch).startsWith("Pack 0 is installed"));
        launch.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click queued has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GAME, nextStarted(activity).getComponent().getPackageName());
    }

    @Test
    public void addonInstallPutsBothPacksInPlace() throws Exception {
        installGame();
        // One behaviour pack and one resource pack, each zip with its own top folder, which must
        // appear under behavior_packs and resource_packs.
        server = serve(Map.of("/bp.mcpack", zip("DinoBP/manifest.json"), "/rp.mcpack", zip("DinoRP/manifest.json")));
        MainActivity activity = open(map("addon", url(server, "/bp.mcpack"), url(server, "/rp.mcpack")), true);
        install(activity);
        // The behaviour pack goes through DownloadAddon2 with no progress dialog, so install's
        // wait does not cover it and its file is awaited here.
        waitFor(() -> storage("games/com.mojang/behavior_packs/DinoBP/manifest.json").isFile());
        assertTrue(storage("games/com.mojang/resource_packs/DinoRP/manifest.json").isFile());
        // Install must be usable again once both packs are in place.
        assertTrue(activity.findViewById(R.id.btn_download).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.d_myapps2_message),
                message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void packPickerInstallsThePackTapped() throws Exception {
        installGame();
        server = serve(Map.of("/bp.mcpack", zip("DinoBP/manifest.json"),
                "/classic.mcpack", zip("Classic/manifest.json"), "/real.mcpack", zip("Real/manifest.json")));
        MainActivity activity = open(map("addon", url(server, "/bp.mcpack"),
                url(server, "/classic.mcpack"), url(server, "/real.mcpack")), true);
        // With more than one resource pack, Install shows the pack picker instead of downloading
        // at once.
        activity.findViewById(R.id.btn_download).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.dialoglist);
        // Row 1 is the second pack, so its colour #1976D2 shows as 0xFF1976D2, with full alpha
        // added.
        View row = TestSupport.row(list, 1);
        assertEquals("Pack 1", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(0xFF1976D2, ((ColorDrawable) row.findViewById(R.id.name).getBackground()).getColor());

        // Tapping closes the picker and installs only that pack with the behaviour pack: Real goes
        // in and Classic never appears.
        row.performClick();
        assertFalse(picker.isShowing());
        // Waits for both the pack's file and the Install button, since the button comes back only
        // after the downloads end.
        waitFor(() -> storage("games/com.mojang/resource_packs/Real/manifest.json").isFile()
                && activity.findViewById(R.id.btn_download).isEnabled());
        assertFalse(storage("games/com.mojang/resource_packs/Classic").exists());
        assertTrue(storage("games/com.mojang/behavior_packs/DinoBP/manifest.json").isFile());
    }

    @Test
    public void offlineAndMissingGameOfferTheirFixes() {
        MainActivity activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        // No game is installed here, so Install opens the "Game not installed" dialog, whose
        // neutral button opens the game's store page.
        activity.findViewById(R.id.btn_download).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Game not installed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.mojang.minecraftpe&hl=en", nextStarted(activity).getDataString());

        // A null active network reads as offline; the game is still absent yet the Wi-Fi dialog
        // shows, so the network check comes before the game check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_download).performClick();
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn WiFi ON and Retry", shadowOf(dialog).getMessage().toString());
        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button of the offline dialog opens the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(activity).getAction());
    }

    @Test
    public void failedDownloadsSayRetry() throws Exception {
        installGame();
        // Two failures: /missing.mcworld gets a 404, so the connection's input stream throws;
        // /notazip.mcworld serves HTML, which downloads but unpacks to no entries. Both must give
        // the Retry toast and no support AlertDialog, the kind used for the success dialog.
        server = serve(Map.of("/notazip.mcworld", "<html>gone</html>".getBytes(StandardCharsets.UTF_8)));
        for (String path : new String[]{"/missing.mcworld", "/notazip.mcworld"}) {
            ShadowToast.reset();
            // A new screen per case, so each case's toast and dialogs are its own.
            MainActivity activity = open(map("map", "https://files.example/bp.zip", url(server, path)), true);
            install(activity);
            assertEquals("Error. Retry!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        }
    }

    @Test
    public void howToInstallShowsTheGuideAndTheGameInStore() {
        MainActivity activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        // The guide button is found as the second child of the Install button's parent.
        Button guide = (Button) ((ViewGroup) activity.findViewById(R.id.btn_download).getParent()).getChildAt(1);
        guide.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.how_to_import), message(dialog));
        // The guide's positive button opens the game's store page.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.mojang.minecraftpe&hl=en", nextStarted(activity).getDataString());
    }

    @Test
    public void backOffersTheRatingOnceThenLeaves() {
        MainActivity activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        // The first back shows the rating dialog instead of leaving.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Need More Maps?", ((TextView) rating.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());
        // OK on the rating dialog finishes the screen with the slide animation.
        rating.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.move_left_in_activity, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        activity.onBackPressed();
        // Dismissing the dialog without a choice and pressing back again leaves, so the dialog is
        // offered only once per screen.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Rate tapped offline: the store opens on the first return with network, and only then.
        activity = open(map("map", "https://files.example/bp.zip", "https://files.example/Park.zip"), true);
        // The current network is kept so it can be restored after going offline.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onBackPressed();
        // dialogButtonCancel is the Rate button of this dialog; tapped offline it opens nothing
        // yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the restart opens the app's own store page.
        activity.onRestart();
        assertEquals("market://details?id=com.belvarel.jurassicmap", nextStarted(activity).getDataString());
        // A second restart opens nothing, so the pending store visit is used only once.
        activity.onRestart();
        assertNull(nextStarted(activity));
    }
}
