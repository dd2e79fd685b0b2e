/*
 * Keeps the application context in a static field so code without a Context, such as the database
 * adapter, can use it.
 */
package com.zaltafen.pmx_client;

import android.app.Application;
import android.content.Context;

public class PmxApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
