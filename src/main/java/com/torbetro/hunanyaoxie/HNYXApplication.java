package com.torbetro.hunanyaoxie;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: keeps the application Context for the classes that have none of their own
 * (SPUtil, User.getInstance()) and the result of the last WeChat payment.
 */
public class HNYXApplication extends Application {

    /**
     * Result code of the last WeChat payment; 0 means paid. PayingActivity reads it in onResume
     * and resets it to -1000, the "nothing to report" value.
     */
    public static int wxCode = -1000;

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Posts the runnable to the main thread, so request callbacks on worker threads can touch views.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
