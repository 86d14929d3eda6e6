/*
 * Checks the Guide, Info and More Apps screens under Robolectric. Each test builds a screen with
 * setup() and reads rows from its RecyclerView through TestSupport.row and the text helper. The
 * Guide screen's adapter also serves sticky headers, so its header ids and header views are
 * checked directly.
 */
package com.belvarel.jurassicmap.ativities;

import static com.belvarel.jurassicmap.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvarel.jurassicmap.R;
import com.belvarel.jurassicmap.adapters.AnimalsHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Returns the string shown in the row's R.id.text view.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void guideShowsEachStepOnceUnderTwoHeaders() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Drains the main looper so posted work, such as the ad reply, has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("How to Install?", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        // The sticky-header decoration is the first decoration added to the list.
        assertTrue(rv.getItemDecorationAt(0) instanceof StickyRecyclerHeadersDecoration);
        AnimalsHeadersAdapter adapter = (AnimalsHeadersAdapter) rv.getAdapter();
        // Five steps in all: the first belongs to the map guide and the other four to the add-on
        // guide.
        assertEquals(5, adapter.getItemCount());

        assertTrue(text(row(rv, 0)).startsWith("1. Click INSTALL MAP"));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.image).getVisibility());
        assertTrue(text(row(rv, 1)).startsWith("1. Click INSTALL Addon"));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.image).getVisibility());

        long[] ids = new long[5];
        for (int i = 0; i < 5; i++) ids[i] = adapter.getHeaderId(i);
        // Header id 0 groups item 0, and id 1 groups items 1 to 4.
        assertEquals("[0, 1, 1, 1, 1]", Arrays.toString(ids));
        StickyRecyclerHeadersAdapter headers = adapter;
        RecyclerView.ViewHolder header = headers.onCreateHeaderViewHolder(rv);
        // Binding the header at position 0 gives the map title, and position 4 gives the add-on
        // title.
        headers.onBindHeaderViewHolder(header, 0);
        assertEquals("Map Guide", ((TextView) header.itemView).getText().toString());
        headers.onBindHeaderViewHolder(header, 4);
        assertEquals("Addon Guide", ((TextView) header.itemView).getText().toString());

        // The ad service answers no ad, so its card stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.card_ad).getVisibility());
        // In the default portrait configuration the steps run top to bottom.
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) rv.getLayoutManager()).getOrientation());
    }

    @Test
    public void guideRunsSidewaysInLandscape() {
        // "+land" adds landscape to the current configuration before the screen is built.
        RuntimeEnvironment.setQualifiers("+land");
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) rv.getLayoutManager()).getOrientation());
    }

    @Test
    public void infoShowsNineItemsTwoOfThemPicturesOnly() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        assertEquals(9, rv.getAdapter().getItemCount());
        assertTrue(text(row(rv, 0)).startsWith("This map features"));
        for (int i = 0; i < 9; i++) {
            // Zero-based items 5 and 6 hide their text and show only the picture.
            boolean pictureOnly = i == 5 || i == 6;
            assertEquals(pictureOnly ? View.GONE : View.VISIBLE, row(rv, i).findViewById(R.id.text).getVisibility());
            assertEquals(View.VISIBLE, row(rv, i).findViewById(R.id.image).getVisibility());
        }
    }

    @Test
    public void moreAppsOpensThePublisherInTheStore() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // During setup the screen starts a store search for the publisher and finishes itself.
        assertEquals("market://search?q=pub:Sample%20Publisher",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
