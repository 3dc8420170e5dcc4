/*
 * getInstance is synchronized, so concurrent first calls still make only one instance, kept for
 * the process.
 */
package com.vungle.warren.utility;

import android.content.Context;

/**
 * One instance a process, on the application context.
 */
public class NetworkProvider {
    private static NetworkProvider instance;
    private final Context context;

    private NetworkProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkProvider getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new NetworkProvider(context);
        }
        return instance;
    }
}
