/*
 * Robolectric tests of how MainActivity passes its callbacks on to IActivityListener objects and
 * to the SDK. launch builds and registers the activity. listen adds a listener that appends a
 * label to events for every callback, and unlisten removes every added listener after each test so
 * that static registrations don't carry over into later tests. The tests compare the recorded
 * sequence with the expected order, and they read the SDK's log tag to check that the SDK got the
 * same calls.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.zalrelor.njcq5.MainAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> events = new ArrayList<String>();
    private final List<IActivityListener> listeners = new ArrayList<IActivityListener>();

    /** Builds the activity the way Android launches it, handing it to the code as the scripts can. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Registers the instance before setup() drives create, start and resume, so code reached
        // from those callbacks can already find it through MainActivity.Get().
        MainActivity.SetMainActivity(controller.get());
        // setup() runs create, start, postCreate, resume and visible, and returns this same
        // controller.
        return controller.setup();
    }

    /**
     * consumeKeys fixes what this listener's onKeyDown returns, and true consumes the key.
     */
    private void listen(final boolean consumeKeys) {
        IActivityListener listener = new IActivityListener() {
            @Override public void onStart() { events.add("onStart"); }
            @Override public void onResume() { events.add("onResume"); }
            @Override public void onPause() { events.add("onPause"); }
            @Override public void onStop() { events.add("onStop"); }
            @Override public void onRestart() { events.add("onRestart"); }
            @Override public void onDestroy() { events.add("onDestroy"); }
            @Override public void onNewIntent(Intent intent) { events.add("onNewIntent " + intent.getAction()); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("onActivityResult " + requestCode); }
            @Override public void onConfigurationChanged(Configuration newConfig) { events.add("onConfigurationChanged"); }
            @Override public void onRestoreInstanceState(Bundle state) { events.add("onRestoreInstanceState " + state.getString("k")); }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("onRequestPermissionsResult " + requestCode); }
            // Records isFinishing() at the moment of the call, which shows whether the activity's
            // own back handling ran before the listeners were told.
            @Override public void onBackPressed() { events.add("onBackPressed finishing=" + MainActivity.Get().isFinishing()); }
            @Override public boolean onKeyDown(int keyCode, KeyEvent keyEvent) { events.add("onKeyDown " + keyCode); return consumeKeys; }
        };
        // Kept so that unlisten can remove the listener even when the test fails partway through.
        listeners.add(listener);
        MainActivity.ListenActivityEvents(listener);
    }

    /** Activity's own handling of the back key starts tracking it. */
    public static boolean baseHandled(KeyEvent event) {
        // startTracking sets the flag on the event object itself, so a consumed key keeps flags 0
        // and a passed-on back key ends with FLAG_START_TRACKING set.
        return (event.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
    }

    @After
    public void unlisten() {
        // Registration is static on MainActivity, so a listener left here would keep recording in
        // later tests.
        for (IActivityListener listener : listeners) {
            MainActivity.UnListenActivityEvents(listener);
        }
    }

    @Test
    public void launchPicksTheQuickSdkAgentFromTheManifest() {
        // Launching alone must select the agent: the singleton is the MainAgent class with the
        // agent id aqk.
        launch();
        assertTrue(Accessor.Singleton() instanceof MainAgent);
        assertEquals("aqk", Accessor.Singleton().AgentId());
    }

    @Test
    public void lifecycleReachesEveryListenerAndTheSdk() {
        // The listener is added before launch, so the first onStart and onResume from setup are
        // recorded; onCreate has no listener method, so nothing is logged for it.
        listen(false);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Bundle state = new Bundle();
        state.putString("k", "v");
        // pause, stop, restart, resume records onPause, onStop, onRestart, onStart, onResume,
        // because a restart runs onStart again before onResume.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        // Called directly with a null data intent; the listener records only the request code, so
        // the null is never read.
        activity.onActivityResult(5, 0, null);
        // An unchanged copy of the current configuration; the expected list shows that it reaches
        // listeners as onConfigurationChanged, not as a recreated activity.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // The bundle's k entry lets the record prove that this same state object reached the
        // listener, giving onRestoreInstanceState v.
        activity.onRestoreInstanceState(state);
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        // Expected to record finishing=true, because the base back handling finishes the activity
        // before the listeners hear of it.
        activity.onBackPressed();
        // The activity is already finishing, yet the controller still drives pause, stop and
        // destroy, which gives the last three entries.
        controller.pause().stop().destroy();

        // Exact comparison, so a missing, extra or reordered forwarding in MainActivity changes
        // this string.
        assertEquals("[onStart, onResume, onPause, onStop, onRestart, onStart, onResume, "
                + "onNewIntent again, onActivityResult 5, onConfigurationChanged, "
                + "onRestoreInstanceState v, onRequestPermissionsResult 7, onBackPressed finishing=true, "
                + "onPause, onStop, onDestroy]", events.toString());
        List<String> sdk = new ArrayList<String>();
        // ShadowLog keeps every Log call, and the messages under this tag name the calls that were
        // forwarded to the SDK.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            sdk.add(item.msg);
        }
        // Only these eight calls are checked, and only for presence, so neither order nor count is
        // asserted on the SDK side.
        for (String call : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart",
                "onDestroy", "onNewIntent", "onActivityResult"}) {
            assertTrue(call, sdk.contains(call));
        }
    }

    @Test
    public void aConsumedKeyStillReachesEveryListenerButNotTheBaseHandler() {
        // Listeners are added after launch, so events holds only key calls and no lifecycle
        // entries from setup.
        MainActivity activity = launch().get();
        listen(true);
        listen(false);
        KeyEvent consumed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // One listener returning true makes onKeyDown return true, but both listeners are still
        // called, giving two entries for keycode 4 (KEYCODE_BACK).
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, consumed));
        assertEquals("[onKeyDown 4, onKeyDown 4]", events.toString());
        // The key was consumed, so the base onKeyDown never ran and tracking never started.
        assertFalse(baseHandled(consumed));

        // With the consuming listener removed, only a listener returning false is left, so the
        // event falls through to the base handler, which starts tracking.
        MainActivity.UnListenActivityEvents(listeners.get(0));
        KeyEvent passed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, passed);
        assertTrue(baseHandled(passed));
    }
}
