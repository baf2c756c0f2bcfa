/*
 * Sets MainActivity's isConnected from the active network on each broadcast it receives.
 */
package com.dalratra.domniouz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by MainActivity for connectivity broadcasts: keeps its isConnected current.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private MainActivity main;

    public NetworkChangeReceiver(MainActivity main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        main.isConnected = isNetworkAvailable(context);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null and the answer is false; a
        // network that exists but is not yet connected also gives false.
        return info != null && info.isConnected();
    }
}
