/*
 * Thin static wrappers: each call fetches the default preferences for the given context. Writes
 * use apply(), so they reach disk later, unlike PrefManager's commit().
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers on the default SharedPreferences, and today's date in a given pattern.
 */
public class PrefUtils {

    public static String getFormattedDate(String pattern) {
        // Locale.US keeps digits and month names the same on every device, and a new formatter is
        // made per call, so none is shared across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
