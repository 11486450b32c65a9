/*
 * Hosts the Unity player and passes its Android lifecycle, result, permission, configuration, back
 * and key callbacks on to a static list of IActivityListener objects. Each callback except key
 * handling calls the base implementation before the listeners. onCreate is not passed on; instead
 * it obtains the channel agent singleton, whose construction adds it to the list, and hands it the
 * saved state. The static Get accessor gives other code the current activity, falling back to
 * Unity's current activity when none was set.
 */
package com.pellalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Cached activity returned by Get; null until SetMainActivity or the first successful Get
     * fills it.
     */
    private static Activity s_MainActivity  = null;

    /**
     * Shared by every instance for the life of the process. Duplicates are allowed, so a listener
     * added twice receives each event twice. It is walked with a for-each loop on each event, so
     * callbacks must not add or remove listeners while being notified.
     */
    private static List<IActivityListener> eventListeners = new ArrayList<IActivityListener>();

    public static void ListenActivityEvents(IActivityListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Removes only the first matching entry; a listener that was never added is ignored.
     */
    public static void UnListenActivityEvents(IActivityListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed to the base activity, only to the channel agent
        super.onCreate(null);
        // If the agent does not exist yet, creating it here runs the Accessor constructor, which
        // registers the agent in eventListeners, so each later event handled below reaches it.
        Accessor.Singleton().onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Listeners hear of the resume after the base activity has handled it, in registration
        // order.
        for (IActivityListener listener : eventListeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (IActivityListener listener : eventListeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (IActivityListener listener : eventListeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (IActivityListener listener : eventListeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        for (IActivityListener listener : eventListeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (IActivityListener listener : eventListeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (IActivityListener listener : eventListeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (IActivityListener listener : eventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (IActivityListener listener : eventListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        for (IActivityListener listener : eventListeners) {
            listener.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (IActivityListener listener : eventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        for (IActivityListener listener : eventListeners) {
            listener.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every listener is asked, even after one has returned true, so all of them see the key;
        // the event counts as consumed if any returns true. For example, with listeners returning
        // true then false, both are called and true is returned without reaching the base
        // activity.
        boolean ret = false;
        for (IActivityListener listener : eventListeners) {
            if (listener.onKeyDown(keyCode, keyEvent)) {
                ret = true;
            }
        }

        if (ret) {
            return true;
        }

        // Only keys that no listener consumed reach the base activity.
        return super.onKeyDown(keyCode, keyEvent);
    }


    public static void SetMainActivity(Activity ac) {
        s_MainActivity  = ac;
    }

    /**
     * Returns the activity stored by SetMainActivity, or on first use UnityPlayer.currentActivity,
     * which is then cached; the result may still be null if neither is set.
     */
    public static Activity Get() {
        if (s_MainActivity == null) {
            s_MainActivity = UnityPlayer.currentActivity;
        }
        return s_MainActivity;
    }
}
