/*
 * Shows one map or add-on entry passed in the launching intent, renders its info page from the
 * app's assets in a WebView, and downloads its files to external storage. A tap on the install
 * button runs through a network check, a check that the target package is installed, a storage
 * permission check and, when loaded, an interstitial ad. The ad's close callback then either
 * resumes the install or launches the package, depending on isGameOpened. Every download reports
 * through LoadingListenerClass, which re-enables the button and offers to launch. The store
 * helpers set flags when the network is missing, and onRestart retries from those flags.
 */
package com.belvarel.jurassicmap.ativities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvarel.jurassicmap.AppController;
import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.adapters.RvAdapter2;
import com.belvarel.jurassicmap.models.InterstitialAdlistener;
import com.belvarel.jurassicmap.models.Maps;
import com.belvarel.jurassicmap.models.dialogRow;
import com.belvarel.jurassicmap.utils.DownloadAddon;
import com.belvarel.jurassicmap.utils.DownloadAddon2;
import com.belvarel.jurassicmap.utils.DownloadMap;
import com.belvarel.jurassicmap.utils.ItemClickSupport;
import com.belvarel.jurassicmap.utils.LoadingListener;
import com.belvarel.jurassicmap.utils.MyWebViewClient;

import java.util.ArrayList;

/**
 * The instance fields below are shared between the click handlers, the dialogs, the download
 * listener and the lifecycle callbacks, all of which run on the main thread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Entry read from the intent extra "Maps". It supplies the download URLs, resource names,
     * entry type and info page name used throughout this class.
     */
    private Maps mdata;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Button mInstallMap, mPlayBtn;
    /**
     * Built once in onCreate and passed to the map download and the resource-pack download, so
     * both report progress through the same dialog.
     */
    private ProgressDialog mProgress;
    private String[] colorNameArray;
    /**
     * Local file names, each taken as the last path segment of a download URL and placed under the
     * external Download folder.
     */
    private String mMapFile, mAddonBFile, mAddonRFile;
    private SharedPreferences mSharedPreferences;
    private MaterialDialog mUpdateDialog;
    private Toolbar toolbar;
    private Context mContext;
    /**
     * Set when the user confirms the launch dialog and cleared by the ad close callback, which
     * uses it to choose between launching the package and installing.
     */
    private boolean isGameOpened = false;
    private WebView webView;
    /**
     * Kept so openApp can tell whether its previous dialog is still showing.
     */
    private AlertDialog mDialog;
    private RecyclerView dialogList;
    private static String TAG2 = "PermissionDemo";
    /**
     * Static, so it is shared by every instance and starts as true. On API 23+ an install is
     * attempted until checkPermissions() or onRequestPermissionsResult sets this flag to false.
     */
    private static boolean isPermissionGranted = true;
    public static final String MARKET_AMAZON_URL = "amzn://apps/android?p=";
    public static final String WEB_AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=";
    /**
     * Cleared when the rating dialog is offered from a back press or left through its cancel
     * button, so the next back press leaves the activity.
     */
    private boolean canShowRdialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // The toolbar title needs the entry, but the lines after the toolbar setup also read mdata
        // directly.
        mdata = getIntent().getParcelableExtra("Maps");
        if (mdata != null)
            initToolBar(mdata.getName());

        // Horizontal style with a maximum of 100, so downloaders report values from 0 to 100.
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMax(100);

        colorNameArray = getResources().getStringArray(R.array.colors);
        mHandler = new Handler();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mMapFile = mdata.getUrl_rp().get(0).substring(mdata.getUrl_rp().get(0).lastIndexOf("/") + 1, mdata.getUrl_rp().get(0).length());
        String url = mdata.getUrl_bp();
        // Same rule for the behavior-pack URL; this name is fixed for the entry, whereas the
        // resource-pack name is chosen per download in installAddon.
        mAddonBFile = url.substring(url.lastIndexOf("/") + 1, url.length());
        mInstallMap = (Button) findViewById(R.id.btn_download);
        // Must come after mdata is read, because the page it loads is named by the entry.
        webviewSetup();
        // Must come after mInstallMap is found, because it attaches the click listener to that
        // button.
        initListeners();
        // Asks for storage access at start, so the static flag reflects the user's answer before
        // the first install tap.
        checkPermissions(this);
    }

    /**
     * Set when a store action fails for lack of network; onRestart retries that action while the
     * flag stays set.
     */
    private boolean moreAppsPressed = false;
    private boolean ratingsPressed = false;
    /**
     * When true, dialogRating shows rating wording and its cancel button only closes the dialog
     * instead of leaving.
     */
    private boolean installPressed;

    /**
     * Chooses the download by entry type. For type "addon" in any letter case, more than one
     * resource URL opens a chooser; a single URL installs index 0. Any other type downloads a map.
     * The single-URL branches check the network and, on API 23+, the permission flag, and request
     * permission instead of downloading when it is false.
     */
    private void installMapAddon() {

        if (mdata.getType().equalsIgnoreCase("addon")) {
            if (mdata.getUrl_rp().size() > 1) {
                // The chooser checks the network itself when an item is picked, so no check is
                // made here.
                dialogResource(this);
            } else {

                if (isNetAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isPermissionGranted)
                            installAddon(0);
                        else
                            checkPermissions(this);
                    }
                    else {
                        installAddon(0);
                    }
                } else {
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }
            }
        } else {
            if (isNetAvailable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionGranted)
                        installMap();
                    else
                        checkPermissions(this);
                }
                else {
                    installMap();
                }
            } else {
                dialogMsg("Turn WiFi ON and Retry", "OK");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive the activity's window.
        if (mUpdateDialog != null && mUpdateDialog.isShowing())
            mUpdateDialog.dismiss();
    }

    /**
     * Downloads the first resource URL to Download/<mMapFile> on external storage, reporting
     * through mProgress and a fresh LoadingListenerClass.
     */
    private void installMap() {

        DownloadMap downloadMap = new DownloadMap();

        downloadMap.downloadMap(mdata.getUrl_rp().get(0), mProgress, new LoadingListenerClass(),
                Environment.getExternalStorageDirectory()
                        .toString() + "/Download/" + mMapFile, 0);
    }

    /**
     * mapId indexes getUrl_rp() and must be below its size. For example, 2 picks the third URL.
     * The behavior pack and the chosen resource pack are then downloaded to the two destinations
     * named by string resources. Both downloads start here, one right after the other; only the
     * resource download is given mProgress.
     */
    private void installAddon(int mapId) {
        String url = mdata.getUrl_rp().get(mapId);
        // Recomputed on every call because the chosen resource URL, and so its file name, can
        // differ each time.
        mAddonRFile = url.substring(url.lastIndexOf("/") + 1, url.length());

        DownloadAddon2 downloadAddon2 = new DownloadAddon2();

        downloadAddon2.downloadAddon(mdata.getUrl_bp(), new LoadingListenerClass(), Environment.getExternalStorageDirectory()
                .toString() + "/Download/" + mAddonBFile, Environment.getExternalStorageDirectory()
                .toString() + getString(R.string.app_file_destinationb), 1);

        DownloadAddon downloadAddon = new DownloadAddon();

        downloadAddon.downloadAddon(url, mProgress, new LoadingListenerClass(),
                Environment.getExternalStorageDirectory()
                        .toString() + "/Download/" + mAddonRFile, Environment.getExternalStorageDirectory()
                        .toString() + getString(R.string.app_file_destinationr), 1);
    }

    private void initListeners() {

        // The listener is handed to AppController, so a single registration here serves every
        // later showInterstitial call from this activity. Closing the ad is what continues the
        // action the tap began.
        AppController.setAdlistener(new InterstitialAdlistener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdClosed() {

                // Cleared first so the next ad close goes back to the install path.
                if (isGameOpened) {
                    isGameOpened = false;
                    Intent i = getPackageManager().
                            getLaunchIntentForPackage("com.mojang.minecraftpe");
                    // getLaunchIntentForPackage returns null when the package is missing or has no
                    // launcher activity; nothing is started then.
                    if (i != null)
                        startActivity(i.addCategory(Intent.CATEGORY_LAUNCHER));
                } else {
                    // The ad was shown in place of an install, so the install runs now that it is
                    // closed.
                    installMapAddon();
                }
            }
        });

        // The checks run in this order: network, installed package, then on API 23+ the permission
        // flag, then ad or install. When an ad is loaded, the install waits for onAdClosed.
        mInstallMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetAvailable()) {
                    if (canAccessMCPE()) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                             if (isPermissionGranted){
                                    if (AppController.isAdLoaded()) {
                                        AppController.showInterstitial();
                                    } else {
                                        installMapAddon();
                                    }
                                } else {
                                    checkPermissions(MainActivity.this);
                                }
                            } else {
                                if (AppController.isAdLoaded()) {
                                    AppController.showInterstitial();
                                } else {
                                    installMapAddon();
                                }
                            }

                    } else {
                        // Passing the install label makes dialogMsg title the error accordingly
                        // and turns its button into a store link.
                        dialogMsg(getString(R.string.app_mcpe_error), getString(R.string.install));
                    }
                } else {
                    dialogMsg(getString(R.string.app_network_error_msg), "OK");
                }
            }
        });
    }


    /**
     * The active network must be both connected and available; no active network gives null and so
     * false.
     */
    public boolean isNetAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when the package is installed and its sourceDir equals its publicSourceDir,
     * compared ignoring case. A missing package throws NameNotFoundException, which is logged and
     * gives false.
     */
    public boolean canAccessMCPE() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo("com.mojang.minecraftpe", 0);
            String prvSource = ai.sourceDir;
            String publicSource = ai.publicSourceDir;

            return prvSource.equalsIgnoreCase(publicSource);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Type 0 names the first resource entry in the message; any other type uses the generic text.
     * While the last launch dialog still shows, a second call shows no other.
     */
    public void openApp(int type) {
        if (mDialog != null && mDialog.isShowing())
            return;
        String msg = null;
        if (type == 0)
            msg = String.format(getString(R.string.d_myapps_message), mdata.getrNames().get(0).getName());
        else
            msg = getString(R.string.d_myapps2_message);

        mDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.d_launch_title))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.d_launch_btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before the ad is shown, so that onAdClosed launches the package
                        // instead of starting an install.
                        isGameOpened = true;

                        if (AppController.isAdLoaded()) {
                            AppController.showInterstitial();
                        } else {
                            try {
                                Intent launchIntent = getPackageManager().
                                        getLaunchIntentForPackage("com.mojang.minecraftpe");
                                if (launchIntent != null)
                                    startActivity(launchIntent.addCategory(Intent.CATEGORY_LAUNCHER));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.d_launch_btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        if (mDialog != null && !mDialog.isShowing())
            mDialog.show();
    }

    /**
     * The button label picks both the title and the action. The install label gives the
     * install-error title and opens the store page. "OK" in any case opens Wi-Fi settings, so
     * every "Turn WiFi ON and Retry" message leads there. Any other label only dismisses.
     */
    public void dialogMsg(String msg, final String button_title) {

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);

        if (button_title.equalsIgnoreCase(getString(R.string.install)))
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        else
            alertDialog.setTitle(getString(R.string.app_error));

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, button_title,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (button_title.equalsIgnoreCase(getString(R.string.install)))
                            installMCPE(true);
                        else if (button_title.equalsIgnoreCase("OK"))
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    public void installMCPE(boolean isForGoogle) {
        if (isNetAvailable()) {
            if (isForGoogle) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.mojang.minecraftpe&hl=en"));
                startStoreIntent(this, intent, "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=en");
            } else {
                openOnAmazonMarket(getApplicationContext(), "com.mojang.minecraftpe");
            }
        } else {
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * Lists every resource name in a one-column RecyclerView. A tap installs the add-on at that
     * position, so getrNames() must be in the same order as getUrl_rp() for the right pack to
     * download.
     */
    public void dialogResource(Context context) {

        final Dialog dialog = new Dialog(context);
        ArrayList<dialogRow> mlist = new ArrayList<>();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the names in order, so list positions match their indexes in the entry.
        for (int i = 0; i < mdata.getrNames().size(); i++) {
            mlist.add(mdata.getrNames().get(i));
        }

        dialogList = (RecyclerView) dialog.findViewById(R.id.dialoglist);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        dialogList.setHasFixedSize(true);
        dialogList.setLayoutManager(staggeredGridLayoutManager);
        RvAdapter2 adapter = new RvAdapter2(mlist, this);
        dialogList.setAdapter(adapter);

        ItemClickSupport.addTo(dialogList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {

                // Blocks repeat taps for 3000 ms. loadingFinished also re-enables the button,
                // whichever comes first.
                mInstallMap.setEnabled(false);
                // Created in the click callback on the main thread, so the delayed re-enable also
                // runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInstallMap.setEnabled(true);
                    }
                }, 3000);

                if (isNetAvailable()) {
                    installAddon(position);
                } else {
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Defaults to the "Need More Maps?" wording. The rate action is attached to the view with id
     * dialogButtonCancel and the cancel action to dialogButtonOK.
     */
    public void dialogRating(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_view);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Need More Maps?");
        TextView descTxt = (TextView) dialog.findViewById(R.id.desc);
        Button rateButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        final Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        if (installPressed) {
            cancelButton.setText(getString(R.string.cancel));
            title.setText("Rate Us");
            descTxt.setText("Please Rate us to download map...!");
        }

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetAvailable()) {
                    dialog.dismiss();
                    // getRatings stores the "rating" preference as false, so canRate stops
                    // offering this dialog.
                    getRatings(true);

                } else {
                    dialog.dismiss();
                    // Marks the rating for onRestart to retry once the user returns, for example
                    // from the Wi-Fi settings this message opens.
                    ratingsPressed = true;
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installPressed) {
                    installPressed = false;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Cleared before calling onBackPressed, so that call skips this dialog and
                    // leaves the activity.
                    canShowRdialog = false;
                    onBackPressed();
                }
            }
        });
        dialog.show();
    }

    /**
     * Retries store actions that failed for lack of network, e.g. after the user comes back from
     * Wi-Fi settings. Each flag is cleared once its store page opens, so the retry repeats only
     * while the network is still missing.
     */
    protected void onRestart() {
        super.onRestart();
        if (ratingsPressed) {
            getRatings(true);
        }
        if (moreAppsPressed) {
            getMoreApps(true);
        }
    }

    public boolean canRate() {
        // Defaults to true, so the rating dialog is offered until getRatings stores false.
        return mSharedPreferences.getBoolean("rating", true);
    }

    public void saveValues(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // apply writes in the background; the in-memory value that canRate reads changes at once.
        editor.putBoolean("rating", value);
        editor.apply();
    }

    /**
     * Takes a View so it can serve as a click handler. The positive button opens the store details
     * page through installMCPE(true).
     */
    public void showGuide(View view) {
        new AlertDialog.Builder(this)
                .setTitle("How to Install")
                .setMessage(R.string.how_to_import)
                .setPositiveButton("Install MCPE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        installMCPE(true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    public void getMoreApps(boolean isForGoogle) {
        if (isNetAvailable()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (isForGoogle) {
                intent.setData(Uri.parse("market://search?q=pub:Sample%20Publisher"));
            } else {
                intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.apps&showAll=1"));
            }
            // Cleared before the intent starts, so onRestart does not repeat a request that
            // already opened.
            moreAppsPressed = false;
            startStoreIntent(this, intent, "https://play.google.com/store/search?q=pub:Sample%20Publisher");
        } else {
            dialogMsg("Turn WiFi ON and Retry", "OK");
            moreAppsPressed = true;
        }
    }

    /**
     * The preference is saved as false before the store opens, so the rating dialog is no longer
     * offered even if the store page is then closed without rating.
     */
    public void getRatings(boolean isForGoogle) {
        if (isNetAvailable()) {
            saveValues(false);
            ratingsPressed = false;
            if (isForGoogle) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));

                startStoreIntent(this, intent, "https://play.google.com/store/apps/details?id=" + getPackageName());
            } else {
                openOnAmazonMarket(getApplicationContext(), getPackageName());
            }
        } else {
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * Starts a store intent, or opens webUrl, the store's web page, when no app handles it.
     */
    public static void startStoreIntent(Context context, Intent intent, String webUrl) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    private static void openOnAmazonMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_AMAZON_URL + packageName));
            // Needed because callers pass the application context, and starting an activity from a
            // non-activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, "Not found!!!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                // Index 1 is storage; index 0 is the location permission asked with it.
                if (grantResults.length != 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Only this static flag changes; the install that asked for permission is not
                    // retried, so the user taps install again.
                    isPermissionGranted = true;

                } else {
                    isPermissionGranted = false;
                    Toast.makeText(this, "Permission is Required to DownloadMap."
                            + "Enable Permission and restart App...!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Returns true only on API 23+ with the permission already granted, and sets the static flag
     * in that case. It returns false while a request is pending and also below API 23, where no
     * runtime request is made. Callers in this class ignore the result; the flag changes later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions(Context context) {

        boolean value = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // True after an earlier denial, so an explanation is shown first and its button
                // sends the same request as the branch below.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Permission to access the SD-CARD is required for this app to Download Map. Please grant permission...!");
                    alertBuilder.setPositiveButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // Location is listed first and storage second, which is why the result
                            // handler reads grantResults[1].
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

                        }
                    });


                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                    value = false;

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                    value = false;
                }

            } else {
                value = true;
                isPermissionGranted = true;
            }
        } else {
            value = false;
        }
        return value;
    }

    /**
     * Enables JavaScript and exposes JsObject to the page as "injectedObject". It points the app
     * cache at the private "cache" directory, turns on database and DOM storage, and then loads
     * the entry's page.
     */
    public void webviewSetup() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsObject(), "injectedObject");

        ProgressBar pb = getProgressBar();
        webSet.setDatabaseEnabled(true);
        String databasePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSet.setAppCachePath(databasePath);
        webSet.setAllowFileAccess(true);
        webSet.setAppCacheEnabled(true);
        webSet.setDomStorageEnabled(true);
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);

        String mapInfoFile = "file:///android_asset/Resources/" + mdata.getInfo_file();
        webView.loadUrl(mapInfoFile);
        // The client receives the page's progress bar and mPlayBtn; mPlayBtn is not assigned in
        // this class.
        webView.setWebViewClient(new MyWebViewClient(this, webView, pb, mPlayBtn));
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Overrides nothing, so the default WebChromeClient handling applies.
     */
    class MyWebChromeClient extends WebChromeClient {

    }

    /**
     * A new instance goes to each download. For an add-on, both downloads report here, and
     * openApp's showing check keeps them to one launch dialog at a time.
     */
    class LoadingListenerClass implements LoadingListener {

        @Override
        public void onFailure() {
            Toast.makeText(getApplicationContext(), "Error. Retry!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void loadingFinished(int type) {
            // Re-enabled on completion, which can come before the 3000 ms timer set in
            // dialogResource.
            mInstallMap.setEnabled(true);
            if (canAccessMCPE())
                openApp(type);

        }
    }

    /**
     * Looks the bar up by id on each call; webviewSetup hands the result to the WebView client.
     */
    public ProgressBar getProgressBar() {
        return ((ProgressBar) this.findViewById(R.id.site_progress));
    }

    /**
     * Its only method visible to page scripts is toString, which returns the name under which it
     * is exposed.
     */
    class JsObject {

        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }
    }

    private Handler mHandler;

    /**
     * The action bar's own title is cleared and the text is set in the toolbar_title view, so the
     * title shows once. The up arrow is handled in onOptionsItemSelected.
     */
    public void initToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closes with the same slide animation as a back press, then falls through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Offered once, as in MapListActivity; its cancel button comes back here to leave.
        if (canRate() && canShowRdialog) {
            // Cleared before the dialog is shown; backing out of the dialog only closes it, and
            // the next back press leaves with the slide animation.
            canShowRdialog = false;
            dialogRating(this);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
