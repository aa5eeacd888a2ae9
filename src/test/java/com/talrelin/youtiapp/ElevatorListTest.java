/*
 * Starts DianTiListActivity without a login, with the type, sousuo and leibie extras. The tests
 * check how the list lays out the elevators the server returns: two cards per row by default, and
 * one per row after the mode toggle. They also cover the search button, detail requests that fail,
 * the sort and filter popups, and Enter in the search box, which needs a login before it opens
 * ShangPinList. gridCard() maps a list position onto the row layouts of xianshizhongxin. Several
 * waits check the third card's name, because a row can exist before its names are filled in.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.view.DianTiDetailsActivity;
import com.talrelin.youtiapp.view.DianTiListActivity;
import com.talrelin.youtiapp.view.ShangPinList;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The elevator list, started by Intent as its code reads it (type, sousuo = the elevator type, leibie). */
@RunWith(RobolectricTestRunner.class)
public class ElevatorListTest {
    /**
     * Rebuilt for each test, so every test starts from a freshly created list.
     */
    private DianTiListActivity activity;
    /**
     * In grid mode the children of xianshizhongxin are rows of two cards; in single mode each
     * child is one card.
     */
    private LinearLayout cards;

    @Before
    public void setUp() throws Exception {
        // There is no login here. Only the Enter test logs in, partway through, so it can check
        // the refusal first.
        StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianTiListActivity.class)
                .putExtra("type", 0).putExtra("sousuo", "乘客电梯").putExtra("leibie", "");
        activity = Robolectric.buildActivity(DianTiListActivity.class, intent).setup().get();
        cards = activity.findViewById(R.id.xianshizhongxin);
    }

    /** The card at a list position: row position / 2, column position % 2 in the two-per-row mode. */
    private View gridCard(int position) {
        // Worked example: position 2 is row 1, column 0, and position 1 is row 0, column 1. Three
        // elevators therefore fill two rows, and the second row holds one card.
        return ((LinearLayout) cards.getChildAt(position / 2)).getChildAt(position % 2);
    }

    private PopupWindow popup() {
        // Returns the popup Robolectric last recorded for the application; it is fetched again
        // after every reopen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void listShowsOneSlotPerElevatorWithPricesAndCouponsAndOpensTheDetail() {
        // Three conditions: rows exist, the third card's name is set, and the first card's coupon
        // badge is shown. Together they ensure every later assertion reads loaded data.
        StandIn.waitFor(() -> cards.getChildCount() > 0 && StandIn.text(gridCard(2), R.id.sname1).length() > 0
                && gridCard(0).findViewById(R.id.youhuijuan).getVisibility() == View.VISIBLE);
        assertEquals(2, cards.getChildCount());
        assertEquals("三菱乘客电梯LEHY", StandIn.text(gridCard(0), R.id.sname1));
        assertEquals("158000", StandIn.text(gridCard(0), R.id.SJIAGE1));
        assertEquals(".00", StandIn.text(gridCard(0), R.id.SJIAGE2));
        assertEquals("132000", StandIn.text(gridCard(1), R.id.SJIAGE1));
        assertTrue(StandIn.text(gridCard(0), R.id.desc1).contains("5000"));
        assertEquals("三菱观光电梯", StandIn.text(gridCard(2), R.id.sname1));
        // The third elevator has no coupon, so its badge is GONE rather than just hidden.
        assertEquals(View.GONE, gridCard(2).findViewById(R.id.youhuijuan).getVisibility());
        // The whole list came in one reply: reaching the bottom adds no second copy.
        ScrollView scroll = activity.findViewById(R.id.scllZhongxin);
        // Scrolls to the bottom: the content height minus the viewport height is the largest
        // scroll offset.
        scroll.scrollTo(0, cards.getHeight() - scroll.getHeight());
        // Waits for the loading dialog to close. The dialog must already exist here, or
        // getLatestDialog() would return null.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, cards.getChildCount());

        // Cards 0 and 1 both carry SHOPID S002, so SNAME is what tells the two apart.
        gridCard(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DianTiDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S002", next.getStringExtra("SHOPID"));
        assertEquals("通力乘客电梯", next.getStringExtra("SNAME"));
    }

    @Test
    public void searchButtonRebuildsTheListForTheQueryAndAnEmptyOneEndsTheWait() {
        // The full default list is loaded first, so the search result cannot be mistaken for the
        // initial load.
        StandIn.waitFor(() -> cards.getChildCount() == 2 && StandIn.text(gridCard(2), R.id.sname1).length() > 0);
        EditText search = activity.findViewById(R.id.sousuo);
        search.setText("载货电梯");
        // The query replaces the list: one matching elevator gives one row holding one card.
        activity.findViewById(R.id.sousuoing).performClick();
        StandIn.waitFor(() -> cards.getChildCount() == 1 && StandIn.text(gridCard(0), R.id.sname1).length() > 0);
        assertEquals("奥的斯载货电梯", StandIn.text(gridCard(0), R.id.sname1));

        search.setText("观景电梯");
        activity.findViewById(R.id.sousuoing).performClick();
        // No elevator matches this query. The loading dialog must still close, and the list must
        // end with no rows.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void elevatorsWhoseDetailsCannotBeFetchedEndTheWait() throws Exception {
        StandIn.repliesRun();
        // The second list is built from the same intent but only created, not started or resumed.
        DianTiListActivity list = Robolectric.buildActivity(DianTiListActivity.class, activity.getIntent()).create().get();
        // The list's reply is in; the detail requests that it sends find no server.
        while (StandIn.requestOnItsWay()) {
            Thread.sleep(10);
        }
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so the detail requests sent afterwards fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetControl.port = closed.getLocalPort();
        }
        // Even with those failures the dialog must close, and the two rows from the list reply
        // must stay.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.xianshizhongxin)).getChildCount());
    }

    @Test
    public void toggleRebuildsTheListAsSingleColumnCards() {
        StandIn.waitFor(() -> cards.getChildCount() > 0 && StandIn.text(gridCard(2), R.id.sname1).length() > 0);
        // The toggle rebuilds the list with one card per row, so three elevators give three
        // children, which are read without gridCard.
        activity.findViewById(R.id.genggaimoshi).performClick();
        StandIn.waitFor(() -> cards.getChildCount() == 3 && StandIn.text(cards.getChildAt(2), R.id.sname).length() > 0);
        assertEquals("通力乘客电梯", StandIn.text(cards.getChildAt(1), R.id.sname));
        // In this mode SJIAGE1 holds the .00 part, whereas in grid cards it holds the whole
        // number.
        assertEquals(".00", StandIn.text(cards.getChildAt(1), R.id.SJIAGE1));

        cards.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DianTiDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S002", next.getStringExtra("SHOPID"));
        assertEquals("三菱乘客电梯LEHY", next.getStringExtra("SNAME"));
    }

    @Test
    public void sortPopupSetsTheLabelAndReopensWithItChecked() {
        TextView sort = activity.findViewById(R.id.zonghepaixu);
        sort.performClick();
        PopupWindow first = popup();
        ((CheckBox) first.getContentView().findViewById(R.id.jiang)).setChecked(true);
        assertEquals("价格降序", sort.getText().toString());
        assertFalse(first.isShowing());

        sort.performClick();
        View second = popup().getContentView();
        // Reopening shows the saved choice checked and zongping unchecked.
        assertTrue(((CheckBox) second.findViewById(R.id.jiang)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.zongping)).isChecked());
    }

    @Test
    public void filterPopupNeedsABrandAndKeepsTheChosenBrandAndPriceRange() {
        activity.findViewById(R.id.list_shai).performClick();
        PopupWindow popup = popup();
        View view = popup.getContentView();
        LinearLayout brands = view.findViewById(R.id.shaisuan_pinpais);
        TextView firstCell = (TextView) ((LinearLayout) brands.getChildAt(0)).getChildAt(0);
        // Brand cells are filled after the popup opens; the first cell turning visible shows they
        // have loaded.
        StandIn.waitFor(() -> firstCell.getVisibility() == View.VISIBLE);
        // Confirming with no brand chosen shows the toast and leaves the popup open.
        view.findViewById(R.id.shai_ok).performClick();
        assertEquals("请选择品牌！", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        TextView mitsubishi = brandCell(brands, "三菱");
        mitsubishi.performClick();
        ((LinearLayout) view.findViewById(R.id.qujian)).getChildAt(1).performClick();
        view.findViewById(R.id.shai_ok).performClick();
        assertFalse(popup.isShowing());
        // Confirming a filter resets the sort label to 综合.
        assertEquals("综合", ((TextView) activity.findViewById(R.id.zonghepaixu)).getText().toString());

        activity.findViewById(R.id.list_shai).performClick();
        View again = popup().getContentView();
        LinearLayout brands2 = again.findViewById(R.id.shaisuan_pinpais);
        StandIn.waitFor(() -> brandCell(brands2, "三菱") != null);
        // A brand cell keeps its state as a tag: "1" when chosen, "0" otherwise.
        assertEquals("1", brandCell(brands2, "三菱").getTag());
        assertEquals("0", brandCell(brands2, "日立").getTag());
        assertEquals("150000", ((EditText) again.findViewById(R.id.minedit)).getText().toString());
        assertEquals("300000", ((EditText) again.findViewById(R.id.maxedit)).getText().toString());
    }

    /** The shown brand cell with this name (elevator brands such as 通力 come after the product brands). */
    private static TextView brandCell(LinearLayout brands, String name) {
        // Scans every row of the brand grid and returns the first visible cell whose text equals
        // name, or null if there is none. Hidden cells are skipped, since a cell can exist before
        // it is shown.
        for (int i = 0; i < brands.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) brands.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView cell = (TextView) row.getChildAt(j);
                if (cell.getVisibility() == View.VISIBLE && name.contentEquals(cell.getText())) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void enterInTheSearchBoxOpensTheProductSearch() {
        EditText search = activity.findViewById(R.id.sousuo);
        search.requestFocus();
        // The focus is also set on the shadow, so the activity sees the box as focused when the
        // key arrives.
        shadowOf(activity).setCurrentFocus(search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // An empty box gives the query toast.
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());

        search.setText("电梯");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Without a login the search is refused with a toast.
        assertEquals("请登录后，再查看！", ShadowToast.getTextOfLatestToast());

        StandIn.login("13800000001");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // After login the same Enter starts ShangPinList with the query and type 1. Because the
        // check reads type with a default of 0, it fails if the extra is missing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShangPinList.class.getName(), next.getComponent().getClassName());
        assertEquals("电梯", next.getStringExtra("sousuo"));
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
