package unnamed;

/**
 * Preference keys of the ad helpers.
 */
public class AdPrefKeys {
    /**
     * Values are saved under this exact name; renaming it loses what was stored before.
     */
    public static final String adShowingKey = "isAdShowing";
}
