package com.ixtatec.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
    /**
     * True only when a Wi-Fi network is connected. A missing service or missing network info gives
     * false.
     */
    public static boolean isWifiConnected(final Context context) {
        boolean connected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
        if (connectivityManager != null) {
            // 1 is ConnectivityManager.TYPE_WIFI
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }
        }
        return connected;
    }
}
