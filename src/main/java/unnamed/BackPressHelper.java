package unnamed;

import android.app.Activity;

/**
 * Back press on a screen that has no handler of its own: ends the activity as a plain back would.
 */
public class BackPressHelper {

    public static void handleBackPress(Activity activity, Runnable afterBack) {
        activity.finish();
        if (afterBack != null) {
            afterBack.run();
        }
    }
}
