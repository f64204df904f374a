/*
 * Drives the app under Robolectric from the start screen to the flowers grid and on to the design
 * detail screen. The tests check thumbnail rendering, search filtering, preview toggling,
 * favourites, the saving quota, sharing through the FileProvider and failed downloads. Every test
 * starts the stub server through TestSupport.server(), either directly or inside a helper.
 * openFlowers and openDaisy walk the real screens, while openDesign builds the detail intent by
 * hand. The tests share state through the quota counter in PrefManager, the favourites database
 * and the files under appDir. Saved and shared files are compared byte for byte with the stub data
 * under stubs/data, and background work is awaited with TestSupport.idleUntil instead of fixed
 * pauses.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.dataBase.DatabaseHelper;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.model.DataItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DesignAdapter;
import unnamed.DesignDownloader;
import unnamed.PrefManager;

/** The design list and the design detail, reached from the launcher as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest {

    @Test
    public void designListRendersThumbnailsFiltersAndOpensDesign() throws Exception {
        // openFlowers returns the grid already measured and laid out at 480x1600, so its first
        // rows exist as children for the clicks below.
        ImagelistActivity screen = openFlowers();
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // The cast relies on the grid's adapter being DesignAdapter; its thumbnails and colorList
        // fields are read further down.
        DesignAdapter adapter = (DesignAdapter) grid.getAdapter();
        // Three designs, in the order daisy, rose, tulip: position 1 opens as rose below, and the
        // TUL filter leaves tulip alone.
        assertEquals(3, adapter.getItemCount());
        // a bind does not wait for its design: the download fills the row later
        DesignAdapter.DesignViewHolder bound = adapter.onCreateViewHolder(grid, adapter.getItemViewType(2));
        adapter.onBindViewHolder(bound, 2);
        // This is checked before any idling, so it shows only what the bind itself left in the
        // viewer.
        assertTrue(bound.dstViewer.stitches.isEmpty());
        // The wait ends only once the row's viewer has stitches, which the bind did not supply.
        TestSupport.idleUntil(() -> !bound.dstViewer.stitches.isEmpty());

        // renders that finish out of position order keep their positions
        DSTViewer thumb = grid.getChildAt(0).findViewById(R.id.dstimage_Iv);
        DSTViewer second = grid.getChildAt(1).findViewById(R.id.dstimage_Iv);
        TestSupport.idleUntil(() -> !thumb.stitches.isEmpty() && !second.stitches.isEmpty());
        // The grid is laid out again now that both viewers hold stitches, since the viewer's
        // bitmap is made on layout.
        layout(grid);
        // The second row is drawn before the first, so the renders finish against position order,
        // yet each bitmap must still sit at its own index in thumbnails.
        TestSupport.draw(second);
        TestSupport.draw(thumb);
        assertSame(thumb.getBitmap(), adapter.thumbnails.get(0));
        assertSame(second.getBitmap(), adapter.thumbnails.get(1));
        // Rendering also reported colour groups into the adapter's colorList, so the list is no
        // longer empty.
        assertFalse(adapter.colorList.isEmpty());

        // odd position: opens at once
        grid.getChildAt(1).findViewById(R.id.card_view).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // later call at the even position sees only the newer start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the whole list plus an index rather than one design; in the
        // unfiltered list, index 1 is rose.
        assertEquals(1, next.getIntExtra("pos", -1));
        assertEquals("rose", designs(next).get(1).getTitle());

        EditText search = screen.findViewById(R.id.EdtSearch);
        // The assertion follows setText with no idling, so the search filters on the text change
        // at once.
        search.setText("zzz");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_file_not_found).getVisibility());
        // Upper-case TUL still matches tulip, so the match ignores case; the not-found view goes
        // away again.
        search.setText("TUL");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_file_not_found).getVisibility());
        // Only tulip is left, and it now sits at position 0.
        assertEquals(1, adapter.getItemCount());
        // After filtering, the grid is laid out again so the remaining row is a child that can be
        // clicked.
        layout(grid);
        // even position: behind the interstitial, then opens
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        // The index and the list in the intent are the filtered ones: position 0 is tulip, not
        // daisy.
        assertEquals(0, next.getIntExtra("pos", -1));
        assertEquals("tulip", designs(next).get(0).getTitle());
        // The DST URL is formed from the dst folder, the title and the .DST suffix, which matches
        // what DownloaderRulesTest expects from the folder scrape.
        assertEquals("https://designs.example/flowers/dst/tulip.DST", designs(next).get(0).getDstImageUrl());
    }

    @Test
    public void detailRendersPreviewsFavouritesAndSaves() throws Exception {
        // openDaisy returns only after stitchText is filled, so all four info fields are set by
        // this point.
        EmbroideryDetail_Activity detail = openDaisy();
        // stitchText, colorText, widthText and heightText are static fields of the activity, so
        // they are read without the instance.
        assertTrue(Integer.parseInt(EmbroideryDetail_Activity.stitchText.getText().toString()) > 0);
        assertTrue(Integer.parseInt(EmbroideryDetail_Activity.colorText.getText().toString()) > 0);
        assertTrue(Float.parseFloat(EmbroideryDetail_Activity.widthText.getText().toString()) > 0);
        assertTrue(Float.parseFloat(EmbroideryDetail_Activity.heightText.getText().toString()) > 0);
        assertEquals("daisy", ((TextView) detail.findViewById(R.id.textId)).getText().toString());
        // the pager built daisy's neighbour too: the current design is still the one on screen
        assertEquals("https://designs.example/flowers/dst/daisy.DST", EmbroideryDetail_Activity.currentDesignUrl);

        ImageView preview = detail.findViewById(R.id.Iv_Preview);
        // The preview image loads in the background, so the test waits for it before opening the
        // full preview.
        TestSupport.idleUntil(() -> preview.getDrawable() != null);
        // Tapping the thumbnail hides MainRelAll and shows RelPreview in its place; PreviewBack
        // swaps the two back.
        detail.findViewById(R.id.Iv_Thumb).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.RelPreview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.MainRelAll).getVisibility());
        detail.findViewById(R.id.PreviewBack).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.RelPreview).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.MainRelAll).getVisibility());

        // A second helper opened on the same database sees the rows the activity wrote.
        DatabaseHelper db = new DatabaseHelper(detail);
        // Iv_Favorite toggles: the first tap stores daisy under its title and the second tap
        // removes it.
        detail.findViewById(R.id.Iv_Favorite).performClick();
        assertTrue(db.checkIfImageExistInFavourite("daisy"));
        detail.findViewById(R.id.Iv_Favorite).performClick();
        assertFalse(db.checkIfImageExistInFavourite("daisy"));

        TextView remaining = detail.findViewById(R.id.txtRemaining);
        // The label reads used/maximum; nothing has been saved yet, so 0 of 20 are used.
        assertEquals("0/20", remaining.getText().toString());
        // The save runs in the background and ends by showing Rel_TempSaved, which is what the
        // wait below watches.
        detail.findViewById(R.id.Rel_Download).performClick();
        View saved = detail.findViewById(R.id.Rel_TempSaved);
        TestSupport.idleUntil(() -> saved.getVisibility() == View.VISIBLE);
        // One save costs one unit of quota, taking the label from 0/20 to 1/20.
        assertEquals("1/20", remaining.getText().toString());
        // The .DST file from the server is stored under a lower-case .dst name, and both it and
        // the png match the stub files byte for byte.
        assertArrayEquals(bytes(new File("stubs/data/flowers/dst/daisy.DST")), bytes(new File(appDir(), "daisy.dst")));
        assertArrayEquals(bytes(new File("stubs/data/flowers/png/daisy.png")), bytes(new File(appDir(), "daisy.png")));
    }

    @Test
    public void shareWithinQuotaUsesFileProviderThenLimitStopsAndBackDeletesShared() throws Exception {
        // Under Robolectric the public Downloads folder lies outside the FileProvider's external
        // root, and this call makes storage behave as on a device so the share can get a content
        // URI.
        TestSupport.storageAsOnADevice();
        EmbroideryDetail_Activity detail = openDaisy();
        PrefManager quota = new PrefManager(detail);
        // The quota counter is kept in PrefManager under the key named by downloadsDirName; a
        // value of 19 leaves exactly one use.
        quota.putInt(DesignDownloader.downloadsDirName, 19);

        // 19 of 20 used: still allowed
        detail.findViewById(R.id.Iv_Share).performClick();
        // Sharing downloads the design first, so the test waits until the chooser has actually
        // been started.
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the send intent's EXTRA_STREAM is the URI of the
        // shared file.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content scheme with the app's provider authority shows the URI came from the
        // FileProvider and is not a plain file path.
        assertEquals("embroidery.butta.designs.provider", uri.getAuthority());
        File shared = new File(appDir(), "Shared");
        // Shared copies go into a Shared folder inside appDir; the single file there holds daisy's
        // design.
        assertArrayEquals(bytes(new File("stubs/data/flowers/dst/daisy.DST")), bytes(shared.listFiles()[0]));
        // Sharing costs quota just as saving does: 19 becomes 20.
        assertEquals(20, quota.getInt(DesignDownloader.downloadsDirName));

        // 20 of 20: the limit toast and dialog, nothing saved
        detail.findViewById(R.id.Rel_Download).performClick();
        assertEquals(detail.getString(R.string.limitexceeds), ShadowToast.getTextOfLatestToast());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertNotNull(limit.findViewById(R.id.llVideo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.Trans_Iv).getVisibility());
        // Cancel dismisses the dialog and hides the overlay as well.
        limit.findViewById(R.id.txtCancel).performClick();
        assertFalse(limit.isShowing());
        assertEquals(View.GONE, detail.findViewById(R.id.Trans_Iv).getVisibility());
        // the video option: after the ad the count starts again and the overlay goes
        detail.findViewById(R.id.Rel_Download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llVideo).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.Trans_Iv).getVisibility());
        // The counter read from PrefManager and the on-screen label both agree on 0.
        assertEquals(0, quota.getInt(DesignDownloader.downloadsDirName));
        assertEquals("0/20", ((TextView) detail.findViewById(R.id.txtRemaining)).getText().toString());

        // Leaving through btnBack deletes the Shared folder and then finishes the screen.
        detail.findViewById(R.id.btnBack).performClick();
        assertFalse(shared.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void webServiceListFillsTheGridAndATapOpensItsDesign() throws Exception {
        // Only the server is started here; the list screen is entered directly with a hand-built
        // intent instead of through the category screen.
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagelistActivity.class);
        intent.putExtra("category", "flowers");
        // an entry without folder links: the grid comes from the web service's reply alone
        intent.putExtra("dataItem", new Gson().fromJson("{\"CategoryName\":\"flowers\"}", DataItem.class));
        ImagelistActivity screen = TestSupport.launch(intent);
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // The adapter is set only after the web service has replied, so the test waits for it.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        // The grid shows the three rows from the web service's reply.
        assertEquals(3, grid.getAdapter().getItemCount());
        // these rows carry no title: typing finds none, and clearing the search brings them all back
        EditText search = screen.findViewById(R.id.EdtSearch);
        search.setText("daisy");
        // A row with no title matches no search text, so any query shows the not-found view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_file_not_found).getVisibility());
        // An empty query brings the full list back.
        search.setText("");
        assertEquals(3, grid.getAdapter().getItemCount());
        // The grid is laid out again after the reset so row 0 is a clickable child.
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        // For a grid filled from the web service, the test reads the tapped design's DST URL from
        // the path extra.
        assertEquals("https://designs.example/flowers/dst/daisy.DST", next.getStringExtra("path"));
    }

    @Test
    public void designTitledApartFromItsFileNameShowsSavedAfterSavingAndOnReturn() throws Exception {
        // The title "Daisy flower" differs from the design's file name daisy, and the saved files
        // follow the file name.
        Intent open = openDesign("Daisy flower");
        EmbroideryDetail_Activity detail = TestSupport.launch(open);
        // openDesign opens at pos 1, so the test waits until the pager shows that page before
        // tapping.
        TestSupport.idleUntil(() -> detail.viewPager.getCurrentItem() == 1);
        detail.findViewById(R.id.Rel_Download).performClick();
        // The toast marks the end of the save, and the saved state and png are checked after it.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.Rel_TempSaved).getVisibility());
        // The png is named after the URL's file name, daisy, and not after the title.
        assertArrayEquals(bytes(new File("stubs/data/flowers/png/daisy.png")), bytes(new File(appDir(), "daisy.png")));
        // Opening the same intent a second time must show the saved state again without another
        // save.
        EmbroideryDetail_Activity again = TestSupport.launch(open);
        TestSupport.idleUntil(() -> again.viewPager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.Rel_TempSaved).getVisibility());
    }

    @Test
    public void saveAndShareThatFailOnTheNetworkChargeNothingAndClaimNoSuccess() throws Exception {
        TestSupport.storageAsOnADevice();
        EmbroideryDetail_Activity detail = TestSupport.launch(openDesign("daisy"));
        TestSupport.idleUntil(() -> detail.viewPager.getCurrentItem() == 1);
        // Stopping the stub server makes every download fail.
        TestSupport.server().stop();
        try {
            // Save and share both go through a download, and each must fail in the same way.
            for (int action : new int[]{R.id.Rel_Download, R.id.Iv_Share}) {
                // The toast is reset so that the wait below sees this action's toast and not the
                // previous one.
                ShadowToast.reset();
                detail.findViewById(action).performClick();
                TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
                // A failed download costs nothing: the label stays at 0/20 after each action.
                assertEquals("0/20", ((TextView) detail.findViewById(R.id.txtRemaining)).getText().toString());
            }
            // Rel_Download is still offered because the saved state never replaced it.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.Rel_Download).getVisibility());
            // No chooser was started for the failed share.
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            // The server is restarted in finally, so later tests find it running even after an
            // assertion failure here.
            TestSupport.server();
        }
    }

    /** The detail screen opened on the flowers list's daisy (position 1), under the given title. */
    private static Intent openDesign(String title) throws Exception {
        // The server is started here too, so this helper is enough to prepare a test.
        TestSupport.server();
        // The maximum quota of 20 is stored under maxDownloadsKey, and the label shows it as /20.
        new PrefManager(RuntimeEnvironment.getApplication()).putInt(DesignDownloader.maxDownloadsKey, 20);
        String url = "https://designs.example/flowers/";
        // Gson reads this JSON leniently, with its unquoted keys and single quotes; the result is
        // tulip at 0 and the titled daisy entry at 1, each with png and DST URLs in the flowers
        // folders.
        List<ApiResponseModel> designs = new Gson().fromJson("[{Title:'tulip',ImageUrl:'" + url + "png/tulip.png',DstImageUrl:'"
                + url + "dst/tulip.DST'},{Title:'" + title + "',ImageUrl:'" + url + "png/daisy.png',DstImageUrl:'" + url + "dst/daisy.DST'}]",
                new TypeToken<ArrayList<ApiResponseModel>>() {}.getType());
        // The list travels as a Serializable extra, the same key the grid uses, and pos points at
        // the daisy entry.
        return new Intent(RuntimeEnvironment.getApplication(), EmbroideryDetail_Activity.class)
                .putExtra("designArrayList", (Serializable) designs).putExtra("pos", 1);
    }

    /** Launcher → Start tile → categories → "flowers", with its grid filled and laid out. */
    private static ImagelistActivity openFlowers() throws Exception {
        TestSupport.server();
        StartActivity home = TestSupport.home();
        // Rel_Start opens the category screen, which follow then returns.
        home.findViewById(R.id.Rel_Start).performClick();
        CategoryActivity categories = TestSupport.follow(home);
        RecyclerView list = categories.findViewById(R.id.recycler_Category);
        // The wait lasts until the categories reply has filled both rows; flowers is the second
        // row.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        // Clicking row 1's card opens the flowers grid.
        list.getChildAt(1).findViewById(R.id.Categorycard_view).performClick();
        ImagelistActivity screen = TestSupport.follow(categories);
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // The adapter appears only after the designs have been fetched, so the test waits for it
        // before the layout.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        layout(grid);
        return screen;
    }

    /** The first flowers design opened from the grid, its pager page drawn so it renders. */
    private static EmbroideryDetail_Activity openDaisy() throws Exception {
        ImagelistActivity screen = openFlowers();
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // Row 0 of the flowers grid is daisy.
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        EmbroideryDetail_Activity detail = TestSupport.follow(screen);
        // the page on screen: the one at the pager's scroll position, laid out once its design is in
        TestSupport.idleUntil(() -> shownPage(detail) != null
                && ((DSTViewer) shownPage(detail).findViewById(R.id.dstDetail_Iv)).getBitmap() != null);
        // Drawing the page on screen makes its viewer render, which fills the static info fields.
        TestSupport.draw(shownPage(detail).findViewById(R.id.dstDetail_Iv));
        // A filled stitchText shows that the render's report has reached the screen.
        TestSupport.idleUntil(() -> EmbroideryDetail_Activity.stitchText.length() > 0);
        return detail;
    }

    /**
     * The pager also holds neighbouring pages as children, so the page on screen is the one whose
     * left edge equals the scroll offset: with pages of width w, page n sits at left n·w and shows
     * when scrollX is n·w.
     */
    private static View shownPage(EmbroideryDetail_Activity detail) {
        for (int i = 0; i < detail.viewPager.getChildCount(); i++) {
            if (detail.viewPager.getChildAt(i).getLeft() == detail.viewPager.getScrollX()) {
                return detail.viewPager.getChildAt(i);
            }
        }
        // null before layout or between pages, which the waits in openDaisy treat as not ready
        // yet.
        return null;
    }

    private static void layout(RecyclerView list) {
        // An exact 480x1600 measure followed by a layout makes the list create its visible rows,
        // so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @SuppressWarnings("unchecked")
    private static List<ApiResponseModel> designs(Intent intent) {
        // The extra comes back as a plain Serializable, hence the unchecked cast to the list type
        // that was put in.
        return (List<ApiResponseModel>) intent.getSerializableExtra("designArrayList");
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static File appDir() {
        // The app's folder inside the public Downloads directory; saves and the Shared folder go
        // here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Butta Designs");
    }
}
