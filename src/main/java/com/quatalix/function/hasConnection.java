/*
 * Reports whether the system has an active network that is connected; with no active network
 * getActiveNetworkInfo returns null and the result is false.
 */
package com.quatalix.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class hasConnection {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
