package com.belvarel.jurassicmap;

import static com.belvarel.jurassicmap.TestSupport.row;
import static com.belvarel.jurassicmap.TestSupport.waitFor;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvarel.jurassicmap.ativities.MapListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (the application from the manifest, then the launcher screen),
 * waits until the map list has loaded and prints what the screen shows. Not part of the test
 * run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        MapListActivity activity = Robolectric.buildActivity(MapListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) row(list, i).findViewById(R.id.name)).getText());
        }
    }
}
