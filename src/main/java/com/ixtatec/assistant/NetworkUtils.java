/*
 * Reports whether Wi-Fi is connected.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
    /**
     * Goes through the application context and returns false when the connectivity service or the
     * Wi-Fi network info is missing; otherwise it returns the Wi-Fi connected state.
     */
    public static boolean isWifiConnected(final Context context) {
        boolean connected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }
        }
        return connected;
    }
}
