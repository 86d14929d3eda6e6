/*
 * Shows a fixed description of one map as a single-column list. onCreate pairs HTML text fragments
 * with drawable images in nine Maps entries and hands them to RvAdapter. Two entries pass null
 * text so only their image is given, and every entry passes an empty second argument. Pressing
 * back plays a push-up transition.
 */
package com.belvarel.jurassicmap.ativities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.adapters.RvAdapter;
import com.belvarel.jurassicmap.models.Maps;

import java.util.ArrayList;

public class InfoActivity extends AppCompatActivity {


    RecyclerView rv;
    ArrayList<Maps> mMapDetails;
    /**
     * The descriptions are HTML fragments with numeric character references, such as &#8217; for
     * the apostrophe, passed unchanged into the Maps entries.
     */
    String txt1 = "<p>This map features an amazingly modern mansion which lets you live the life of a " +
            "millionaire in Minecraft. All of it is realistically designed and this means that it will " +
            "include custom furniture which doesn&#8217;t have any actual functions except for just looking realistic. " +
            "It&#8217;s a great map if you want to live in a modern house in a survival world or if you just need " +
            "some inspiration for your own creations.</p>" +
            "<p>The mansion is situated in the middle of nowhere in a forest. It was originally submitted " +
            "as an old world but I fixed it up and exported it into an infinite world.</p>";

    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    String txt2 = "<p>It&#8217;s a very large property with a huge lawn.</p>";
    String txt3 = "<p>The interior is very spacious and almost everything is decorated.</p>";
    String txt4 = "<p>The kitchen is probably one of my favorite parts of the house. It just looks very realistic" +
            " and includes some really cool details.</p>";
    String txt5 = "<p>Upstairs you can find multiple bedrooms and bathrooms.</p>";
    String txt6 = "<p>On the other side of the house there is a swimming pool, an outside bar and a nice little garden " +
            "where you can spend your days relaxing.</p>";
    /**
     * The car list is an HTML ul whose items start with a &#9755 reference and are separated by
     * explicit <br/> tags.
     */
    String txt7 = "<p>On the front side of the house you can access a garage and there you will find lots of " +
            "different cars. None of them are possible to drive though. But you could use one of the following car addons" +
            " for that:</p>\n" +
            "<ul>\n" +
            "<li>&#9755 Jeeps Addon</li>" +
            "<br/>" +
            "<li>&#9755 Mine-Cars Add-on</li>" +
            "<br/>" +
            "</ul>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        mMapDetails = new ArrayList<>();
        // List order is the order added here. modern1 through modern9 pair with txt1 through txt7
        // in sequence, except modern6 and modern7, which get null text.
        mMapDetails.add(new Maps(txt1, "", R.drawable.modern1, null, null, null, null, null));
        mMapDetails.add(new Maps(txt2, "", R.drawable.modern2, null, null, null, null, null));
        mMapDetails.add(new Maps(txt3, "", R.drawable.modern3, null, null, null, null, null));
        mMapDetails.add(new Maps(txt4, "", R.drawable.modern4, null, null, null, null, null));
        mMapDetails.add(new Maps(txt5, "", R.drawable.modern5, null, null, null, null, null));
        // Null text here means any code reading an entry's text has to allow for null.
        mMapDetails.add(new Maps(null, "", R.drawable.modern6, null, null, null, null, null));
        mMapDetails.add(new Maps(null, "", R.drawable.modern7, null, null, null, null, null));
        mMapDetails.add(new Maps(txt6, "", R.drawable.modern8, null, null, null, null, null));
        mMapDetails.add(new Maps(txt7, "", R.drawable.modern9, null, null, null, null, null));

        // One span with vertical orientation gives one column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Tells the RecyclerView that its own size does not change when adapter contents change,
        // so it can skip relaying itself out. The list is built once here and this class does not
        // change it afterwards.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(staggeredGridLayoutManager);

        // The adapter receives the list and the activity as its context.
        RvAdapter adapter = new RvAdapter(mMapDetails, InfoActivity.this);
        rv.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden right after super.onBackPressed finishes the activity, so
        // the push-up animations replace the default exit animation.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

}
