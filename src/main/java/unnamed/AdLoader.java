/*
 * Starts one ad load through a remote ad manager. load() asks ClientApi for a manager with the
 * default size and the adapter creator, then sets the orientation if one was given. It then stamps
 * the request with the start time, installs a listener proxy around the callback and sends the
 * built request. A RemoteException from any remote step is logged, not rethrown.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class AdLoader {
    public RemoteAdManager adManager;
    public final AdapterCreator adapterCreator = new AdapterCreator();
    public final Context context;
    public final String adUnitId;
    public final AdRequestData request;
    public final int orientation;
    public final OpenAd.LoadCallback callback;
    public final RequestParcelFactory requestFactory;

    public AdLoader(Context context, String adUnitId, AdRequestData request, int orientation, OpenAd.LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        this.callback = callback;
        this.requestFactory = RequestParcelFactory.INSTANCE;
    }

    public final void load() {
        try {
            // Read before the manager is created, so the stamp set later on the request is the
            // moment load() began, not when the manager was ready.
            long currentTimeMillis = System.currentTimeMillis();
            AdSizeConfig adSize = AdSizeConfig.createDefault();
            this.adManager = ClientApi.getInstance().createAdManager(this.context, adSize, this.adUnitId, this.adapterCreator);
            // With no manager, load ends silently and the callback is never told.
            if (this.adManager == null) {
                return;
            }
            // 3 means no orientation is forwarded to the remote manager
            if (this.orientation != 3) {
                this.adManager.setOrientation(new OrientationParcel(this.orientation));
            }
            this.request.setRequestTime(currentTimeMillis);
            this.adManager.setLoadListener(new LoadCallbackProxy(this.callback, this.adUnitId));
            this.adManager.loadAd(this.requestFactory.create(this.context, this.request));
        } catch (RemoteException e) {
            AdLog.logException("#007 Could not call remote method.", e);
        }
    }
}
