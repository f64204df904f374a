/*
 * Exercises the design list screen against the server that TestSupport.server() starts, along with
 * the JSON request helper and the offline path. The list test waits for the adapter and lays the
 * recycler out by hand at a fixed size. It then waits for a row's viewer to load its stitches
 * before drawing it.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.model.Category;
import embroidery.butta.designs.online.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DesignAdapter;

@RunWith(RobolectricTestRunner.class)
public class ButtaTest {

    private static Intent dstScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), DstActivity.class);
    }

    @Test
    public void listsFilteredButtaPathsAsRenderedThumbnailsAndBackGoesHome() throws Exception {
        TestSupport.server();
        DstActivity screen = TestSupport.launch(dstScreen());
        RecyclerView list = screen.findViewById(R.id.recycler_Svgs);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Keeps the last path segment of each listed URL; exactly these three names, in this
        // order, must remain from what the server lists.
        for (Object row : screen.categoryList) {
            String url = ((Category) row).getUrl();
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        assertEquals(List.of("butta_12.DST", "butta_45.DST", "butta_70.DST"), names);

        // measure(0, 0) is UNSPECIFIED; the layout gives a 480 × 1600 box, so the recycler binds
        // rows that getChildAt can fetch.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        DSTViewer viewer = list.getChildAt(0).findViewById(R.id.dstimage_Iv);
        // laid out again once its design is in (the viewer's bitmap is made on layout)
        TestSupport.idleUntil(() -> !viewer.stitches.isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        TestSupport.draw(viewer);
        DesignAdapter adapter = (DesignAdapter) list.getAdapter();
        // After the draw, the adapter holds at least one thumbnail and the first colour has
        // counted stitches.
        assertFalse(adapter.thumbnails.isEmpty());
        assertTrue(viewer.getColors().get(0).getStitchCount() > 0);

        // Back starts the home screen and finishes this one.
        screen.findViewById(R.id.btnBack).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jsonRequestGivesTheAnswerOrNullWhenItIsNotJsonOrNoServerAnswers() throws Exception {
        TestSupport.server();
        JSONParser parser = new JSONParser();
        List<NameValuePair> butta = List.of(new BasicNameValuePair("json", "{\"name\":\"butta\"}"));
        // A GET for the png listing URL yields an answer that is not JSON, so null; a POST with
        // the json field yields an object with a result key.
        assertNull(parser.makeHttpRequest("http://designs.example/flowers/png/", "GET", new ArrayList<>()));
        assertTrue(parser.makeHttpRequest("http://api.example/webservice/webservice.php", "POST", butta).has("result"));
        // Nothing answers on this loopback port, so the connection fails and the parser returns
        // null instead of throwing.
        assertNull(parser.makeHttpRequest("http://127.0.0.1:9/webservice/webservice.php", "POST", butta));
    }

    @Test
    public void offlineShowsToastAndMakesNoRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline from the start: the screen shows the no-internet toast, opens no progress dialog
        // and never sets an adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        DstActivity screen = TestSupport.launch(dstScreen());
        assertEquals(screen.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((RecyclerView) screen.findViewById(R.id.recycler_Svgs)).getAdapter());
    }
}
