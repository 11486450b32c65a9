/*
 * Runs the app under Robolectric and plays a login as the scripts would. After setup it registers
 * a listener that prints every callback and calls Login on the singleton agent. It then drains the
 * main looper so that posted callbacks run before the agent id is printed. It asserts nothing; its
 * use is the printed trace.
 */
package com.pellalix;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiData;
import com.pellalix.channelagent.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, with Robolectric as the host, and plays the game's scripts:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends Android log output to standard output, so app and SDK logs appear next to the
        // printed callbacks.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        Accessor.Singleton().SetEventListener(new IEventListener() {
            public void onLogin(LoginData data) {
                // error is null on success, so a successful login prints error=null.
                System.out.println("onLogin account=" + data.GetAccountId() + " error=" + data.GetError());
            }

            public void onRefreshUserInfo(UserInfo data) {
                System.out.println("onRefreshUserInfo");
            }

            public void onLogout(String reason) {
                System.out.println("onLogout " + reason);
            }

            public void onCharge(ChargeData data) {
                System.out.println("onCharge " + data.GetOrderId());
            }

            public void onMai(MaiData data) {
                System.out.println("onMai");
            }

            public void onInit(String data) {
                System.out.println("onInit " + data);
            }

            public void onMessage(String args) {
                System.out.println("onMessage " + args);
            }

            public void onRequestExit() {
                System.out.println("onRequestExit");
            }
        });
        // Its answer may come through the main looper, as AccessorTest's wait on the same kind of
        // call suggests.
        Accessor.Singleton().Login();
        // Runs anything Login posted to the main looper, so callbacks delivered that way are
        // printed before the test ends.
        ShadowLooper.idleMainLooper();
        System.out.println("agent: " + Accessor.Singleton().AgentId());
    }
}
