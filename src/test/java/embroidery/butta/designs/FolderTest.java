/*
 * Robolectric tests of the saved-files screen (FolderActivity), opened from the My Creations list
 * (Creation_Activity) by its file-manager icon. Designs are written into CreationTest.saveDir() as
 * a .dst file with a .png of the same base name. Clicking a row's card toggles its check mark and
 * shows the share and delete controls. Share sends the checked .dst files in one chooser, and
 * confirmed delete removes both files of each checked design. The folder screen's result is handed
 * back to the list so it rescans. TestSupport.idleUntil runs the main looper until background work
 * has posted its results.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DesignDownloader;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Test
    public void checkedFilesAreSharedTogetherAndDeletedThenMyCreationsRescans() throws Exception {
        File dir = CreationTest.saveDir();
        File roseDst = CreationTest.save(dir, "flowers/dst/rose.DST", "rose.dst");
        File rosePng = CreationTest.save(dir, "flowers/png/rose.png", "rose.png");
        File tulipDst = CreationTest.save(dir, "flowers/dst/tulip.DST", "tulip.dst");
        File tulipPng = CreationTest.save(dir, "flowers/png/tulip.png", "tulip.png");
        Creation_Activity list = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Creation_Activity.class));
        RecyclerView grid = CreationTest.shownGrid(list);
        list.findViewById(R.id.FileManager_Iv).performClick();
        // Peeking leaves the intent queued for follow to take; it is kept so the folder screen's
        // result can later be handed back against it.
        Intent toFolder = shadowOf(list).peekNextStartedActivity();
        FolderActivity folder = TestSupport.follow(list);
        RecyclerView rows = folder.findViewById(R.id.recyclerFolder);
        // Rows are bound after background loading, so the test waits until both designs are shown.
        TestSupport.idleUntil(() -> rows.getChildCount() == 2);
        View share = folder.findViewById(R.id.Iv_Share);
        View delete = folder.findViewById(R.id.Iv_Delete);

        share.performClick();
        // With nothing checked, share only shows this toast and starts no activity.
        assertEquals("No Files Selecteed", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(folder).getNextStartedActivity() == null);

        // rows: tulip, rose; check both, share, then uncheck rose
        rows.getChildAt(0).findViewById(R.id.Latestcard_view).performClick();
        // A single checked row is enough to show both controls and swap its image to the checked
        // box.
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(android.R.drawable.checkbox_on_background, shownImage(rows.getChildAt(0)));
        rows.getChildAt(1).findViewById(R.id.Latestcard_view).performClick();
        share.performClick();
        // Share starts a chooser; the send intent itself travels in its EXTRA_INTENT extra.
        Intent send = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> sent = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            sent.add(CreationTest.shared(folder, uri));
        }
        // Only the .dst files are sent, not the previews, in row order tulip then rose; the
        // lengths show each file's full content was shared.
        assertEquals("[tulip.dst " + tulipDst.length() + ", rose.dst " + roseDst.length() + "]", sent.toString());
        // Clicking a checked row again unchecks it; delete stays visible because tulip is still
        // checked.
        rows.getChildAt(1).findViewById(R.id.Latestcard_view).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(folder::isFinishing);
        assertFalse(tulipDst.exists() || tulipPng.exists());
        assertTrue(roseDst.exists() && rosePng.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());

        // The two activities were built separately, so the result is handed back to the list by
        // hand.
        shadowOf(list).receiveResult(toFolder, shadowOf(folder).getResultCode(), null);
        // The list rescans after the result and goes from two designs to one.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void rowsScrolledIntoRecycledHoldersShowTheirOwnCheckMarks() throws Exception {
        File dir = CreationTest.saveDir();
        // Thirty copies of one design, d10 to d39, give more rows than fit, so scrolling reuses
        // row holders.
        for (int i = 10; i < 40; i++) {
            CreationTest.save(dir, "flowers/dst/rose.DST", "d" + i + ".dst");
            CreationTest.save(dir, "flowers/png/rose.png", "d" + i + ".png");
        }
        FolderActivity folder = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class));
        RecyclerView rows = folder.findViewById(R.id.recyclerFolder);
        TestSupport.idleUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.Latestcard_view).performClick();

        // scroll the checked first row away and back, a little at a time: only it shows a check
        for (int step = 0; step < 80; step++) {
            // Forty steps of 20 px down, then forty of 20 px up: the upward travel is at least the
            // downward, so the list ends at the top.
            rows.scrollBy(0, step < 40 ? 20 : -20);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // A holder reused from the checked row that kept its check mark, or row 0 shown
                // unchecked, fails here.
                assertEquals(rows.getChildAdapterPosition(row) == 0, shownImage(row) == android.R.drawable.checkbox_on_background);
            }
        }
        assertEquals(0, rows.getChildAdapterPosition(rows.getChildAt(0)));
    }

    @Test
    public void backFromSavedFilesLeavesMyCreationsOpeningItsDesigns() throws Exception {
        File dir = CreationTest.saveDir();
        CreationTest.save(dir, "flowers/dst/rose.DST", "rose.dst");
        CreationTest.save(dir, "flowers/png/rose.png", "rose.png");
        Creation_Activity list = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Creation_Activity.class));
        RecyclerView grid = CreationTest.shownGrid(list);
        list.findViewById(R.id.FileManager_Iv).performClick();
        Intent toFolder = shadowOf(list).peekNextStartedActivity();
        FolderActivity folder = TestSupport.follow(list);
        // The adapter is set once the folder screen has loaded its rows.
        TestSupport.idleUntil(() -> folder.adapter != null);
        folder.onBackPressed();
        shadowOf(list).receiveResult(toFolder, shadowOf(folder).getResultCode(), null);
        // Waits until the download progress dialog has closed and the grid has laid out its rows,
        // so the card click reaches a bound row.
        TestSupport.idleUntil(() -> !DesignDownloader.progressDialog.isShowing() && !grid.isLayoutRequested());
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals(EmbroideryCreationDetail_Activity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resource id that the check image's drawable was created from, read through Robolectric's
     * drawable shadow.
     */
    private static int shownImage(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.Check_Iv)).getDrawable()).getCreatedFromResId();
    }
}
