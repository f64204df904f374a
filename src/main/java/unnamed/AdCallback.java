package unnamed;

/**
 * What runs once an interstitial is done (or skipped): AdManager calls onComplete(), which hands
 * on to onAdClosed(); a caller overrides whichever of the two it names.
 */
public abstract class AdCallback {

    public void onComplete() {
        onAdClosed();
    }

    public void onAdClosed() {
    }
}
