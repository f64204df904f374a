/*
 * Covers the favourites path. Designs stored in the favourites table through DatabaseHelper appear
 * in FavoriteActivity's grid, open in FavoriteDetailActivity, and are saved, shared and unmarked
 * there. markFavourite writes rows straight into the table, so a test can start with a filled
 * list, and openFavourites enters from the start screen. Other tests check the table's own rules
 * (exact-name matching, no leaked cursors, upgrade), the offline dialog, a favourite that cannot
 * be opened, the used-up quota, and a slow download that must not hold back the pager. Steps share
 * state through the database, the PrefManager quota and the download directory.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import embroidery.butta.designs.dataBase.DatabaseHelper;
import embroidery.butta.designs.dst.DSTViewer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DesignDownloader;
import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * Rose's design and image URLs in the flowers folders, in the form a favourite row stores
     * them.
     */
    private static final String ROSE_DST = "https://designs.example/flowers/dst/rose.DST";
    private static final String ROSE_PNG = "https://designs.example/flowers/png/rose.png";

    @Test
    public void markedDesignIsListedOpensRenderedSavesSharesAndUnmarkingEmptiesTheList() throws Exception {
        TestSupport.server();
        // Storage is set up as on a device so the share further down can get a FileProvider URI.
        TestSupport.storageAsOnADevice();
        // The favourite is seeded before the screen opens, so the first load already finds rose.
        markFavourite("rose", ROSE_DST, ROSE_PNG);
        FavoriteActivity list = openFavourites();
        View row = firstRow(list);
        assertEquals("rose", ((TextView) row.findViewById(R.id.txtCategory)).getText().toString());
        ImageView thumb = row.findViewById(R.id.rowimage_Iv);
        // The row's thumbnail loads in the background.
        TestSupport.idleUntil(() -> thumb.getDrawable() != null);
        // binding the row again and again, as scrolling does, keeps one loading animation at most
        RecyclerView grid = (RecyclerView) row.getParent();
        // Each pass rebinds every row and lays the grid out again; measure(0, 0) is UNSPECIFIED on
        // both axes.
        for (int bind = 0; bind < 3; bind++) {
            grid.getAdapter().notifyDataSetChanged();
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 1600);
        }
        // AnimationHandler counts running animators, so a count above one would mean each bind
        // started its own animation.
        assertTrue(AnimationHandler.getAnimationCount() <= 1);

        // Position 0: through the interstitial, then the detail screen for a result.
        row.findViewById(R.id.card_view).performClick();
        // The interstitial comes first, so the test waits for the detail screen to start instead
        // of reading it at once.
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // peek leaves the intent queued for follow, and the kept copy is used to hand the result
        // back later.
        Intent opened = shadowOf(list).peekNextStartedActivity();
        FavoriteDetailActivity detail = TestSupport.follow(list);
        renderPage(detail);
        assertEquals("rose", ((TextView) detail.findViewById(R.id.textId)).getText().toString());
        assertTrue(Integer.parseInt(text(detail, R.id.textStitch)) > 0);
        assertTrue(Integer.parseInt(text(detail, R.id.textcolor)) > 0);
        // Width and height carry two decimals, with a dot or a comma as the locale gives.
        assertTrue(text(detail, R.id.textwidth).matches("\\d+[.,]\\d\\d"));
        assertTrue(text(detail, R.id.textheight).matches("\\d+[.,]\\d\\d"));
        ImageView preview = detail.findViewById(R.id.Iv_Preview);
        // Both the full preview and the thumbnail must hold images before the thumbnail is tapped.
        TestSupport.idleUntil(() -> preview.getDrawable() != null
                && ((ImageView) detail.findViewById(R.id.Iv_Thumb)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.Iv_Thumb).performClick();
        assertTrue(detail.findViewById(R.id.RelPreview).isShown());
        // With the preview open, back closes only the preview; the screen stays, as the later
        // checks on it show.
        detail.onBackPressed();

        // Save: .dst and .png into Downloads/<app_name>/, the quota label moves on.
        detail.findViewById(R.id.Rel_Download).performClick();
        // The directory string ends in a separator, so file names are simply appended to it.
        String dir = DesignDownloader.getDownloadDirectory(detail);
        TestSupport.idleUntil(() -> detail.findViewById(R.id.Rel_TempSaved).getVisibility() == View.VISIBLE);
        assertTrue(new File(dir + "rose.dst").length() > 0);
        assertTrue(new File(dir + "rose.png").length() > 0);
        // One save: 1 of 20 used.
        assertEquals("1/20", text(detail, R.id.txtRemaining));
        // The toast can come after the saved view appears, so the test waits for it separately.
        TestSupport.idleUntil(() -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Share: a fresh copy through the FileProvider.
        detail.findViewById(R.id.Iv_Share).performClick();
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("embroidery.butta.designs.provider", stream.getAuthority());
        // The share made a fresh copy and cost another unit, so 1 becomes 2.
        assertEquals(2, new PrefManager(detail).getInt(DesignDownloader.downloadsDirName));

        // Unmark, go back: the list reloads without it.
        detail.findViewById(R.id.Iv_Favorite).performClick();
        // Unmarking removes rose from the table at once.
        assertFalse(new DatabaseHelper(detail).checkIfImageExistInFavourite("rose"));
        // With the preview already closed, back now finishes the detail screen.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The finished screen's result code and intent are handed to the list with the intent kept
        // from peek; the list reloads on that result.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // TempLinear is the empty state, shown once the reload finds no favourites, and the nested
        // grid container is hidden.
        TestSupport.idleUntil(() -> list.findViewById(R.id.TempLinear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.nested).getVisibility());
    }

    @Test
    public void favouritesTableAddsFindsAndRemovesByExactNameClosesItsCursorsAndUpgrades() throws Exception {
        List<String> leaks = new ArrayList<>();
        // StrictMode's reports of leaked SQLite objects go to a listener that runs on the
        // reporting thread and collects their messages.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        DatabaseHelper likeStore = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Creating the table a second time must not fail.
        likeStore.CreateEmbroideryList();
        likeStore.CreateEmbroideryList();
        assertFalse(likeStore.checkIfImageExistInFavourite("rose"));
        likeStore.insertFavourite("rose", ROSE_DST, ROSE_PNG);
        // Inserting the same favourite twice must not fail either.
        likeStore.insertFavourite("rose", ROSE_DST, ROSE_PNG);
        assertTrue(likeStore.checkIfImageExistInFavourite("rose"));
        // Part of a name does not match: "os" does not find rose, so the lookup compares whole
        // names.
        assertFalse(likeStore.checkIfImageExistInFavourite("os"));
        assertFalse(likeStore.checkIfImageExistInFavourite("tulip"));
        // Deleting by a prefix leaves rose in place; only the exact name removes it.
        likeStore.DeleteFav("ros");
        assertTrue(likeStore.checkIfImageExistInFavourite("rose"));
        likeStore.DeleteFav("rose");
        assertFalse(likeStore.checkIfImageExistInFavourite("rose"));
        for (int i = 0; i < 3; i++) {
            // GC and finalization run several times so that cursors left open get finalized and
            // reported.
            System.gc();
            System.runFinalization();
        }
        // The lax policy is restored before the check, so nothing after this point is reported.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // No report may name a query on name, the column used by the lookups and deletes above.
        assertTrue(leaks.toString(), leaks.stream().noneMatch(m -> m.contains("WHERE name")));

        // A raised database version: the tables are dropped by name.
        SQLiteDatabase db = likeStore.getWritableDatabase();
        // The master table's SQL in queryMaster is run on the open database, so the upgrade has it
        // to drop as well.
        likeStore.CreateMasterTable();
        db.execSQL(likeStore.queryMaster);
        likeStore.onUpgrade(db, 1, 2);
        // Counts the tables in sqlite_master that carry the favourites table's name; none may be
        // left after the upgrade.
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name = ?",
                new String[]{DatabaseHelper.TABLE_NAME}));
    }

    @Test
    public void offlineDialogUnreachableFavouriteAndUsedUpQuota() throws Exception {
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored before the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the list screen opens the offline dialog on launch.
        shadowOf(network).setActiveNetworkInfo(null);
        FavoriteActivity closed = TestSupport.launch(new Intent(app, FavoriteActivity.class));
        // The negative button closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(closed::isFinishing);
        FavoriteActivity retried = TestSupport.launch(new Intent(app, FavoriteActivity.class));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button reads "Try Again" and retries the load.
        assertEquals("Try Again", offline.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The network is restored before the retry, so the load goes ahead; nothing is marked yet,
        // so the empty state shows.
        shadowOf(network).setActiveNetworkInfo(online);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> retried.findViewById(R.id.TempLinear).getVisibility() == View.VISIBLE);

        markFavourite("rose", ROSE_DST, ROSE_PNG);
        // Two favourites: rose in row 0 and lost in row 1.
        markFavourite("lost", "https://designs.example/flowers/dst/lost.DST", "https://designs.example/flowers/png/lost.png");
        FavoriteActivity list = TestSupport.launch(new Intent(app, FavoriteActivity.class));
        RecyclerView grid = (RecyclerView) firstRow(list).getParent();
        grid.getChildAt(1).findViewById(R.id.card_view).performClick();
        // Tapping lost shows a toast and starts no screen.
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        FavoriteDetailActivity detail = TestSupport.follow(list);
        // The quota is set to the limit after the detail screen opens, so both actions below run
        // into it.
        new PrefManager(app).putInt(DesignDownloader.downloadsDirName, 20);
        for (int action : new int[]{R.id.Rel_Download, R.id.Iv_Share}) {
            // The dialog and toast shadows are reset so each pass checks only its own.
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            detail.findViewById(action).performClick();
            assertEquals(app.getString(R.string.limitexceeds), ShadowToast.getTextOfLatestToast());
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llVideo));
            // Each action also shows the Trans_Iv overlay.
            assertTrue(detail.findViewById(R.id.Trans_Iv).isShown());
        }
        // Idling lets any background save or share run before the check that nothing started and
        // nothing was written.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(new File(DesignDownloader.getDownloadDirectory(detail) + "rose.dst").exists());
        // The video option: after the ad the count starts again and the overlay goes.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llVideo).performClick();
        // After llVideo the overlay is hidden and the counter is back at 0.
        assertFalse(detail.findViewById(R.id.Trans_Iv).isShown());
        assertEquals(0, new PrefManager(app).getInt(DesignDownloader.downloadsDirName));
    }

    @Test
    public void resultArrivingBeforeTheFirstLoadReloadsTheList() throws Exception {
        markFavourite("rose", ROSE_DST, ROSE_PNG);
        // The screen is launched with rose already in the table.
        FavoriteActivity list = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class));
        // a screen made again (e.g. turned) while the detail was open: its delayed first load has not run
        list.onActivityResult(list.REQUEST_CODE, Activity.RESULT_OK, null);
        // The result on its own fills the list: one row, rose.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_Svgs)).getAdapter().getItemCount());
    }

    @Test
    public void aSlowDesignDownloadHoldsNoPageBackAndThePathIsThePageOnScreen() throws Exception {
        TestSupport.server();
        // The latch holds each GET for up to 5 seconds, until the test counts it down.
        CountDownLatch slowness = new CountDownLatch(1);
        // Set once a GET has been answered with the design.
        AtomicBoolean served = new AtomicBoolean();
        byte[] design = Files.readAllBytes(new File("stubs/data/flowers/dst/rose.DST").toPath());
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            // Requests other than GET pass at once and get no body; only GET waits on the latch.
            boolean get = exchange.getRequestMethod().equals("GET");
            try {
                slowness.await(get ? 5 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, get ? design.length : -1);
            exchange.getResponseBody().write(get ? design : new byte[0]);
            served.set(get);
            exchange.close();
        });
        slow.start();
        try {
            String slowDst = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.DST";
            // slow is marked first and is the row opened below, and rose becomes its pager
            // neighbour.
            markFavourite("slow", slowDst, ROSE_PNG);
            markFavourite("rose", ROSE_DST, ROSE_PNG);
            FavoriteActivity list = openFavourites();
            firstRow(list).findViewById(R.id.card_view).performClick();
            TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
            FavoriteDetailActivity detail = TestSupport.follow(list);
            // the page on screen and its neighbour join the pager while the design still downloads
            ViewGroup pager = detail.findViewById(R.id.viewpager);
            // Both pages are in the pager while the GET is still held, so building the pager did
            // not wait for the download.
            TestSupport.idleUntil(() -> pager.getChildCount() == 2);
            // served is still false, which shows the pages were added before the design arrived.
            assertFalse(served.get());
            // The static path names the slow design on screen, not its neighbour rose.
            assertEquals(slowDst, FavoriteDetailActivity.path);
            // then both pages get their designs
            slowness.countDown();
            // Once released, both viewers get their designs and set bitmapPaint.
            TestSupport.idleUntil(() -> ((DSTViewer) pager.getChildAt(0).findViewById(R.id.dstDetail_Iv)).bitmapPaint != null
                    && ((DSTViewer) pager.getChildAt(1).findViewById(R.id.dstDetail_Iv)).bitmapPaint != null);
        } finally {
            // The latch is counted down again in finally so the server thread is not left waiting
            // if an assertion failed; an extra count-down does nothing.
            slowness.countDown();
            slow.stop(0);
        }
    }

    /**
     * Robolectric keeps the public Downloads folder outside the external storage root that the
     * FileProvider's external-path names (on a device it is inside), and FileProvider caches that
     * root across tests, each of which has its own temporary folders.
     */
    private static void markFavourite(String title, String dst, String png) throws Exception {
        // As EmbroideryDetail_Activity does on Iv_Favorite: title, dst URL, png URL.
        DatabaseHelper likeStore = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The table is created first so that it exists before the insert.
        likeStore.CreateEmbroideryList();
        likeStore.insertFavourite(title, dst, png);
    }

    private static FavoriteActivity openFavourites() throws Exception {
        StartActivity home = TestSupport.home();
        // Rel_Favorites on the start screen opens the favourites list, which follow returns.
        home.findViewById(R.id.Rel_Favorites).performClick();
        return TestSupport.follow(home);
    }

    private static View firstRow(FavoriteActivity list) throws Exception {
        RecyclerView grid = list.findViewById(R.id.recycler_Svgs);
        // The adapter appears after the first load, so the test waits for it.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        // An UNSPECIFIED measure and a 480x1600 layout create the rows, and row 0 is returned.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        return grid.getChildAt(0);
    }

    /** Waits for the pager page, then draws it so its DSTViewer renders and reports. */
    private static void renderPage(FavoriteDetailActivity detail) throws Exception {
        ViewGroup pager = detail.findViewById(R.id.viewpager);
        // laid out once its design has downloaded (the viewer's bitmap is made on layout)
        TestSupport.idleUntil(() -> pager.getChildCount() > 0
                && ((DSTViewer) pager.getChildAt(0).findViewById(R.id.dstDetail_Iv)).getBitmap() != null);
        View page = pager.getChildAt(0);
        // Drawing the page makes its viewer render and report, which fills the info fields.
        TestSupport.draw(page);
        // textheight is the field this helper waits on as the sign that the report reached the
        // screen.
        TestSupport.idleUntil(() -> !text(detail, R.id.textheight).isEmpty());
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's current text as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
