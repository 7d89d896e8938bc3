/*
 * Static helpers for the screens: a connectivity check, a short toast, and starting an activity of
 * a given class with an explicit intent.
 */
package com.landerio.sitaralotto.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Function {

    /**
     * True when the connectivity service has an active, connected network.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which gives false instead of an exception.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void fireIntent(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
