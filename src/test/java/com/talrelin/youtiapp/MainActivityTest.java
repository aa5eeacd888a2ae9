/*
 * Starts MainActivity under Robolectric against the StandIn server and checks its tab host. It
 * covers the home tab's first load, how fragments are restored on recreate, an avatar reply that
 * lands after destroy, and which fragment each tab button shows. Only the avatar test logs in; the
 * others run with no user. Tests read the fragment manager's list and each fragment's visibility
 * rather than the views inside the fragments.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.fragment.GouWuCheFragment;
import com.talrelin.youtiapp.fragment.MyFragment;
import com.talrelin.youtiapp.fragment.QuanZiFragment;
import com.talrelin.youtiapp.fragment.ShouYe_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void startShowsBannersAndProductsFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlipper banners = activity.findViewById(R.id.guang_core);
        RecyclerView grid = activity.findViewById(R.id.rcyView);
        // Both the five banners and the first ten products must arrive before the grid is laid
        // out.
        StandIn.waitFor(() -> banners.getChildCount() == 5 && grid.getAdapter().getItemCount() == 10);
        // Measure specs of 0 are UNSPECIFIED, and the fixed 1080 by 4000 layout gives the grid
        // room to lay out its first child.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        TextView name = grid.getChildAt(0).findViewById(R.id.name_item);
        assertTrue(name.getText().length() > 0);
    }

    @Test
    public void theHomeTabIsRebuiltWhenTheActivityIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the cart first means the recreated activity has two fragments to restore,
        // home and cart.
        controller.get().findViewById(R.id.main_gouwuche).performClick();
        MainActivity activity = controller.recreate().get();
        RecyclerView grid = activity.findViewById(R.id.rcyView);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // The restored tabs are taken back, not added twice, and only the home tab shows.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void anAvatarReplyAfterTheActivityIsGoneIsDropped() {
        StandIn.login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_my).performClick();
        // The activity is destroyed before StandIn.repliesRun delivers the pending replies. The
        // avatar reply therefore arrives with no live activity and must leave the user's head logo
        // null.
        controller.pause().stop().destroy();
        StandIn.repliesRun();
        assertNull(AppUtil.user.getHeadlogo());
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.main_quanzi, R.id.main_gouwuche, R.id.main_my, R.id.main_shouye};
        Class<?>[] shown = {QuanZiFragment.class, GouWuCheFragment.class, MyFragment.class, ShouYe_Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            StandIn.waitFor(() -> true);
            Fragment visible = null;
            // If several fragments are visible the last one wins; if none is, visible stays null
            // and getClass throws.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible = f;
                }
            }
            assertEquals(shown[i], visible.getClass());
        }
    }
}
