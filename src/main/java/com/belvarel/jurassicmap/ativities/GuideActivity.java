/*
 * Shows installation steps as a list. onCreate builds five Maps entries from fixed HTML fragments,
 * one under the "Map" label and four under "Addon", and hands them to AnimalsHeadersAdapter with a
 * sticky-header decoration. The list runs vertically in portrait and horizontally otherwise. The
 * activity also sets up a toolbar with a custom title and an up arrow, and loads a native express
 * ad whose card is made visible once an ad arrives. Leaving through the up arrow or the back key
 * each plays its own pair of transition animations.
 */
package com.belvarel.jurassicmap.ativities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.adapters.AnimalsHeadersAdapter;
import com.belvarel.jurassicmap.models.Maps;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {
    RecyclerView rv;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    ArrayList<Maps> mMapDetails;
    private Toolbar toolbar;
    String keyWord = " Guide";

    private static final String MAP_URL = "https://files.example/maps/modernhouse/ModernHouse.zip";

    /**
     * Takes the text between the last slash and the last dot of MAP_URL, so a path ending in
     * "/ModernHouse.zip" yields "ModernHouse".
     */
    String mapName = MAP_URL.substring(MAP_URL.lastIndexOf("/") + 1, MAP_URL.lastIndexOf("."));


    /**
     * Each step is an HTML fragment with its number written into the text, so reordering or
     * inserting steps means renumbering them by hand.
     */
    String txtMap1 = "<p><strong>1. </strong>" + "Click <b> INSTALL MAP </b>.</p>";
    String txtMap2 = "<p><strong>2. </strong>" + " After Completion, Сlick <b> Play Game</b>. OR Open MCPE</p>";
    String txtMap3 = "<p><strong>3. </strong>" + "You will see a new World in Wolrds tab. </p>";
    String txtMap4 = "<p><strong>4. </strong>" + "Select newly created world and enjoy...</p>";

    /**
     * The add-on steps have their own numbering, starting again at 1.
     */
    String txt1 = "<p><strong>1. </strong>" + "Click <b> INSTALL Addon </b>.</p>";
    String txt3 = "<p><strong>2. </strong>" + " Сlick <b> Play Game</b>. OR Open MCPE</p>";
    String txt4 = "<strong>3. </strong>" + "Suppose if we are applying <b>\"Furniture Chairs Addon \"</b>, then Create a new world or edit an existing world. In this case, we&#8217;ll create a new world.</p>";
    String txt5 = "<p><strong>4. </strong>" + " Select all the game options you want and then scroll down in the left sidebar and tap on <em>Resource Packs </em>and apply the <em>Furniture Chairs Addon </em>. If Addon is not showing in <em>Resource Packs </em>then go to next Step</p>";
    String txt6 = "<p><strong>5. </strong>" + "Then tap on <em>Behavior Packs</em> in the sidebar and apply the <em>Furniture Chairs Addon</em> there as well.</p>";
    String txt7 = "<p><strong>6. </strong>" + "Open the world. The add-on features obviously depends on which you installed but in this case it added a few different chairs to the game.</p>";
    String txt8 = "<p><strong>7. </strong>" + ".If you like it, see our other Best <b>MCPE Addons and Maps</b> :-).</p>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);


        initToolBar("How to Install?");

        mMapDetails = new ArrayList<>();
        // The four map steps are joined into one entry with 0 as its drawable id, under the "Map"
        // label.
        mMapDetails.add(new Maps(txtMap1 +"\n"+ txtMap2 +"\n"+ txtMap3 +"\n"+ txtMap4, "Map", 0, null, null, null, null, null));

        // The add-on steps are split over four entries so three of them can each carry their own
        // drawable; the last one passes 0, like the map entry.
        mMapDetails.add(new Maps(txt1 + txt3 + txt4, "Addon", R.drawable.sss1, null, null, null, null, null));
        mMapDetails.add(new Maps(txt5, "Addon", R.drawable.sss2, null, null, null, null, null));
        mMapDetails.add(new Maps(txt6, "Addon", R.drawable.sss3, null, null, null, null, null));
        mMapDetails.add(new Maps(txt7 + txt8, "Addon", 0, null, null, null, null, null));

        rv = (RecyclerView) findViewById(R.id.rv);

        final AnimalsHeadersAdapter adapter = new AnimalsHeadersAdapter(mMapDetails, this, keyWord);
        adapter.addAll(mMapDetails);

        // Portrait gives a vertical list; landscape or any other configuration value gives a
        // horizontal one.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, orientation, false);

        rv.setLayoutManager(layoutManager);
        // The decoration is built from the same adapter instance that is set on the RecyclerView,
        // so headers and rows come from one data set.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rv.addItemDecoration(headersDecor);
        rv.setAdapter(adapter);

        // Called after setContentView, because it looks up the ad views in the inflated layout.
        initNativeAd();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything leaves the options menu with no items; the up
        // arrow set in initToolBar is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow sends android.R.id.home. overridePendingTransition runs right after finish,
        // so the left/right slide replaces the default exit animation. The item is still passed to
        // the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The layout's toolbar becomes the action bar, and its built-in title is blanked so only the
     * toolbar_title TextView shows text. setSupportActionBar must come first, since
     * getSupportActionBar reads the bar it installs.
     */
    public void initToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back handling in the superclass, so the push-up pair is used here instead
        // of the slide pair used by the up arrow.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private int getLayoutManagerOrientation(int activityOrientation) {
        return (activityOrientation == Configuration.ORIENTATION_PORTRAIT) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;

    }


    private NativeExpressAdView mNativeExpressAdView;


    public void initNativeAd() {



        // Requires an adView in activity_guide; the video options make any video ad start muted.
        mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        mNativeExpressAdView.setVideoOptions(videoOptions);

        // Kept in a field because onAdLoaded reads it later to check for video content; it is
        // assigned before the request is sent.
        mVideoController = mNativeExpressAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mNativeExpressAdView.loadAd(adRequest);
        mNativeExpressAdView.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                // The ad card is shown only here, on a successful load, and the log records
                // whether the ad carries video; a failed load only calls the superclass.
                findViewById(R.id.card_ad).setVisibility(View.VISIBLE);
                if (mVideoController.hasVideoContent()) {
                    Log.d(LOG_TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(LOG_TAG, "Received an ad that does not contain a video asset.");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

        });
    }

    private VideoController mVideoController;
    private String LOG_TAG = "Native";


    /**
     * Converts the screen width from pixels to dp and subtracts 8 dp of padding unless height is
     * 60. For example, 1080 px at density 3.0 is 360 dp. With height 0, the width becomes 352 and
     * the height 352 × 0.3666… ≈ 129.07, truncated to 129, giving AdSize(352, 129). With height 60
     * the result is AdSize(360, 60). Fractional widths are truncated by the int cast.
     */
    public AdSize getAdSize(Context context, int height) {
        float paddings;

        if (height == 60) {
            paddings = 0f;
        } else {
            paddings = 4 * 2f;
        }

        float
                outMetricsWidth = context.getResources().getDisplayMetrics().widthPixels /
                        context.getResources().getDisplayMetrics().density - paddings;
        // A height of 0 means the height is derived from the width
        if (height == 0) {
            height = (int) (outMetricsWidth * 0.3666666666666667f);
        }
        return new AdSize((int) outMetricsWidth, height);
    }
}
