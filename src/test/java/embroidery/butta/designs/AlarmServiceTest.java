/*
 * Runs the day-rollover path end to end: the restart broadcast starts AlarmService, and the test
 * builds that service from the very intent the receiver sent. It then idles the looper while
 * editing the stored day. The count survives a same-day tick and falls to 0 once the stored day is
 * two days back, and destroying the service starts it again.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import embroidery.butta.designs.utils.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.DesignDownloader;
import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    /**
     * Idling the main looper lets the broadcast receiver run; the next started service must be
     * AlarmService or the assertion fails.
     */
    private static Intent nextStartedService(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void restartBroadcastStartsServiceWhoseTimerResetsCountOnNewDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences quotaFile = app.getSharedPreferences("quota", Context.MODE_PRIVATE);
        PrefManager quota = new PrefManager(app);
        // Seeds today's time, a count of 5 and a raised day-changed flag, so a tick that clears
        // the flag but keeps 5 shows a same-day run.
        settings.edit().putLong("date", System.currentTimeMillis()).commit();
        quota.putInt(DesignDownloader.downloadsDirName, 5);
        quota.putBoolean("isdayChanged", true);

        app.sendBroadcast(new Intent("reciever.restart.alarm"));
        Intent started = nextStartedService(app);
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        try {
            // Same day: the tick clears the flag and keeps the count.
            TestSupport.idleUntil(() -> !quotaFile.getBoolean("isdayChanged", true));
            assertEquals(5, quota.getInt(DesignDownloader.downloadsDirName));

            long before = System.currentTimeMillis();
            // Two days back (2 × 86,400,000 = 172,800,000 ms) is a different calendar day whatever
            // the hour.
            settings.edit().putLong("date", before - 2 * 86400000L).commit();
            TestSupport.idleUntil(() -> quota.getInt(DesignDownloader.downloadsDirName) == 0);
            TestSupport.idleUntil(() -> settings.getLong("date", 0) >= before);
        } finally {
            // Placed in finally so the timer stops even when an assertion fails.
            service.destroy();
        }
        // Destroying it sends the broadcast again, which restarts it.
        nextStartedService(app);
    }
}
