/*
 * Starts AlarmService again whenever it receives a broadcast, whatever its action.
 */
package embroidery.butta.designs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmRestarterBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(AlarmRestarterBroadcast.class.getSimpleName(), "Service Stopped!!!!");
        // startService on a service that is already running only delivers a new onStartCommand,
        // which restarts its timer.
        context.startService(new Intent(context, AlarmService.class));
    }
}
