/*
 * Delivers a messaging Intent to the app's messaging service, either by starting the service
 * directly or by binding to it through one shared ServiceBinder. process() first turns a base64
 * extra into raw bytes, then dispatch() chooses the route. A direct start whose result is 402 on O
 * or later is retried by binding. Results come back as integer PendingTasks, with -1 for a bound
 * delivery and 403 for a retried one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import java.util.concurrent.Executor;

public class MessageDispatcher {
    /**
     * Created by the first getServiceBinder call and then shared by every caller; the context and
     * action of later calls are ignored.
     */
    public static ServiceBinder serviceBinder;
    public static final Object LOCK = new Object();
    public final Context context;
    public final Executor executor;

    public MessageDispatcher(Context context) {
        this.context = context;
        // Runs each task on the calling thread, so the direct start and its continuation run
        // synchronously.
        this.executor = Runnable::run;
    }

    public static PendingTask bindToService(Context context, Intent intent, boolean isForeground) {
        ServiceBinder binder = getServiceBinder(context, "com.google.firebase.MESSAGING_EVENT");
        // A foreground intent is handed over without waiting: the task completes at once with -1,
        // and a wake lock is used only if the permission check passes.
        if (isForeground) {
            if (ServiceStarter.getInstance().hasWakeLockPermission(context)) {
                WakeLockHolder.sendWakefulServiceIntent(context, binder, intent);
            } else {
                binder.sendIntent(intent);
            }
            return TaskUtils.forResult(-1);
        }
        return binder.sendIntent(intent).continueWith(Runnable::run, task -> toUnknownResult(task));
    }

    public static ServiceBinder getServiceBinder(Context context, String action) {
        ServiceBinder binder;
        synchronized (LOCK) {
            if (MessageDispatcher.serviceBinder == null) {
                MessageDispatcher.serviceBinder = new ServiceBinder(context, action);
            }
            binder = MessageDispatcher.serviceBinder;
        }
        return binder;
    }

    public static Integer toUnknownResult(PendingTask task) {
        return -1;
    }

    public static Integer startDirectly(Context context, Intent intent) {
        return ServiceStarter.getInstance().startMessagingService(context, intent);
    }

    public static Integer toRetriedResult(PendingTask task) {
        return 403;
    }

    public static PendingTask retryIfIllegalState(Context context, Intent intent, boolean isForeground, PendingTask task) {
        // a direct start that ended with 402 is retried by binding to the service
        if (VersionUtils.isAtLeastO() && ((Integer) task.getResult()).intValue() == 402) {
            return bindToService(context, intent, isForeground).continueWith(Runnable::run, result -> toRetriedResult(result));
        }
        return task;
    }

    public PendingTask process(Intent intent) {
        String rawData64 = intent.getStringExtra("gcm.rawData64");
        if (rawData64 != null) {
            intent.putExtra("rawData", Base64.decode(rawData64, Base64.DEFAULT));
            intent.removeExtra("gcm.rawData64");
        }
        return dispatch(this.context, intent);
    }

    public PendingTask dispatch(Context context, Intent intent) {
        // Binding is required only when both the device and the app's target SDK are at O or
        // later, e.g. a target of 25 on an O device still starts directly.
        boolean mustBind = VersionUtils.isAtLeastO() && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
        boolean isForeground = (intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0;
        // A foreground intent skips the bind even then and starts directly.
        if (mustBind && !isForeground) {
            return bindToService(context, intent, isForeground);
        }
        return TaskUtils.call(this.executor, () -> startDirectly(context, intent)).continueWithTask(this.executor, task -> retryIfIllegalState(context, intent, isForeground, task));
    }
}
