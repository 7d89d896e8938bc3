package com.landerio.sitaralotto.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's SharedPreferences, named after the package. The sign-in writes KEY_USER_ID
 * there.
 */
public class Preferences {

    private final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        // The application context keeps the wrapper from holding a screen. Each call makes a new
        // wrapper over the same file.
        return new Preferences(context.getApplicationContext());
    }

    public String getString(String key) {
        // A missing key gives "", never null.
        return sharedPreferences.getString(key, "");
    }
}
