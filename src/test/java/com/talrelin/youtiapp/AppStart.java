package com.talrelin.youtiapp;

import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start run (not part of the test suite): `mvn -B test -Dtest=AppStart` starts the stand-in,
 * opens MainActivity under Robolectric and prints what its home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlipper banners = activity.findViewById(R.id.guang_core);
        RecyclerView grid = activity.findViewById(R.id.rcyView);
        // getAdapter() is called inside the wait, so the grid's adapter is expected to be set
        // during setup.
        StandIn.waitFor(() -> banners.getChildCount() > 0 && grid.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only on layout, so it is measured and laid out by hand;
        // the 20000-pixel height lets rows far down the list be laid out and printed too.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 20000);
        System.out.println("MainActivity started: home tab shows " + banners.getChildCount() + " banners");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.name_item);
            TextView price = grid.getChildAt(i).findViewById(R.id.price_item);
            TextView price2 = grid.getChildAt(i).findViewById(R.id.price_item2);
            System.out.println("  product: " + name.getText() + "  " + price.getText() + price2.getText());
        }
    }
}
