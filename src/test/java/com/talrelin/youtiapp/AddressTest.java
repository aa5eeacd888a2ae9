package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelin.youtiapp.view.AdressActivity;
import com.talrelin.youtiapp.view.Myset_Activity;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Addresses: 设置 (Myset_Activity) → 地址 (AdressActivity) → list, add, edit, delete through ShouHuoXinXiActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Phone of the logged-in user; stored addresses are matched on their ID field against it.
     */
    private static final String ME = "13800000001";
    private StandInServer server;
    private AdressActivity list;
    /**
     * Container with one child view per address row, in the list's order.
     */
    private LinearLayout rows;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(ME);
        Myset_Activity settings = Robolectric.buildActivity(Myset_Activity.class).setup().get();
        StandIn.tap(settings.findViewById(R.id.myset_Adress));
        // The intent the settings screen started is reused, so the list gets whatever extras the
        // app passes.
        Intent open = shadowOf(settings).getNextStartedActivity();
        list = Robolectric.buildActivity(AdressActivity.class, open).setup().get();
        rows = list.findViewById(R.id.dizhidatas);
        // The list loads asynchronously; setUp returns only once both seeded addresses are shown.
        StandIn.waitFor(() -> rows.getChildCount() == 2);
    }

    /** Fills the form the list started and saves; returns the form and the intent that started it. */
    private ShouHuoXinXiActivity save(Intent started, String name, String phone, String dizhi, boolean moren) {
        // Building the form from the list's intent lets it see extras such as xin for a new
        // address; the same intent can be built again for a second attempt.
        ShouHuoXinXiActivity form = Robolectric.buildActivity(ShouHuoXinXiActivity.class, started).setup().get();
        ((TextView) form.findViewById(R.id.shouhuo_name)).setText(name);
        ((TextView) form.findViewById(R.id.shouhuo_phone)).setText(phone);
        ((TextView) form.findViewById(R.id.shouhuo_adress)).setText(dizhi);
        ((CheckBox) form.findViewById(R.id.morendizhi)).setChecked(moren);
        form.findViewById(R.id.shouhuoxinxi_save).performClick();
        return form;
    }

    private void returnToList(Intent started, ShouHuoXinXiActivity form, int count) {
        StandIn.waitFor(form::isFinishing);
        // Robolectric does not pass results between separately built activities, so the form's
        // result code is delivered to the list by hand, with no data.
        shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), null);
        StandIn.waitFor(() -> rows.getChildCount() == count);
    }

    /**
     * Sums isMoren over ME's stored addresses, so with flags of 0 or 1 a result of 1 means a
     * single default.
     */
    private int defaults() throws Exception {
        int n = 0;
        for (JSONObject a : server.store.findAll("addresses", "ID", ME)) {
            n += a.getInt("isMoren");
        }
        return n;
    }

    /**
     * Row 0 is the seeded default and is ticked; row 1 is not.
     */
    @Test
    public void listShowsTheUsersAddressesWithTheDefaultTicked() {
        assertEquals("张三 13800000001 上海市浦东新区世纪大道100号", StandIn.text(rows.getChildAt(0), R.id.cusername) + " "
                + StandIn.text(rows.getChildAt(0), R.id.cuserphone) + " " + StandIn.text(rows.getChildAt(0), R.id.cuserdizhi));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cusermo)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.cusermo)).isChecked());
    }

    /**
     * A new address saved as default appears as the third row and takes the tick from row 0, and
     * the store also ends up with one default.
     */
    @Test
    public void addingADefaultAddressLeavesOneDefault() throws Exception {
        list.findViewById(R.id.add_adress).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("xin", false));
        ShouHuoXinXiActivity form = save(started, "王工", "13900000009", "北京市海淀区中关村1号", true);
        returnToList(started, form, 3);
        assertEquals("北京市海淀区中关村1号", StandIn.text(rows.getChildAt(2), R.id.cuserdizhi));
        assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.cusermo)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cusermo)).isChecked());
        assertEquals(1, defaults());
    }

    /**
     * Editing row 1 replaces its stored address text instead of adding a record, and making it the
     * default still leaves one default in the store.
     */
    @Test
    public void editingChangesTheStoredAddressAndCanMakeItTheDefault() throws Exception {
        rows.getChildAt(1).findViewById(R.id.info_edit).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ShouHuoXinXiActivity form = save(started, "张三", "13800000001", "上海市徐汇区漕溪北路99号", true);
        assertEquals("编辑收货地址", StandIn.text(form.getWindow().getDecorView(), R.id.shouhuotitle));
        returnToList(started, form, 2);
        // The row text may be refreshed after the count check passes, so the new address is polled
        // for.
        StandIn.waitFor(() -> StandIn.text(rows.getChildAt(1), R.id.cuserdizhi).equals("上海市徐汇区漕溪北路99号"));
        assertNull(server.store.find("addresses", "ID", ME, "shouhuoDizhi", "上海市徐汇区漕溪北路88号"));
        assertEquals(1, server.store.find("addresses", "ID", ME, "shouhuoDizhi", "上海市徐汇区漕溪北路99号").getInt("isMoren"));
        assertEquals(1, defaults());
    }

    /**
     * Deleting row 1 removes only that stored address: the store's three addresses in all drop to
     * two.
     */
    @Test
    public void deletingRemovesTheRowAndTheStoredAddress() {
        rows.getChildAt(1).findViewById(R.id.info_delete).performClick();
        StandIn.waitFor(() -> rows.getChildCount() == 1);
        assertNull(server.store.find("addresses", "ID", ME, "shouhuoDizhi", "上海市徐汇区漕溪北路88号"));
        assertEquals(2, server.store.findAll("addresses").size());
    }

    /**
     * An empty name is refused at once. An address that matches an existing one is refused after
     * the round trip. In both cases the form stays open and ME keeps two stored addresses.
     */
    @Test
    public void theFormRefusesAnEmptyNameAndAnAddressAlreadyThere() {
        list.findViewById(R.id.add_adress).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ShouHuoXinXiActivity form = save(started, "", "13900000009", "北京市海淀区中关村1号", false);
        assertEquals("请输入收货人姓名！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form = save(started, "张三", "13800000001", "上海市浦东新区世纪大道100号", false);
        StandIn.waitFor(() -> "该地址已存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(2, server.store.findAll("addresses", "ID", ME).size());
    }
}
