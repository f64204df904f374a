package unnamed;

/**
 * How many designs were opened since the last interstitial.
 */
public class AdCounter {
    /**
     * Static, so one count per process; it starts at zero again whenever the process restarts.
     */
    public static int count = 0;
}
