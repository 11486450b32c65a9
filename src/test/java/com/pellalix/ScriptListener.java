/*
 * Turns each IEventListener callback into a {name, value} pair on a blocking queue, so a test can
 * wait for callbacks made on another thread and read them back in the order they arrived.
 */
package com.pellalix;

import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiData;
import com.pellalix.channelagent.UserInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the game's scripts: records each callback's name and what it was given. */
public class ScriptListener implements IEventListener {
    /**
     * Unbounded and thread-safe, so got never blocks the calling thread and next can poll from the
     * test thread.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

    private void got(String name, Object value) {
        calls.add(new Object[] {name, value});
    }

    /** The next callback as {name, value}, or null when none comes within the time. */
    public Object[] next(long millis) throws InterruptedException {
        // With millis 0 this returns at once, which lets a test assert that a callback has, or has
        // not, already happened synchronously.
        return calls.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void onLogin(LoginData data) { got("onLogin", data); }
    public void onRefreshUserInfo(UserInfo data) { got("onRefreshUserInfo", data); }
    public void onLogout(String reason) { got("onLogout", reason); }
    public void onCharge(ChargeData data) { got("onCharge", data); }
    public void onMai(MaiData data) { got("onMai", data); }
    public void onInit(String data) { got("onInit", data); }
    public void onMessage(String args) { got("onMessage", args); }
    /**
     * onRequestExit takes no argument, so the value in the pair is null.
     */
    public void onRequestExit() { got("onRequestExit", null); }
}
