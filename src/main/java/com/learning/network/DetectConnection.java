/*
 * Reports whether the device has an active network that is both available and connected, using the
 * system connectivity service.
 */
package com.learning.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnection {
    /**
     * Called to detect internet connectivity
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager con_manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, so the null check must come before the two
        // calls on it.
        return (con_manager.getActiveNetworkInfo() != null
                && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected());
    }
}
