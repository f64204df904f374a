package unnamed;

/**
 * What runs once an interstitial is done (or skipped): AdManager calls onComplete().
 */
public abstract class AdCallback {

    /**
     * Implementations carry on with whatever the interstitial was put in front of.
     */
    public abstract void onComplete();
}
