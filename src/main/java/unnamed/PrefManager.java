package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily download quota and the day-change flag, in one preferences file: StartActivity and
 * AlarmService reset the count that the detail screens read and raise.
 */
public class PrefManager {
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("quota", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
