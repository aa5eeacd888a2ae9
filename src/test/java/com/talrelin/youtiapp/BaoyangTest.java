package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelin.youtiapp.view.BaoyangListActivity;
import com.talrelin.youtiapp.view.MyBaoyangActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

/** Maintenance records: the entry form (我的 → 维保计划), its list (我的保养) and the 我的 tab's block. */
@RunWith(RobolectricTestRunner.class)
public class BaoyangTest {
    /**
     * Field IDs in the order fill(...) writes them and the nianjian test reads them back; the last
     * field's date is the one stored as BaoyangDate in the entry test.
     */
    private static final int[] FORM = {R.id.use_danwei, R.id.weibao_danwei, R.id.jiqi_pinpai, R.id.jiqi_leixing,
            R.id.jiqi_xinghao, R.id.jiqi_chuchangid, R.id.jiqi_changjia, R.id.neibu_id, R.id.nianjian_date};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    private static String daysAgo(int days) {
        // The long literal keeps days times a day's milliseconds from overflowing int; 3 gives now
        // minus 259200000 ms, formatted as yyyy-MM-dd in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** Sets a seeded record's dates (days before today) and returns it. */
    private JSONObject record(String insideNum, int baoyang, int nianjian) throws Exception {
        // JSONObject.put returns the same object, so both dates are set on the record that find
        // returned, and that record is returned.
        return server.store.find("baoyangs", "InsideNum", insideNum)
                .put("BaoyangDate", daysAgo(baoyang)).put("NianjianDate", daysAgo(nianjian));
    }

    private static void fill(Activity form, String... values) {
        // values must hold at least FORM.length entries, one per field in FORM's order, or the
        // loop throws.
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
    }

    /** Taps the DialogX confirm button of the dialog shown over the activity. */
    private static void confirm(Activity activity) {
        int ok = com.kongzue.dialogx.R.id.btn_selectPositive;
        // The dialog may not be in the window yet right after the click, so the button is waited
        // for before it is clicked.
        StandIn.waitFor(() -> activity.getWindow().getDecorView().findViewById(ok) != null);
        activity.getWindow().getDecorView().findViewById(ok).performClick();
    }

    /**
     * A full entry saved from the form is stored under the user and inside number with the saved
     * toast shown, and the form is cleared afterwards.
     */
    @Test
    public void myTabOpensTheEntryWhichSavesARecord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.my_weibaojihua) != null);
        main.findViewById(R.id.my_weibaojihua).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyBaoyangActivity form = Robolectric.buildActivity(MyBaoyangActivity.class, next).setup().get();

        fill(form, "静安嘉里中心", "上海恒力维保", "通力", "乘客电梯", "MonoSpace", "KN2021-0088", "通力电梯有限公司", "DT-09", "2026-12-01");
        form.findViewById(R.id.baoyang_save).performClick();
        StandIn.waitFor(() -> "保养已保存！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = server.store.find("baoyangs", "UserID", "13800000001", "InsideNum", "DT-09");
        assertEquals("上海恒力维保", saved.optString("WeibaoName"));
        assertEquals("KN2021-0088", saved.optString("ChuchangNum"));
        assertEquals("2026-12-01", saved.optString("BaoyangDate"));
        assertEquals("", StandIn.text(form.getWindow().getDecorView(), R.id.use_danwei));
    }

    /**
     * A missing maintenance unit is refused. A slash-separated date is refused with the date
     * parser's Unparseable date message. A date followed by extra text passes the screen but is
     * refused by the server; nothing is stored and the fields stay filled.
     */
    @Test
    public void entryRefusesAMissingFieldAndAWrongDate() {
        MyBaoyangActivity form = Robolectric.buildActivity(MyBaoyangActivity.class).setup().get();
        fill(form, "静安嘉里中心", "", "通力", "乘客电梯", "MonoSpace", "KN2021-0088", "通力电梯有限公司", "DT-09", "2026-12-01");
        form.findViewById(R.id.baoyang_save).performClick();
        assertEquals("请输入维保单位", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.weibao_danwei)).setText("上海恒力维保");
        ((EditText) form.findViewById(R.id.nianjian_date)).setText("2026/12/01");
        form.findViewById(R.id.baoyang_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Unparseable date"));

        // The screen accepts any text that starts with a date; the server keeps only whole dates.
        ((EditText) form.findViewById(R.id.nianjian_date)).setText("2026-12-01号");
        form.findViewById(R.id.baoyang_save).performClick();
        StandIn.waitFor(() -> "检验日期格式错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("baoyangs", "InsideNum", "DT-09"));
        assertEquals("DT-09", StandIn.text(form.getWindow().getDecorView(), R.id.neibu_id));
    }

    /**
     * DT-01, maintained 3 days ago, shows 15 - 3 = 12 days left with both buttons disabled. DT-02
     * at 20 days is overdue by 20 - 15 = 5 with maintenance enabled, and has 365 - 300 = 65 days
     * to inspection with inspection disabled. After confirming, maintaining it stores today and
     * resets the count to 15.
     */
    @Test
    public void listShowsDaysLeftAndMaintainsAnOverdueRecordAfterAsking() throws Exception {
        record("DT-01", 3, 100);
        record("DT-02", 20, 300);
        BaoyangListActivity list = Robolectric.buildActivity(BaoyangListActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.baoyang_lists);
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        // The assertions take the rows in the order DT-01, then DT-02.
        View due = rows.getChildAt(0), overdue = rows.getChildAt(1);
        assertEquals("距下次保养12天", StandIn.text(due, R.id.item_down_up));
        assertFalse(due.findViewById(R.id.item_baoyang).isEnabled());
        assertFalse(due.findViewById(R.id.item_nianjian).isEnabled());
        assertEquals("已逾期5天", StandIn.text(overdue, R.id.item_down_up));
        assertEquals("65", StandIn.text(overdue, R.id.item_nnum));
        assertTrue(overdue.findViewById(R.id.item_baoyang).isEnabled());
        assertFalse(overdue.findViewById(R.id.item_nianjian).isEnabled());

        overdue.findViewById(R.id.item_down_up).performClick();
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.item_data).getVisibility());
        assertEquals("奥的斯", StandIn.text(overdue, R.id.item_pinpai));
        overdue.findViewById(R.id.item_baoyang).performClick();
        confirm(list);
        StandIn.waitFor(() -> "保养成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(daysAgo(0), server.store.find("baoyangs", "InsideNum", "DT-02").getString("BaoyangDate"));
        assertEquals("距下次保养15天", StandIn.text(overdue, R.id.item_down_up));
    }

    /**
     * DT-02's inspection is 400 days old, 35 past 365, so its inspection button is enabled.
     * Confirming stores today as the inspection date and finishes the list with a result that
     * refills the form.
     */
    @Test
    public void nianjianInTheListReturnsTheRecordToTheForm() throws Exception {
        record("DT-02", 3, 400);
        MyBaoyangActivity form = Robolectric.buildActivity(MyBaoyangActivity.class).setup().get();
        form.findViewById(R.id.baoyang_my).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        BaoyangListActivity list = Robolectric.buildActivity(BaoyangListActivity.class, open).setup().get();
        LinearLayout rows = list.findViewById(R.id.baoyang_lists);
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(rows.getChildAt(1).findViewById(R.id.item_nianjian).isEnabled());
        rows.getChildAt(1).findViewById(R.id.item_nianjian).performClick();
        confirm(list);
        StandIn.waitFor(list::isFinishing);
        assertEquals(daysAgo(0), server.store.find("baoyangs", "InsideNum", "DT-02").getString("NianjianDate"));

        // The form's result handling is run by hand with the list's code and intent; the expected
        // values leave the maintenance unit and the inspection date empty.
        shadowOf(form).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        String[] shown = {"徐汇漕溪物流仓库", "", "奥的斯", "载货电梯", "GeN2-F", "OT2020-1127", "奥的斯电梯(中国)有限公司", "DT-02", ""};
        for (int i = 0; i < FORM.length; i++) {
            assertEquals(shown[i], StandIn.text(form.getWindow().getDecorView(), FORM[i]));
        }
    }

    /**
     * DT-01 at 12 days has 15 - 12 = 3 left and DT-02 at 3 days has 12 left, and the badge shows
     * 1. Maintaining and inspecting from the My tab row are clicked without a dialog here, and
     * they reset the counts to 15 and 365 with today's dates stored.
     */
    @Test
    public void myTabBlockCountsDueRecordsAndMaintainsThem() throws Exception {
        record("DT-01", 12, 100);
        record("DT-02", 3, 300);
        // A record with an empty date is skipped, not fatal.
        server.store.list("baoyangs").put(new JSONObject().put("UserID", "13800000001").put("InsideNum", "DT-03").put("BaoyangDate", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.my_baoyangdata) != null);
        LinearLayout rows = main.findViewById(R.id.my_baoyangdata);
        TextView badge = main.findViewById(R.id.tv_num1);
        // Three rows are expected with the empty-date record present; the badge turns visible once
        // the counts are in.
        StandIn.waitFor(() -> rows.getChildCount() == 3 && badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Row 0 is DT-01, as the store checks below confirm.
        View row = rows.getChildAt(0);
        row.findViewById(R.id.item_down_up).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_data).getVisibility());
        assertEquals("3", StandIn.text(row, R.id.item_bnum));
        row.findViewById(R.id.item_baoyang).performClick();
        StandIn.waitFor(() -> "15".equals(StandIn.text(row, R.id.item_bnum)));
        assertEquals(daysAgo(0), server.store.find("baoyangs", "InsideNum", "DT-01").getString("BaoyangDate"));
        row.findViewById(R.id.item_nianjian).performClick();
        StandIn.waitFor(() -> "365".equals(StandIn.text(row, R.id.item_nnum)));
        assertEquals(daysAgo(0), server.store.find("baoyangs", "InsideNum", "DT-01").getString("NianjianDate"));
    }
}
