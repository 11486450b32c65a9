/*
 * Tests Accessor's callback wiring, with ScriptListener acting as the scripts. The activity is
 * launched before each test so that Accessor.Singleton() exists. The tests check DefaultChannel as
 * the fallback channel, check that every callback reaches the listener with its exact argument and
 * is dropped once the listener is null, and check ChargeData's parameter list for order and
 * copying.
 */
package com.pellalix.channelagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.pellalix.MainActivity;
import com.pellalix.MainActivityTest;
import com.pellalix.ScriptListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccessorTest {
    private final ScriptListener scripts = new ScriptListener();

    @Before
    public void launch() {
        MainActivityTest.launch();
    }

    @Test
    public void fallbackChannelReportsNoImplementationAndAsksTheScriptsToExit() throws Exception {
        DefaultChannel channel = new DefaultChannel();
        try {
            assertEquals("dev", channel.AgentId());
            // LoginCallBack reads the listener of the Singleton, as the scripts hand it in there
            Accessor.Singleton().SetEventListener(scripts);
            // DefaultChannel answers the login through the singleton's listener, not its own,
            // which is why the scripts are set on Accessor.Singleton() above.
            channel.Login();
            // Waits up to 5000 ms because the answer may come from another thread; next returns
            // null on timeout, and call[0] would then throw.
            Object[] call = scripts.next(5000);
            assertEquals("onLogin", call[0]);
            LoginData login = (LoginData) call[1];
            assertEquals("No channel implementation", login.GetError());
            Map<String, String> expected = new HashMap<String, String>();
            // Each value begins with a space and must match exactly, and the whole map is
            // compared, so an extra key also fails the test.
            expected.put("Token2", " DefaultChannel Token2");
            expected.put("AccountType", " DefaultChannel AccountType");
            expected.put("FcmFlag", " DefaultChannel FcmFlag");
            expected.put("CurrencyType", "0");
            assertEquals(expected, login.GetCustomMap());

            ScriptListener own = new ScriptListener();
            // This listener is set on the channel itself, because the exit request goes through
            // the channel's own listener.
            channel.SetEventListener(own);
            // The back key asks the scripts to exit but is not consumed, so false comes back and
            // the activity's own back handling still runs.
            assertFalse(channel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals("onRequestExit", own.next(0)[0]);
            // Any other key, here MENU, is ignored: the result is false and no callback is made.
            assertFalse(channel.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
            assertNull(own.next(0));
        } finally {
            // DefaultChannel is an IActivityListener, so it is removed even after a failed
            // assertion to stop it answering key events in later tests.
            MainActivity.UnListenActivityEvents(channel);
        }
    }

    /**
     * Fires every callback except login, in a fixed order that the assertions below follow one by
     * one.
     */
    private static void callBackAll(Accessor agent, ChargeData charge, MaiData mai) {
        agent.GetUserInfo();
        agent.LogoutCallBack("kicked");
        agent.ChargeCallBack(charge);
        agent.MaiCallBack(mai);
        agent.InitCallBack("ready");
        agent.onMessageCallBack("hello");
        agent.doExit();
    }

    @Test
    public void callbacksReachTheScriptsAndAreDroppedWithoutThem() throws Exception {
        Accessor agent = Accessor.Singleton();
        agent.SetEventListener(scripts);
        ChargeData charge = new ChargeData();
        MaiData mai = new MaiData();
        callBackAll(agent, charge, mai);

        // next(0) is enough because each callback reached the listener synchronously on this
        // thread.
        Object[] call = scripts.next(0);
        assertEquals("onRefreshUserInfo", call[0]);
        // GetUserInfo creates the UserInfo itself, so only non-null is checked.
        assertNotNull(call[1]);
        assertArrayEquals(new Object[] {"onLogout", "kicked"}, scripts.next(0));
        // assertArrayEquals compares elements with equals, and ChargeData and MaiData don't
        // override it, so the same objects must be passed through.
        assertArrayEquals(new Object[] {"onCharge", charge}, scripts.next(0));
        assertArrayEquals(new Object[] {"onMai", mai}, scripts.next(0));
        assertArrayEquals(new Object[] {"onInit", "ready"}, scripts.next(0));
        assertArrayEquals(new Object[] {"onMessage", "hello"}, scripts.next(0));
        assertArrayEquals(new Object[] {"onRequestExit", null}, scripts.next(0));

        // With a null listener every callback does nothing instead of throwing, and nothing is
        // queued.
        agent.SetEventListener(null);
        callBackAll(agent, charge, mai);
        assertNull(scripts.next(0));
    }

    @Test
    public void chargeDataHandsBackItsParamsInOrderAsANewArray() {
        ChargeData charge = new ChargeData();
        // A new ChargeData gives an empty, non-null array.
        assertEquals(0, charge.GetDynamicParams().length);
        charge.AddDynamicParams("b");
        charge.AddDynamicParams("a");
        // Duplicates are kept, and the order is the order of insertion.
        charge.AddDynamicParams("b");
        String[] params = charge.GetDynamicParams();
        assertArrayEquals(new String[] {"b", "a", "b"}, params);
        // Changing the returned array leaves the stored list untouched, so each call builds a new
        // array.
        params[0] = "changed";
        assertArrayEquals(new String[] {"b", "a", "b"}, charge.GetDynamicParams());
    }
}
