/*
 * Checks what a StartActivity launch does to stored state. The first launch writes the day, zeroes
 * the quota count with a maximum of 20, and zeroes both ad-click counters under today's date.
 * Later launches keep the count on the same day and reset it once the stored day is old.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import embroidery.butta.designs.Ads.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DesignDownloader;
import unnamed.PrefManager;
import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchShowsTilesStoresTheDayAndResetsQuotaAndAdClicks() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        // Taken before the launch, so a stored date at or after it proves that the launch wrote
        // it.
        long before = System.currentTimeMillis();
        StartActivity home = TestSupport.home();

        assertEquals("Start", ((TextView) home.findViewById(R.id.txtStart)).getText().toString());
        assertEquals("My creation", ((TextView) home.findViewById(R.id.txtCreation)).getText().toString());
        assertTrue(home.findViewById(R.id.Rel_Favorites).isShown());
        assertTrue(home.findViewById(R.id.Rel_ContactUs).isShown());
        assertTrue(home.findViewById(R.id.More_Iv).isShown());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home);
        assertTrue(settings.getLong("date", 0) >= before);
        PrefManager quota = new PrefManager(home);
        assertEquals(0, quota.getInt(DesignDownloader.downloadsDirName));
        assertEquals(20, quota.getInt(DesignDownloader.maxDownloadsKey));
        assertEquals("0", settings.getString("sTODAYS_CLICK", null));
        assertEquals("0", settings.getString("sBANNER_TODAYS_CLICK", null));
        // Formats with the same helper and pattern, so the expectation holds on whatever day the
        // test runs.
        assertEquals(PrefUtils.getFormattedDate("dd MM yyyy"), settings.getString("sCURRENT_DATE", null));
    }

    @Test
    public void laterLaunchSameDayKeepsCountOfflineKeepsAdClicksNewDayResetsCount() throws Exception {
        StartActivity home = TestSupport.home();
        PrefManager quota = new PrefManager(home);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home);
        quota.putInt(DesignDownloader.downloadsDirName, 7);
        // Seeds a count of 7, an old click date and 3 clicks; commit() makes them visible to the
        // next launch at once.
        settings.edit().putString("sCURRENT_DATE", "01 01 2000").putString("sTODAYS_CLICK", "3").commit();
        // No active network, so the relaunch sees the device as offline.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        TestSupport.home();
        assertEquals(7, quota.getInt(DesignDownloader.downloadsDirName));
        assertEquals("3", settings.getString("sTODAYS_CLICK", null));
        // Offline, the launch leaves the click counter and its date as they were.
        assertEquals("01 01 2000", settings.getString("sCURRENT_DATE", null));

        // Two days back marks a new day, and the next launch zeroes the count even while offline.
        settings.edit().putLong("date", System.currentTimeMillis() - 2 * 86400000L).commit();
        TestSupport.home();
        assertEquals(0, quota.getInt(DesignDownloader.downloadsDirName));
    }
}
