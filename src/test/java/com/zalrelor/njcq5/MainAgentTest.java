/*
 * Drives the channel agent (Accessor) under Robolectric against the QuickSDK and Unity stubs. It
 * checks what reaches the SDK by reading the stubs' log lines, and what reaches the game's scripts
 * through a ScriptListener. Before each test the main activity is launched, and the singleton
 * agent is then given this test's listener. The service's replies are played by fetching the
 * notifiers held by the QuickSDK stub and calling them as the service would. Where the agent may
 * hand work to the UI thread, the main looper is idled before the log is read.
 */
package com.zalrelor.njcq5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.pellalix.MainActivity;
import com.pellalix.MainActivityTest;
import com.pellalix.ScriptListener;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest {
    /**
     * Receives the agent's events; each next call gives an array whose first item is the event
     * name and whose second is its payload, as the tests read them.
     */
    private final ScriptListener scripts = new ScriptListener();
    private MainActivity activity;
    private Accessor agent;

    @Before
    public void launch() {
        // The activity is launched before the agent is fetched; the agent is a singleton kept
        // across tests, so its listener is replaced every time.
        activity = MainActivityTest.launch().get();
        agent = Accessor.Singleton();
        agent.SetEventListener(scripts);
    }

    /**
     * Builds the user object that the sign-in service would pass to a login or switch notifier.
     */
    private static UserInfo user(String uid, String token) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setToken(token);
        return user;
    }

    /**
     * Newest message under the tag; with nothing logged under it, size() - 1 is -1 and the get
     * fails rather than giving null.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginReportsTheSignedInUserOrTheFailure() throws Exception {
        agent.Login();
        // Idling first lets any part of Login posted to the main thread run before the log and the
        // listener are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login", lastLog("QuickSDK"));
        Object[] call = scripts.next(5000);
        assertEquals("onLogin", call[0]);
        LoginData data = (LoginData) call[1];
        // The stub's login fails with code "-1" and its message, and the agent joins the two with
        // one space, so "-1" + " " + message gives this error.
        assertEquals("-1 no sign-in service in the stand-in", data.GetError());

        // A later sign-in from the service arrives as a second onLogin event, now with no error
        // and with the user's id and token.
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user("u1", "t1"));
        data = (LoginData) scripts.next(5000)[1];
        assertNull(data.GetError());
        assertEquals("u1", data.GetAccountId());
        assertEquals("t1", data.GetToken());

        // An account switch reaches the scripts as login data as well, carrying the new user.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user("u2", "t2"));
        data = (LoginData) scripts.next(5000)[1];
        assertNull(data.GetError());
        assertEquals("u2", data.GetAccountId());
        assertEquals("t2", data.GetToken());
    }

    @Test
    public void logoutFromTheSdkTellsTheEngine() {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // The stub logs gameObject.method(arg), so this shows UIRoot's LogoutNotifier being sent
        // with no argument text.
        assertEquals("UnitySendMessage UIRoot.LogoutNotifier()", lastLog("Unity"));
    }

    @Test
    public void roleReportHandsTheRoleToTheSdk() {
        long before = System.currentTimeMillis();
        // Values in order: role id, name, level, server id, server name, balance, an item ("x")
        // that is not among the checked fields, VIP level, creation time; with a time of "0" the
        // agent stamps the current time.
        agent.BehaviourTriggerParam("CreateRole",
                new String[] {"1001", "Hero", "30", "7", "S7", "500", "x", "3", "0"});
        String log = lastLog("QuickSDK");
        assertTrue(log, log.startsWith("setGameRoleInfo {gameRoleID=1001, gameRoleName=Hero, "
                + "gameUserLevel=30, serverID=7, serverName=S7, gameBalance=500, vipLevel=3, "
                + "partyName=, roleCreateTime="));
        assertTrue(log, log.endsWith("isCreate=true"));
        // The regex keeps only the digits after roleCreateTime=, and they must fall between the
        // clock readings taken before and after the call.
        long created = Long.parseLong(log.replaceAll(".*roleCreateTime=(\\d+).*", "$1"));
        assertTrue(created >= before && created <= System.currentTimeMillis());

        // A nonzero time is passed through as given, and a LevelUp report goes out with
        // isCreate=false.
        agent.BehaviourTriggerParam("LevelUp",
                new String[] {"1001", "Hero", "31", "7", "S7", "500", "x", "3", "1699999999000"});
        log = lastLog("QuickSDK");
        assertTrue(log, log.contains("roleCreateTime=1699999999000,"));
        assertTrue(log, log.endsWith("isCreate=false"));
    }

    @Test
    public void purchaseHandsTheOrderToBillingOnTheUiThread() throws Exception {
        final MaiRequest request = new MaiRequest();
        request.SetOrderId("7_1001_1700000000_9_Hero");
        request.SetProductName("60 gems");
        request.SetMoneyAmount(6.0);
        request.SetCurrencyAmount(60);
        // Mai is called from its own thread, as from a script thread, and join waits for it to
        // return.
        Thread scriptThread = new Thread(new Runnable() {
            public void run() {
                agent.Mai(request);
            }
        });
        scriptThread.start();
        scriptThread.join();
        // Nothing has failed yet: the stub's pay, which always fails, only runs once the main
        // looper is idled, so the order was posted to the UI thread.
        assertTrue(ShadowLog.getLogsForTag("支付失败*--------------").isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        String pay = lastLog("QuickSDK");
        // Worked numbers: money 6.0 fills both amount and price, count is 1, currency 60 becomes
        // goodsID "60", and the order id and product name repeat as extrasParams and goodsDesc;
        // the role's server 7 and its "7区" name line up with the first field of the order id.
        assertTrue(pay, pay.startsWith("pay {cpOrderID=7_1001_1700000000_9_Hero, goodsName=60 gems, "
                + "count=1, amount=6.0, price=6.0, goodsID=60, extrasParams=7_1001_1700000000_9_Hero, "
                + "goodsDesc=60 gems} role {serverID=7, serverName=7区, gameRoleID=1001, gameRoleName=Hero,"));
        // The stub's onFailed reply shows up as exactly one log under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("支付失败*--------------").size());
    }

    @Test
    public void backKeyAsksBeforeExitAndCancelOnlyCloses() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The agent answers false, so the activity still handles the key itself.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(MainActivityTest.baseHandled(back));
        // The exit question is an Android AlertDialog, checked by its title, message and the text
        // of both buttons.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("退出", shadow.getTitle().toString());
        assertEquals("是否退出游戏?", shadow.getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Cancel is clicked and the looper idled so that the dismissal runs; the dialog must close
        // while the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
