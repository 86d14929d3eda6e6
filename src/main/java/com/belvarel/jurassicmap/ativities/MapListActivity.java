/*
 * Loads map entries from a bundled JSON asset, mixes native ads into that list and shows it in a
 * single-column RecyclerView, then opens MainActivity for the tapped map, usually behind an
 * interstitial ad. Control runs in a chain: onCreate calls initList, LoadMapsTask parses the asset
 * into mMapDetails, and its onPostExecute starts loadNativeAd. loadNativeAd requests one ad per
 * callback until the list is covered, then insertAdsInMenuItems and initRecyclerView run. A tap
 * records mPosition, and gotoMapActivity reads it later from the AppController ad-closed callback
 * or from the countdown timer. The activity also runs a drawer menu, a rating prompt gated by the
 * "rating" preference, and a store-page version check.
 */
package com.belvarel.jurassicmap.ativities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.belvarel.jurassicmap.AppController;
import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.adapters.RecyclerViewAdapter;
import com.belvarel.jurassicmap.models.InterstitialAdlistener;
import com.belvarel.jurassicmap.models.Maps;
import com.belvarel.jurassicmap.models.dialogRow;
import com.belvarel.jurassicmap.utils.DividerItemDecoration;
import com.belvarel.jurassicmap.utils.ItemClickSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own drawer clicks through the NavigationView listener, and keeps the state shared by
 * its tasks, timers and dialog callbacks in fields.
 */
public class MapListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    private Toolbar toolbar;
    /**
     * Wait started by startAdLoader for a slow interstitial; it is cancelled in onDestroy so it
     * cannot act on a dead screen.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Index into mMapDetails of the last tapped Maps row, which gotoMapActivity reads; it stays -1
     * until the first tap.
     */
    private int mPosition=-1;

    /**
     * Lets the back-press rating prompt appear at most once per activity instance; both showing it
     * and cancelling it clear the flag.
     */
    private boolean canShowRdialog=true;

    private ProgressDialog mProgressDialog;

    /**
     * True only while the rating dialog was opened by a back press, so that cancelling it carries
     * the back navigation through.
     */
    private boolean backpressed = false;


    private SharedPreferences mSharedPreferences;

    private MaterialDialog mUpdateDialog;



    private Context mContext;

    /**
     * Joined with the package name both for the Amazon store intent and for the non-Google share
     * text.
     */
    public static final String MARKET_AMAZON_URL="amzn://apps/android?p=";

    /**
     * Distance between ad slots. It is both the step of loadNativeAd's counter and, through
     * ITEMS_PER_AD, the step of the insertion index. With adStartIndex 2, ads land at final
     * positions 2, 10 and 18, with seven maps between them.
     */
    public static final int ADS_GAP=8;

    private int ITEMS_PER_AD = ADS_GAP;
    /**
     * The {@link NativeExpressAdView} that the menu will display.
     */
    private NativeExpressAdView mNativeExpressAdView;


    private static final int NATIVE_EXPRESS_AD_HEIGHT = 192;

    /**
     * Ads in the order their load callbacks fired; insertAdsInMenuItems splices them into
     * mMapDetails in that order.
     */
    private List<NativeAd> mNativeAds=new ArrayList<>();

    /**
     * Serves both as the first counter value for loadNativeAd and as the first list position an ad
     * is inserted at.
     */
    private int adStartIndex=2;


    private ProgressBar mProgressBar;


    /**
     * Static, so each onCreate replaces whatever view an earlier instance stored here.
     */
    static RecyclerView rv;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    /**
     * Holds both Maps and NativeAd objects. LoadMapsTask fills it off the main thread, ads are
     * inserted afterwards, and the adapter and click handler index the combined list.
     */
    ArrayList<Object> mMapDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolBar and the findViewById calls below, all of which
        // look up views in it.
        setContentView(R.layout.activity_map_list);

        initToolBar(getString(R.string.app_name));

        // Shown while a tap waits for an interstitial. It is non-cancelable so the user cannot
        // leave it open while the timer decides, and only startAdLoader's timer dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);

        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));



        mContext=this;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Closing an interstitial is the path to the map screen. The callback goes through
        // gotoMapActivity using the mPosition set by the tap. onRestart registers it again so this
        // screen's handler is in place on return.
        AppController.setAdlistener(new InterstitialAdlistener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                gotoMapActivity();
            }
        });



         // rv must be assigned before initList, which hides it while loading.
         rv=(RecyclerView) findViewById(R.id.rv);


        initList();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle needs the toolbar field that initToolBar set above.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs the store version check in the background. Its result only surfaces as a dialog if
        // this window has focus when it finishes.
        new RetrieveVersionTask().execute("");



    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer absorbs the back press. Otherwise, while "rating" is still true, the
        // first back press shows the rating dialog and later ones exit. For example, back → dialog
        // → Cancel calls onBackPressed again, finds canShowRdialog false and finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (canRate()) {
                if (canShowRdialog) {
                    canShowRdialog = false;
                    backpressed = true;

                    dialogRating(this, "Need More Maps?",
                            "Please Rate us to download more Maps and Add-ons...!");

                } else super.onBackPressed();
            } else super.onBackPressed();
        }
    }


    /**
     * Builds a plain Dialog from rating_view. The view with id dialogButtonCancel acts as the rate
     * button, and dialogButtonOK acts as cancel with its text replaced by the cancel string.
     */
    public void dialogRating(Context context, String titleTxt, String description) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_view);
        TextView title = (TextView)dialog.findViewById(R.id.title);
        TextView descTxt = (TextView)dialog.findViewById(R.id.desc);
        Button rateButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        cancelButton.setText(getString(R.string.cancel));
        title.setText(titleTxt);
        descTxt.setText(description);
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Rating needs a network. getRatings checks it again and clears the "rating"
                // preference before opening the store.
                if(isNetAvailable()){

                    dialog.dismiss();
                    getRatings(true);
                }else {
                    dialog.dismiss();

                    dialogMsg("Turn WiFi ON and Retry","OK");
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the flag here too means a later back press exits instead of showing the
                // prompt again.
                canShowRdialog=false;

                // backpressed is set only while the dialog comes from a back press; the position-3
                // dialog clears it.
                if(backpressed) onBackPressed();


            }
        });
        dialog.show();


    }


    public void dialogMsg(String msg,final String button_title){




        // The title depends on whether the button label matches the install string, so the same
        // helper serves two kinds of error.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Set the Alert Dialog Message
        alertDialog.setMessage(msg);
        // Set Alert Title
        if(button_title.equalsIgnoreCase(getString(R.string.install)))
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        else
            alertDialog.setTitle(getString(R.string.app_error));

        // The "OK" button opens the WiFi settings
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an "OK" label (any case) opens WiFi settings; any other label just
                // dismisses.
                if(button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                }
                dialog.dismiss();

            }
        });

        alertDialog.show();
    }




    public boolean isNetAvailable() {
        // Reports true only when an active network exists and is both connected and available;
        // reachability of any server is not tested.
        ConnectivityManager conMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }


    public void getRatings(boolean isForGoogle) {
        if (isNetAvailable()) {
            // The "rating" flag is set to false before the store opens, whether or not the user
            // rates. From then on canRate is false, which ends the back-press prompt and the
            // position-3 lock.
            saveValues(false);
            if (isForGoogle) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                // Passes both the market: intent and the web store URL to
                // MainActivity.startStoreIntent.
                MainActivity.startStoreIntent(this, intent,
                        "https://play.google.com/store/apps/details?id=" + appPackageName);
            }else {

                openOnAmazonMarket(getApplicationContext(), getPackageName());
            }
        } else
            dialogMsg("Turn WiFi ON and Retry","OK");
    }

    /**
     * The activity is started from the application context passed in, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed. A missing handler for the amzn scheme is shown as a toast.
     */
    private static void openOnAmazonMarket(Context context, String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_AMAZON_URL + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context,"Not found!!!",Toast.LENGTH_LONG).show();
        }
    }

    public boolean canRate() {
        // A missing key reads as true, so a fresh install can still be asked to rate.
        return mSharedPreferences.getBoolean("rating", true);
    }



    public void saveValues(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("rating", value);
        editor.apply();
    }





    /**
     * Reads a whole asset as UTF-8 text into one buffer, sized from available() and filled by a
     * single read. It returns null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String jsonFile ,Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonFile);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still makes the options menu displayable.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

         // Guide and More Apps slide in with the same animation pair used for the map screen; Rate
         // and Share reuse the Google-store paths of getRatings and share.
         if (id == R.id.nav_guide) {

            startActivity(new Intent(this,GuideActivity.class));
            overridePendingTransition(R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity);

        } else if (id == R.id.nav_more_apps) {
             startActivity(new Intent(this,MoreAppsActivity.class));
             overridePendingTransition(R.anim.move_right_in_activity,
                     R.anim.move_left_out_activity);

         } else if (id == R.id.nav_rate) {
             getRatings(true);

         } else if (id == R.id.nav_share) {
             share(getPackageName(),true);

         }

        // The drawer is closed for every item, including ids not matched above.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void share(String packageName,boolean isForGoogle){

        // Sends only text, yet it still requires a network and otherwise shows the WiFi dialog.
        if(isNetAvailable()){

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            if(isForGoogle) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + packageName);
            }else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: "+MARKET_AMAZON_URL + packageName);
            }

            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }else
            dialogMsg("Turn WiFi ON and Retry","OK");

    }


    /**
     * The support action bar title is blanked so that the custom toolbar_title view, drawn with a
     * shadow, is the only title shown. The NavigationView's first child is taken as its menu list,
     * and that list gets divider lines. This must run after setContentView.
     */
    public void initToolBar(String title){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");


        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(title);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setShadowLayer(8, -2, -2, Color.BLACK);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        navMenuView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }


    /**
     * Returns the AdSize.
     */
    public AdSize getAdSize(Context context, int height) {
        // Determine the screen width (less decorations) to use for the ad width.
        // If no height is given, the ad is square.
        int adWidth = (int) (context.getResources().getDisplayMetrics().widthPixels/context.getResources().getDisplayMetrics().density - 8);


        // Width is screen width in dp minus 8, so 1080 px at density 3 gives 360 − 8 = 352. A
        // height of 0 then yields a square 352×352 ad.
        if (height == 0) height = adWidth;

        return new AdSize(adWidth, height);
    }

    /**
     * Called when leaving the activity.
     */
    @Override
    public void onPause() {
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.destroy();
        }
        // A running ad wait must not dismiss or navigate from a destroyed screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart(){
        // Registers the ad-closed callback again so that returning to this screen restores
        // navigation to the tapped map.
        super.onRestart();

        AppController.setAdlistener(new InterstitialAdlistener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                gotoMapActivity();
            }
        });
    }

    /** This method goto map activity
     *
     */

    private void gotoMapActivity(){
        // The selected map goes both into AppController and into the "Maps" extra. The cast relies
        // on the click handler setting mPosition only for Maps rows.
        if (mMapDetails.size()>mPosition) {
            AppController.setData((Maps) mMapDetails.get(mPosition));
            Intent intent = new Intent(MapListActivity.this, MainActivity.class);
            intent.putExtra("Maps", (Maps) mMapDetails.get(mPosition));
            startActivity(intent);
            overridePendingTransition(R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity);
        }else
            Toast.makeText(MapListActivity.this,"Error! Retry...!",Toast.LENGTH_LONG).show();
    }


    /**
     * Fetches the store listing off the main thread, then compares its version text with the
     * installed versionName on the main thread.
     */
    class RetrieveVersionTask extends AsyncTask<String, Void, String> {

        private Exception exception;
        String version;
        String[] versionInfo;
        String[] versionSplits,versionInfoSplits;

        @Override
        protected String doInBackground(String... urls) {


            try {
                // The network fetch and HTML parse happen here because doInBackground runs off the
                // main thread.
                versionInfo=getAppVersionInfo(
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;

                versionSplits=version.split("\\.");

                // If getAppVersionInfo returned null, this line throws a NullPointerException,
                // which is caught below. versionInfo stays null, and onPostExecute then shows
                // nothing.
                versionInfoSplits=versionInfo[0].split("\\.");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }catch (NullPointerException npe){
                npe.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Any case-insensitive difference between the installed versionName and a non-empty
            // store string triggers the dialog, not only a newer store version.
            if(versionInfo!=null && version!=null && versionInfo.length>=1 &&
                    !versionInfo[0].isEmpty() && !version.equalsIgnoreCase(versionInfo[0])) {

                try {
                    mUpdateDialog=new MaterialDialog.Builder(mContext)

                            .content(R.string.new_version_exist)
                            .positiveColorRes(R.color.colorAccent)
                            .positiveText(getString(R.string.update))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    MainActivity.startStoreIntent(mContext,
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id="+getPackageName())),
                                            "https://play.google.com/store/apps/details?id=" +getPackageName());

                                    dialog.dismiss();
                                }
                            })
                            .negativeColorRes(R.color.slate_two)
                            .negativeText(getString(R.string.later))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })

                            .build();

                    // mContext is this activity, so the cast holds. The focus check keeps the
                    // dialog from appearing while another window covers the screen.
                    if(mUpdateDialog!=null && ((Activity) mContext).hasWindowFocus())
                        mUpdateDialog.show();
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }




     /**
      * Downloads the page at playUrl and cleans it with HtmlCleaner. Each element whose class is
      * recent-change adds its trimmed first child text plus a newline to whatsNew. The version is
      * the trimmed first child of the first softwareVersion element, or "" when there is none,
      * which onPostExecute treats as no update. The method returns {version, whatsNew}, or null on
      * an IO or XPath failure.
      */
     public static String[] getAppVersionInfo(String playUrl) {
        HtmlCleaner cleaner = new HtmlCleaner();
        CleanerProperties props = cleaner.getProperties();
        props.setAllowHtmlInsideAttributes(true);
        props.setAllowMultiWordAttributes(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);

        // The reader, and with it the connection's stream, is closed on every path.
        try (InputStreamReader in = new InputStreamReader(new URL(
                    playUrl).openConnection().getInputStream())) {


            TagNode node = cleaner
                    .clean(in);

            // The XPath matches on an exact class attribute value.
            Object[] new_nodes = node.evaluateXPath("//*[@class='recent-change']") ;
            Object[] version_nodes = node.evaluateXPath("//*[@itemprop='softwareVersion']");



            String version="";
            String whatsNew = "";

            for(Object new_node:new_nodes){
                whatsNew+=((TagNode)new_node).getAllChildren().get(0)
                        .toString().trim()+"\n";
            }


            if (version_nodes.length > 0) {
                version = ((TagNode) version_nodes[0]).getAllChildren().get(0).toString().trim();
            }

            return new String[] { version, whatsNew };
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (XPatherException xPatherException) {
            xPatherException.printStackTrace();
        }


        return null;
    }





    public void initList(){




        // The list is rebuilt from scratch and stays hidden behind the progress bar until
        // initRecyclerView runs at the end of the ad-loading chain.
        mMapDetails = new ArrayList<Object>();
        rv.setVisibility(View.INVISIBLE);

        mProgressBar=(ProgressBar)findViewById(R.id.progressBar1);
        mProgressBar.setVisibility(View.VISIBLE);

        // Starts the chain LoadMapsTask → loadNativeAd → insertAdsInMenuItems → initRecyclerView.
        new LoadMapsTask().execute("mansions.json");



    }

    public void initRecyclerView(){

        mProgressBar.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);

        // A staggered grid with one span gives a single vertical column.
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets the same mixed list of maps and ads that the click handler indexes.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, mMapDetails);
        rv.setAdapter(adapter);


        // Initialise the click event listener
        ItemClickSupport.addTo(rv).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {




                // Taps on ad rows are ignored.
                if(mMapDetails.get(position) instanceof Maps) {
                    mPosition = position;

                    // Position counts ad rows too. With an ad at index 2 the list is [map, map,
                    // ad, map, …], so position 3 is the third map; with no ads it is the fourth.
                    // The lock applies only while AppController.value is 1 and rating has not
                    // happened. backpressed is cleared so that Cancel does not trigger a back
                    // press.
                    if (mPosition == 3 && AppController.value == 1 && canRate()) {
                        backpressed = false;
                        dialogRating(MapListActivity.this,
                                "Unlock " + getString(R.string.type) + "?",
                                "Please Rate this App to unlock this " + getString(R.string.type) + "...!");
                    } else {

                        // A ready interstitial is shown, and its close callback opens the map.
                        // Otherwise a load is requested only when AppController reports the IDL
                        // state, and the timer waits for it.
                        if (AppController.isAdLoaded()) {
                            AppController.showInterstitial();
                        } else {

                            if (AppController.mAdState == AppController.AdState.IDL) {
                                AppController.loadInterStitial();
                            }
                            mProgressDialog.show();
                            startAdLoader();
                        }
                    }
                }



            }
        });

    }




    public void startAdLoader() {

        // Polls about every 2.5 s and gives up after about 5 s. The extra 10 ms keeps the total
        // just above two intervals.
        mCountDownTimer = new CountDownTimer(5000+10, 2500) {

            public void onTick(long millisUntilFinished) {

                if (AppController.isAdLoaded()) {
                    // Cancelling stops onFinish from also running, which would show the ad again
                    // or navigate a second time.
                    mCountDownTimer.cancel();

                    AppController.showInterstitial();
                    mProgressDialog.dismiss();

                }

            }
            public void onFinish() {

                mProgressDialog.dismiss();

                if (AppController.isAdLoaded()) {
                    mCountDownTimer.cancel();
                    AppController.showInterstitial();
                } else {
                    // With no ad after the wait, the map opens directly, so a failed ad never
                    // blocks navigation.
                    gotoMapActivity();
                }


            }
        }.start();
    }


    /**
     * Loads as many Native ads as this RecycleView can show, starting adLoadCount.
     */
    private void loadNativeAd(final int adLoadCount) {
        // The counter starts at adStartIndex and grows by ADS_GAP on every callback, success or
        // failure. Requests run one at a time, each issued from the previous callback. For 20 maps
        // the counter goes 2, 10, 18, giving three requests, and at 26 it stops. With 2 or fewer
        // maps no request is made and the list shows at once.
        if (adLoadCount >= mMapDetails.size()) {
            insertAdsInMenuItems();
            // Initialise the recycler view

            initRecyclerView();


            return;
        }

        AdLoader.Builder builder =
                new AdLoader.Builder(this, getString(R.string.admob_native_advanced_ads));
        AdLoader adLoader =
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // A NativeAppInstallAd be loaded!
                            /* Add the loaded ad to a list of loaded ads. */
                        mNativeAds.add(ad);
                        loadNativeAd(adLoadCount + ADS_GAP);

                    }
                })
                        .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                            @Override
                            public void onContentAdLoaded(NativeContentAd ad) {
                                // A NativeContentAd has loaded!
                            /* Add the loaded ad to a list of loaded ads. */
                                mNativeAds.add(ad);
                                loadNativeAd(adLoadCount + ADS_GAP);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MapListActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                                // A failed ad still advances the counter, so the chain moves on
                                // instead of retrying the same slot.
                                loadNativeAd(adLoadCount + ADS_GAP);
                            }
                        })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inserts the native ads into the RecycleView's items list.
     */
    private void insertAdsInMenuItems() {
        // With no loaded ads the map list is shown unchanged.
        if (mNativeAds.size() <= 0) {
            return;
        }

        int index = adStartIndex;
        for (NativeAd ad : mNativeAds) {
            // Each insertion shifts later items, and the size grows with it. For 20 maps, index 2
            // is inserted (size 21), then 10 (size 22), then 18. Ads whose index passes the end
            // are dropped.
            if (index < mMapDetails.size()) {
                mMapDetails.add(index, ad);
                index = index + ITEMS_PER_AD;
            } else {
                break;
            }
        }
    }


    class LoadMapsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... files) {

            try {
                JSONObject obj ;

                // Each entry needs name, type, icon, url_bp, info_file, a url_rp string array and
                // an rp_names array of {name, color} objects. A missing key throws JSONException,
                // which stops parsing but keeps the maps already added.
                JSONArray mapEntries=new JSONArray(loadJSONFromAsset(files[0],MapListActivity.this));
                JSONArray jsonArray ;

                // Only arrays with more than one entry are read; a single-entry file leaves the
                // list empty.
                if(mapEntries.length()>1) {

                    for (int i = 0; i < mapEntries.length(); i++) {
                        obj = mapEntries.getJSONObject(i);

                        /**
                         * This for url_rp's
                         */

                        ArrayList<String> urls_rp = new ArrayList<>();
                        jsonArray = obj.getJSONArray("url_rp");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            urls_rp.add(jsonArray.getString(j));
                        }


                        /**
                         * This for rp_names
                         */

                        jsonArray = obj.getJSONArray("rp_names");
                        ArrayList<dialogRow> rp_names = new ArrayList<>();

                        for (int j = 0; j < jsonArray.length(); j++) {
                            rp_names.add(new dialogRow(jsonArray.getJSONObject(j).getString("name"),
                                    jsonArray.getJSONObject(j).getString("color")));
                        }


                        // The icon name is resolved to a drawable resource id, and getIdentifier
                        // gives 0 when no such drawable exists.
                        Maps map=new Maps(obj.getString("name"),
                                obj.getString("type"),
                                getResources().getIdentifier(obj.getString("icon"),"drawable", getPackageName()),
                                obj.getString("url_bp"),
                                urls_rp,
                                obj.getString("info_file"),
                                rp_names, null);

                        mMapDetails.add(map);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);

        }

        @Override
        protected void onPostExecute(String unused) {

            // Runs on the main thread after parsing. It starts the ad chain, which ends by showing
            // the list.
            loadNativeAd(adStartIndex);

        }
    }

}
