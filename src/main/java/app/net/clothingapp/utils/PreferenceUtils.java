/*
 * Reads and writes single string values in one private SharedPreferences file named by
 * PreferenceKeys.prefsNameKey, looking the file up again from the given Context on every call.
 */
package app.net.clothingapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.net.clothingapp.config.PreferenceKeys;

/**
 * The app's stored strings. The put/save and get forms are one and the same; a value never
 * stored reads as null.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PreferenceKeys.prefsNameKey, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static void savePreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getPreference(Context context, String key) {
        return getString(context, key);
    }

    public static void remove(Context context, String key) {
        // This is how keys are cleared; putting a null value through putString also removes the
        // key in SharedPreferences.
        prefs(context).edit().remove(key).apply();
    }
}
