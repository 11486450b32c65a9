/*
 * Single static helper that hands work to the main thread, creating a new Handler on each call.
 */
package com.pellalix.utility;

import android.os.Handler;
import android.os.Looper;

public final class Scheduler {

    /**
     * Posts the runnable to the main looper, so it runs later even when called on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
