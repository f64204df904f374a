/*
 * Process-wide singleton that tracks whether the screen is on and whether the device is locked. It
 * tells every tracked session when the combined state, locked or screen on, flips. register keeps
 * a weak reference to the context and registers a receiver for the screen broadcasts.
 * updateKeyguardState reads the lock from KeyguardManager and notifies before storing it, so the
 * comparison still sees the old value. isScreenOn is written only through setScreenOn.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.Collection;

public final class ScreenStateMonitor {
    public static final ScreenStateMonitor INSTANCE = new ScreenStateMonitor();
    public WeakReference contextRef;
    public boolean isKeyguardLocked = false;
    public boolean isScreenOn = false;

    public static ScreenStateMonitor getInstance() {
        return INSTANCE;
    }

    public static void setScreenOn(ScreenStateMonitor monitor, boolean screenOn) {
        monitor.isScreenOn = screenOn;
    }

    public static boolean isLocked(ScreenStateMonitor monitor) {
        return monitor.isKeyguardLocked;
    }

    public final void updateKeyguardState() {
        boolean deviceLocked;
        // Returns without action once the context has been collected. register must run first,
        // since contextRef is set only there.
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // API 22 and later read isDeviceLocked; older versions use inKeyguardRestrictedInputMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            deviceLocked = keyguardManager.isDeviceLocked();
        } else {
            deviceLocked = keyguardManager.inKeyguardRestrictedInputMode();
        }
        notifyListeners(isScreenOn, deviceLocked);
        this.isKeyguardLocked = deviceLocked;
    }

    public final void notifyListeners(boolean screenOn, boolean locked) {
        // Sessions hear only of changes to the combined value. With the screen on, locking gives
        // true on both sides and notifies no one. With the screen off, locking turns false into
        // true and every session receives true.
        if ((locked || screenOn) != (this.isKeyguardLocked || this.isScreenOn)) {
            for (TrackedSession session : (Collection<TrackedSession>) SessionRegistry.getInstance().getSessions()) {
                session.getStateNotifier().onScreenStateChanged(locked || screenOn);
            }
        }
    }

    public final void register(Context context) {
        if (context == null) {
            return;
        }
        this.contextRef = new WeakReference(context);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Each call registers another receiver, so calling this twice delivers each broadcast
        // twice.
        context.registerReceiver(new ScreenStateReceiver(this), intentFilter);
    }
}
