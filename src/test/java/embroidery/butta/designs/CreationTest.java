/*
 * Drives the saved-designs flow on files placed in the public Downloads folder. The home tile
 * opens the list, and a tap opens the detail pager. The detail reads and counts the design, shares
 * the preview through a content URI and deletes both files, after which the list shows its empty
 * state. Further tests check how .dst and .png files are paired and sorted, and that a save folder
 * which cannot be listed gives empty lists on both screens.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import embroidery.butta.designs.model.FolderItem;
import embroidery.butta.designs.model.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DesignDownloader;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    @Test
    public void savedDesignIsListedOpenedRenderedSharedAndDeleted() throws Exception {
        File dir = saveDir();
        // Copies the sample design and preview from stubs/data under one base name, which is what
        // pairs them.
        File dst = save(dir, "flowers/dst/rose.DST", "rose.dst");
        File png = save(dir, "flowers/png/rose.png", "rose.png");
        StartActivity home = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        home.findViewById(R.id.Rel_MyCreation).performClick();
        Creation_Activity list = TestSupport.follow(home);
        RecyclerView grid = shownGrid(list);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The title is the base name without the extension.
        assertEquals("rose", ((TextView) grid.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());

        // position 0: through the interstitial stand-in, which completes at once
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        EmbroideryCreationDetail_Activity detail = TestSupport.follow(list);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Waits until the pager has a page with a non-zero width, then draws that page's viewer.
        TestSupport.idleUntil(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0);
        View viewer = pager.getChildAt(0).findViewById(R.id.dstDetail_Iv);
        TestSupport.draw(viewer);
        // idText, stitchText and colorText are static fields on the detail activity, filled once
        // the page has read the design.
        TestSupport.idleUntil(() -> "rose".contentEquals(EmbroideryCreationDetail_Activity.idText.getText()));
        // rose: 54 records after the header, one colour change (CO: 1) so two colours
        assertEquals("54", EmbroideryCreationDetail_Activity.stitchText.getText().toString());
        assertEquals("2", EmbroideryCreationDetail_Activity.colorText.getText().toString());
        // the page read the design without keeping it open
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // On Linux each entry of /proc/self/fd links to a file this process holds open; none
            // may resolve to the design file.
            assertNotEquals(dst.getCanonicalPath(), fd.getCanonicalPath());
        }
        // back from the full-size preview leaves the preview, not the screen
        detail.findViewById(R.id.Iv_Thumb).performClick();
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.RelPreview).getVisibility());
        assertFalse(detail.isFinishing());

        // Share opens a chooser around ACTION_SEND. Resolving its stream URI gives the .png's name
        // and byte size, so the preview, not the design, is what gets shared.
        detail.findViewById(R.id.Iv_Share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("rose.png " + png.length(), shared(detail, send.getParcelableExtra(Intent.EXTRA_STREAM)));

        detail.findViewById(R.id.Iv_Delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete dialog's positive button has been pressed; the detail finishes once the
        // delete has run.
        TestSupport.idleUntil(detail::isFinishing);
        // Both files of the pair are removed, and RESULT_OK is set for the list that started the
        // detail.
        assertFalse(dst.exists() || png.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // back on a rescanned list: now empty, and its Create button goes home
        Creation_Activity rescanned = TestSupport.follow(detail);
        // The empty-state layout shows and the grid's container is hidden.
        TestSupport.idleUntil(() -> rescanned.tempLinear.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rescanned.Rel_recycler.getVisibility());
        rescanned.findViewById(R.id.Create).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(rescanned).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pairsArePngsWithTheSameNamedDesignInDescendingNameOrder() throws Exception {
        File dir = saveDir();
        // Eight files: pairs a, b and c (b with an upper-case .DST), a .png with no design, and a
        // design with no .png.
        for (String name : new String[] {"a.png", "a.dst", "b.png", "b.DST", "c.png", "c.dst", "lone.png", "orphan.dst"}) {
            // Names ending in png get the sample preview's bytes; the rest get the sample design's
            // bytes.
            save(dir, name.endsWith("png") ? "flowers/png/rose.png" : "flowers/dst/rose.DST", name);
        }
        Creation_Activity list = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Creation_Activity.class));
        shownGrid(list);
        List<String> names = new ArrayList<>();
        for (Object item : Creation_Activity.fileItems) {
            names.add(new File(((ImageItem) item).getDesignPath()).getName() + "+" + new File(((ImageItem) item).getImagePath()).getName());
        }
        // Only the three pairs are listed, sorted by name from c down to a. b.DST still pairs, so
        // that match ignores case, while lone.png and orphan.dst are dropped.
        assertEquals("[c.dst+c.png, b.DST+b.png, a.dst+a.png]", names.toString());

        // the saved-files list takes names ending in "dst" only: b.DST is left out there
        list.findViewById(R.id.FileManager_Iv).performClick();
        FolderActivity folder = TestSupport.follow(list);
        // The folder screen's adapter is set once its scan ends.
        TestSupport.idleUntil(() -> folder.adapter != null);
        names.clear();
        for (FolderItem item : folder.items) {
            names.add(new File(item.getFilePath()).getName() + "+" + new File(item.getThumbPath()).getName());
        }
        assertEquals("[c.dst+c.png, a.dst+a.png]", names.toString());
    }

    @Test
    public void aSaveFolderThatCannotBeListedShowsEmptyListsOnBothScreens() throws Exception {
        File dir = saveDir();
        // a file where the folder should be: it exists, but listing it fails
        dir.delete();
        dir.createNewFile();
        Creation_Activity list = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Creation_Activity.class));
        // The list's scan has ended when the downloader's shared progress dialog is no longer
        // showing.
        TestSupport.idleUntil(() -> !DesignDownloader.progressDialog.isShowing());
        assertEquals(View.VISIBLE, list.tempLinear.getVisibility());
        list.findViewById(R.id.FileManager_Iv).performClick();
        FolderActivity folder = TestSupport.follow(list);
        TestSupport.idleUntil(() -> folder.adapter != null);
        // The saved-files screen also shows zero rows for the folder that cannot be listed.
        assertEquals(0, folder.adapter.getItemCount());
        // Removes the plain file so that a later saveDir() can make the folder again; mkdirs()
        // fails while a file holds the name.
        dir.delete();
    }

    /** The list's grid once its scan is shown and its rows laid out on the screen. */
    static RecyclerView shownGrid(Creation_Activity list) throws Exception {
        RecyclerView grid = list.findViewById(R.id.grid_dst);
        // A non-zero child count means the recycler has bound and laid out at least one row.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /** Downloads/<app_name>/, emptied, as the design detail's Save writes it. */
    static File saveDir() throws Exception {
        TestSupport.storageAsOnADevice();
        // Deleting also clears media store rows; Robolectric has no media store.
        Robolectric.setupContentProvider(NoMediaStore.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Butta Designs");
        dir.mkdirs();
        // Deletes every entry so that files from an earlier test are not listed; a subfolder with
        // contents would stay, since File.delete() fails on it.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        return dir;
    }

    static File save(File dir, String sample, String name) throws Exception {
        File to = new File(dir, name);
        // Files.copy without options throws if the target exists, which the emptied folder rules
        // out for distinct names; the source path is relative to the working directory.
        Files.copy(new File("stubs/data", sample).toPath(), to.toPath());
        return to;
    }

    /** What the FileProvider serves for the URI: the file's name and size. */
    static String shared(Activity activity, Uri uri) {
        // The URI goes through the app's content resolver, and try-with-resources closes the
        // cursor; a null projection returns the provider's default columns.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    /** A media store holding no rows, as a device's holds none for files it never indexed. */
    public static class NoMediaStore extends ContentProvider {
        /**
         * Reports itself as created. Registered under the media store authority, it makes queries
         * see no rows, while deletes and updates touch none.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Gives back a null cursor rather than an empty one.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
