/*
 * Runnable that tells the listener held by an AdLoadManager that an ad failed to load, passing
 * code 1; with no listener it does nothing, and a RemoteException is logged.
 */
package unnamed;

import android.os.RemoteException;

public final class AdFailedNotifier implements Runnable {
    public final AdLoadManager manager;

    public AdFailedNotifier(AdLoadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (AdLoadManager.getListener(this.manager) != null) {
            try {
                AdLoadManager.getListener(this.manager).onAdFailedToLoad(1);
            } catch (RemoteException e) {
                AdLog.logError("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
