/*
 * Runs a once-a-second timer that detects when the calendar day changes and then resets daily
 * counters. Each tick compares today's day of year and year with the timestamp stored under date
 * in the default shared preferences. On a change it stores the new timestamp, zeroes counter and
 * the PrefManager int under DesignDownloader.downloadsDirName, and sets isdayChanged to true;
 * otherwise it sets isdayChanged to false. onStartCommand restarts the timer, and onDestroy sends
 * the reciever.restart.alarm broadcast before stopping it.
 */
package embroidery.butta.designs.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DesignDownloader;
import unnamed.PrefManager;

public class AlarmService extends Service {
    /**
     * Reset to 0 on each day change; nothing else in this class changes it.
     */
    public int counter = 0;
    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    long oldTime = 0;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A repeated start command replaces the running timer, so only one timer runs.
        stoptimertask();
        startTimer();
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent before the timer stops, carrying only the action string.
        Intent broadcastIntent = new Intent("reciever.restart.alarm");
        sendBroadcast(broadcastIntent);
        stoptimertask();
    }

    private Timer timer;
    private TimerTask timerTask;

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First tick after 1000 ms, then one every 1000 ms on the Timer's own background thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {

                Calendar calendar = Calendar.getInstance();
                int todayDay = calendar.get(Calendar.DAY_OF_YEAR);
                int todayYear = calendar.get(Calendar.YEAR);

                long currentStamp = calendar.getTimeInMillis();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlarmService.this);

                // 0 means no reset has been recorded yet, which the check below treats as a day
                // change.
                long lastStamp = prefs.getLong("date", 0L);
                calendar.setTimeInMillis(lastStamp);

                // The day of year and the year are compared, so 5 Mar in two different years are
                // two days.
                int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (lastStamp == 0L || lastDay != todayDay || calendar.get(Calendar.YEAR) != todayYear) {
                    // Day has changed, reset the counter
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("date", currentStamp);
                    // commit() writes synchronously, so the next tick a second later already reads
                    // the new stamp.
                    editor.commit();
                    counter = 0;
                    Log.e("Time", "Time   " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND));
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    prefManager.putBoolean("isdayChanged", true);
                    prefManager.putInt(DesignDownloader.downloadsDirName, 0);
                } else {
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    // Written on every other tick, so isdayChanged stays true for about one tick.
                    // For example, a stamp from 23:59:59 on day 64 makes the 00:00:00 tick on day
                    // 65 set it true, and the 00:00:01 tick sets it false again.
                    prefManager.putBoolean("isdayChanged", false);
                }

            }
        };
    }

    public void stoptimertask() {
        if (timer != null) {
            // Cancelling discards the timer; the next startTimer creates a fresh Timer and task.
            timer.cancel();
            timer = null;
        }
    }
}
