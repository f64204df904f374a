/*
 * Provides the INTERSTITIAL ad type on each get; instances come from InterstitialFactory.create().
 */
package unnamed;

public final class InterstitialAdProvider implements unnamed.Provider {
  public static InterstitialAdProvider instance() {
    return InterstitialFactory.create();
  }

  @Override
  public final Object get() {
    AdType adType = AdType.INTERSTITIAL;
    Preconditions.checkNotNull(adType);
    return adType;
  }
}
