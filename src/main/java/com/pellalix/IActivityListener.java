/*
 * Base class for objects that follow MainActivity's lifecycle, activity-result, permission and key
 * callbacks. Instances are added with MainActivity.ListenActivityEvents and dropped with
 * UnListenActivityEvents, and MainActivityTest shows that a key consumed by one listener is still
 * delivered to the others.
 */
package com.pellalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Receives MainActivity's lifecycle events once registered with ListenActivityEvents. Every
 * method does nothing by default, so a listener overrides only what it needs.
 */
public abstract class IActivityListener {

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onStart() {}

    public void onRestart() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * Runs after the activity's own back handling, so MainActivity.Get().isFinishing() already
     * returns true here.
     */
    public void onBackPressed() {}

    /**
     * True consumes the key, so the activity's own handling does not run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
