/*
 * Tests the category screen. It covers a served list of two categories, a search box that filters
 * it, and a tap that opens ImagelistActivity with the chosen item. It also covers a failed request
 * that still closes the progress dialog, and the offline Try Again / Close dialog.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.model.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void listsServerCategoriesFiltersAndOpensOne() throws Exception {
        TestSupport.server();
        CategoryActivity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_Category);
        // The adapter is set once the answer is parsed; two rows are expected, with borders first
        // once they are laid out.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("borders", ((TextView) list.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());

        ((EditText) screen.findViewById(R.id.edtSearch)).setText("FLO");
        // Typed in capitals, FLO leaves one row, whose item URL points into flowers, so the match
        // ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out again so that the filtered row is the one at child 0.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.Categorycard_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagelistActivity.class.getName(), next.getComponent().getClassName());
        // The chosen category travels as a Serializable extra named dataItem.
        DataItem item = (DataItem) next.getSerializableExtra("dataItem");
        assertEquals("https://designs.example/flowers/png/", item.getCategoryChildItemsUrl());
    }

    @Test
    public void failedCategoryRequestClosesTheProgressDialog() throws Exception {
        // Stops the server before the launch so that the category request fails.
        TestSupport.server().stop();
        try {
            CategoryActivity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class));
            TestSupport.idleUntil(() -> !screen.progressDialog.isShowing());
        } finally {
            // Started again in finally, so later tests find the server up even if the wait fails.
            TestSupport.server();
        }
    }

    @Test
    public void offlineShowsTryAgainDialogAndCloseFinishes() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryActivity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try Again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // still offline: Try Again asks again
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handler, which shows a fresh dialog because the network is still
        // absent.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        // Close finishes the screen.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
