/*
 * Drives the document-library screens through Robolectric against the server returned by
 * StandIn.start(), logged in as one user. The brand list (ZiLiaoKuActivity) starts
 * ZiLiaoKuListActivity with a pname extra. A tap on a document either starts XiaZaiActivity with
 * the target path or, when the file is already on disk, starts an ACTION_VIEW intent for it.
 * XiaZaiActivity writes the file and then enables its open button. setUp empties the shared
 * storage before each test, so a file written by one test never makes a document in another test
 * look already downloaded. Most tests go through documents() and tap().
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talrelin.youtiapp.view.XiaZaiActivity;
import com.talrelin.youtiapp.view.ZiLiaoKuActivity;
import com.talrelin.youtiapp.view.ZiLiaoKuListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.StandInServer;

/** The document library: brands, the documents of a brand, downloading and opening them. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {
    /** The device's shared storage: one place for the whole run, as FileProvider keeps its roots once read. */
    private static Path storage;
    /**
     * Kept for each test so a test can edit the server's store directly, as the missing-document
     * test does.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server and the login come before any activity is built, because the screens built
        // later load their rows from this server.
        server = StandIn.start();
        StandIn.login("13800000001");
        // A device's shared storage is emulated; the list refuses to open files otherwise.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // A device has a shared storage volume (the all-files access check reads the first).
        ShadowEnvironment.addExternalDir("emulated");
        // Only the first test creates the directory; every later test reuses the same path and
        // just empties it below.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Deletes everything under storage, deepest first. Reverse order puts each child ahead of
        // its parent, so a directory is already empty when File.delete reaches it, since delete
        // fails on a non-empty directory. The root itself is filtered out and kept.
        try (Stream<Path> old = Files.walk(storage)) {
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(storage)).forEach(p -> p.toFile().delete());
        }
        // Runs on every test after the cleanup, so Environment.getExternalStorageDirectory()
        // returns this directory. The expected download paths in the tests are built from that
        // call.
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    /**
     * Starts the document list for a brand through the pname extra and returns once the list holds
     * exactly rows rows. Callers pass the count the server holds for that brand, for example 3 for
     * 奥的斯, so every assertion after the call reads loaded rows.
     */
    private static ZiLiaoKuListActivity documents(String brand, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiLiaoKuListActivity.class).putExtra("pname", brand);
        ZiLiaoKuListActivity list = Robolectric.buildActivity(ZiLiaoKuListActivity.class, intent).setup().get();
        LinearLayout core = list.findViewById(R.id.ziliaokulist_core);
        StandIn.waitFor(() -> core.getChildCount() == rows);
        // The first start asks for all-files access (the settings screen); drop that.
        shadowOf(list).clearNextStartedActivities();
        return list;
    }

    /** Taps the named document and returns what the list started. */
    private static Intent tap(ZiLiaoKuListActivity list, String name) {
        LinearLayout core = list.findViewById(R.id.ziliaokulist_core);
        // Clicks every row whose name matches, not just the first, because the loop never breaks.
        // If no row matches, nothing is clicked and the returned intent is whatever the list
        // started before, or null.
        for (int i = 0; i < core.getChildCount(); i++) {
            if (StandIn.text(core.getChildAt(i), R.id.ziliao_name).equals(name)) {
                core.getChildAt(i).performClick();
            }
        }
        // Consumes the next started intent, so a second tap on the same list sees only what that
        // tap started.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void brandsShowWithLogosAndOpenTheirDocuments() {
        ZiLiaoKuActivity brands = Robolectric.buildActivity(ZiLiaoKuActivity.class).setup().get();
        LinearLayout core = brands.findViewById(R.id.ziliaoku_core);
        // Waiting for the fifth logo to be a BitmapDrawable makes sure the logo images have
        // arrived, not only the names. Indexes 0 and 4 are the first and last of the five brands.
        StandIn.waitFor(() -> core.getChildCount() == 5
                && ((ImageView) core.getChildAt(4).findViewById(R.id.p_logo)).getDrawable() instanceof BitmapDrawable);
        assertEquals("奥的斯", StandIn.text(core.getChildAt(0), R.id.p_name));
        assertEquals("恒力", StandIn.text(core.getChildAt(4), R.id.p_name));

        // A brand row must start the document list with the brand name as pname, the same extra
        // that documents() sends.
        core.getChildAt(0).performClick();
        Intent next = shadowOf(brands).getNextStartedActivity();
        assertEquals(ZiLiaoKuListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("奥的斯", next.getStringExtra("pname"));
    }

    @Test
    public void brandSearchFiltersAndAnEmptySearchIsRefused() {
        ZiLiaoKuActivity brands = Robolectric.buildActivity(ZiLiaoKuActivity.class).setup().get();
        LinearLayout core = brands.findViewById(R.id.ziliaoku_core);
        StandIn.waitFor(() -> core.getChildCount() == 5);
        EditText search = brands.findViewById(R.id.sousuo_tiaojian);
        // A query of only spaces counts as empty: the toast appears and the five rows stay, so the
        // list was not rebuilt.
        search.setText("  ");
        brands.findViewById(R.id.ziliaoku_sousuo).performClick();
        assertEquals("请输入搜索", ShadowToast.getTextOfLatestToast());
        assertEquals(5, core.getChildCount());

        // A real query replaces the rows with the matching brands, here just one.
        search.setText("日立");
        brands.findViewById(R.id.ziliaoku_sousuo).performClick();
        StandIn.waitFor(() -> core.getChildCount() == 1);
        assertEquals("日立", StandIn.text(core.getChildAt(0), R.id.p_name));
    }

    @Test
    public void documentsOfABrandListWithSizesAndSearch() {
        ZiLiaoKuListActivity list = documents("奥的斯", 3);
        LinearLayout core = list.findViewById(R.id.ziliaokulist_core);
        assertEquals("奥的斯", StandIn.text(list.getWindow().getDecorView(), R.id.ziliaokulist_title));
        assertEquals("产品说明书.pdf", StandIn.text(core.getChildAt(1), R.id.ziliao_name));
        // Worked size: the file downloaded in the next test is 40960 bytes, and 40960 / 1024 =
        // 40.0, shown as 40.0KB.
        assertEquals("40.0KB", StandIn.text(core.getChildAt(1), R.id.ziliao_max));

        EditText search = list.findViewById(R.id.sousuolist_tiaojian);
        // Pressing search with the box untouched gives the same empty-query toast as on the brand
        // screen.
        list.findViewById(R.id.ziliaokulist_sousuo).performClick();
        assertEquals("请输入搜索", ShadowToast.getTextOfLatestToast());
        search.setText("手册");
        list.findViewById(R.id.ziliaokulist_sousuo).performClick();
        StandIn.waitFor(() -> core.getChildCount() == 1);
        assertEquals("安装手册.txt", StandIn.text(core.getChildAt(0), R.id.ziliao_name));
    }

    @Test
    public void aDocumentDownloadsWithProgressThenOpens() throws Exception {
        // The file is not on disk yet, so the tap starts XiaZaiActivity instead of a viewer. The
        // path extra is storage/com.talrelin.youtiapp/<brand>/<name>.
        Intent download = tap(documents("奥的斯", 3), "产品说明书.pdf");
        assertEquals(XiaZaiActivity.class.getName(), download.getComponent().getClassName());
        File file = new File(download.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com.talrelin.youtiapp/奥的斯/产品说明书.pdf"), file);

        // The download screen is built from the exact intent the list started, just as the system
        // would build it.
        XiaZaiActivity screen = Robolectric.buildActivity(XiaZaiActivity.class, download).setup().get();
        TextView shown = screen.findViewById(R.id.jinduxianshi);
        List<String> texts = new ArrayList<>();
        // Records every text the progress label takes, because the 已下载：N% values are overwritten
        // by the final message before the wait ends.
        shown.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        View open = screen.findViewById(R.id.fileopen);
        // The open button becoming enabled marks the end of the download.
        StandIn.waitFor(() -> open.isEnabled());
        assertEquals("文件已下载！", shown.getText().toString());
        assertTrue(texts.stream().anyMatch(t -> t.matches("已下载：\\d+%")));
        // The length matches the 40.0KB the row showed, and the header shows the PDF body was
        // written to the path.
        assertEquals(40960, file.length());
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF-1.4\n"));

        // With no viewer on the device the screen says so and stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open.performClick();
        assertEquals("没有可以打开此文件的应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // With the resolution check off, the view intent is recorded as started instead of being
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        open.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content: URI with a read grant is handed to the viewer, rather than the raw storage
        // path.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A successful open finishes the download screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDocumentOnTheDeviceOpensDirectly() throws Exception {
        // The file is placed at the path the list would download to. The tap then opens it at once
        // with no download screen, even though its two-byte body differs from the server's file.
        File file = new File(Environment.getExternalStorageDirectory(), "com.talrelin.youtiapp/三菱/调试指南.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "ok".getBytes());
        // 三菱 has two documents on the server.
        ZiLiaoKuListActivity list = documents("三菱", 2);
        Intent view = tap(list, "调试指南.txt");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .txt name gives text/plain.
        assertEquals("text/plain", view.getType());
        assertNotNull(view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With no viewer on the device the downloaded file stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(list, "调试指南.txt");
        assertTrue(file.exists());
        // This is the same message the download screen shows when nothing can open a file.
        assertEquals("没有可以打开此文件的应用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDocumentGoneFromTheServerIsReportedMissing() {
        // The row is loaded before the server's record is removed, so the list still shows it and
        // only the download finds nothing.
        ZiLiaoKuListActivity list = documents("日立", 1);
        // The edit is made while holding the store's monitor, the lock shared with any code that
        // synchronizes on the same store.
        synchronized (server.store) {
            server.store.remove("documents", "ziliaoName", "电气原理图.pdf");
        }
        Intent download = tap(list, "电气原理图.pdf");
        XiaZaiActivity screen = Robolectric.buildActivity(XiaZaiActivity.class, download).setup().get();
        TextView shown = screen.findViewById(R.id.jinduxianshi);
        // The wait ends on the 文件不存在！ message itself.
        StandIn.waitFor(() -> shown.getText().toString().equals("文件不存在！"));
        // The open button stays disabled, and nothing, not even an empty file, is left at the
        // target path.
        assertFalse(screen.findViewById(R.id.fileopen).isEnabled());
        assertFalse(new File(download.getStringExtra("path")).exists());
    }
}
