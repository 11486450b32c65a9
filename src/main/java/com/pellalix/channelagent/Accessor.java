/*
 * Defines the channel agent: a shared object returned by Singleton, picked at run time from a
 * class name in the app's metadata or string resources. It performs login, logout, charging and
 * related calls and reports their outcomes to a single IEventListener. Its constructor subscribes
 * it to MainActivity's event forwarding, and its lifecycle hooks are empty defaults for subclasses
 * to fill in. Subclasses implement the abstract operations and report results through the final
 * callback methods, which forward to whatever listener SetEventListener last stored.
 */
package com.pellalix.channelagent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

public abstract class Accessor extends IActivityListener {
    private static Accessor s_Singleton = null;

    protected PlatInfo paltInfo = new PlatInfo();

    protected Accessor() {
        // Registering here means any subclass instance, including one built by reflection in
        // Singleton, receives activity events from then on.
        MainActivity.ListenActivityEvents(this);
    }

    /**
     * Resolves the agent class while none exists. The application meta-data key agent_class is
     * tried first, then a string resource of that name, then DefaultChannel when neither yields a
     * usable class. The named class needs an accessible no-argument constructor for newInstance to
     * succeed. A failure such as an unknown class name, or a class that is not an Accessor, is
     * logged and falls through to DefaultChannel, so the returned value is never null.
     */
    public static Accessor Singleton() {
        if (s_Singleton == null) {
            try {
                String agentClass = null;
                ApplicationInfo appInfo = getApplicationInfo(MainActivity.Get());
                if(appInfo != null && appInfo.metaData != null){
                    agentClass = appInfo.metaData.getString("agent_class");
                }
                // The resource is consulted only when the metadata entry is missing or empty;
                // getIdentifier returns 0 when no such string exists.
                if((agentClass == null || agentClass.isEmpty()) && (MainActivity.Get() != null) && (MainActivity.Get().getResources() != null)){
                    String pkgName = MainActivity.Get().getPackageName();
                    int res_id = MainActivity.Get().getResources().getIdentifier("agent_class", "string", pkgName);
                    if (res_id != 0) {
                        agentClass = MainActivity.Get().getResources().getString(res_id);
                    }
                }
                if ((agentClass != null) && !agentClass.isEmpty()) {
                    Class facClass = Class.forName(agentClass);
                    if (facClass != null) {
                        s_Singleton = (Accessor)facClass.newInstance();
                    }
                }
            } catch (Exception e) {
                Debugger.LogE(e.toString());
            }

            if (s_Singleton == null) {
                s_Singleton = new DefaultChannel();
            }
        }

        return s_Singleton;
    }

    /**
     * Returns null instead of throwing. A null context makes the first calls throw
     * NullPointerException, a RuntimeException that is caught, and an unknown package name also
     * yields null. GET_META_DATA is needed for metaData to be filled.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        PackageManager pm;
        String packageName;
        try{
            pm = context.getPackageManager();
            packageName = context.getPackageName();
        }catch (RuntimeException e) {
            return null;
        }
        if(pm != null && packageName != null){
            try{
                return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Target of every result callback below; until SetEventListener is called, each callback
     * silently drops its event.
     */
    private IEventListener eventListener;

    public final void SetEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public abstract String AgentId();

    public abstract void Init();

    public abstract void Login();

    public abstract void Logout();

    public abstract void OnUserInfoGet(UserInfo data);

    public abstract void Charge(String productName, String productId, int count);

    public abstract void Mai(MaiRequest request);

    /**
     * Defaults to the agent id, so DefaultChannel reports "dev" unless a subclass overrides this.
     */
    public String AccountVariant() {
        return this.AgentId();
    }

    public void FacebookActive(String eventName){}

    public void ConnectPlatGM(){}

    public void GetPlatInfoNotify(String orderid, boolean RetOrderid){ }

    /**
     * Unlike the other callbacks, delivery happens on a new thread, so onLogin runs off the
     * caller's thread and this call returns at once. It reads the listener of the current
     * singleton rather than of this object, and any exception from onLogin is printed, not
     * propagated.
     */
    public final void LoginCallBack(LoginData data) {
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            if (Accessor.Singleton().eventListener != null) {
                                Accessor.Singleton().eventListener.onLogin(data);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();
    }

    public void OnBehaviourTrigger(String tags){

    }

    public void BehaviourTriggerParam(String tags,String[] param){

    }

    /**
     * Passes a new UserInfo from its no-argument constructor rather than any stored data.
     */
    public final void GetUserInfo() {
        UserInfo data = new UserInfo();
        // 返回用户信息给调用者
        if (eventListener != null) {
            eventListener.onRefreshUserInfo(data);
        }
    }

    /**
     * Like the callbacks below it, this runs the listener on the caller's thread and returns after
     * the listener does.
     */
    public final void LogoutCallBack(String reason) {
        if (eventListener != null) {
            eventListener.onLogout(reason);
        }
    }

    public final void ChargeCallBack(ChargeData chargeData) {
        if (eventListener != null) {
            eventListener.onCharge(chargeData);
        }
    }

    public final void MaiCallBack(MaiData maiData) {
        if (eventListener != null) {
            eventListener.onMai(maiData);
        }
    }

    public final void InitCallBack(String initData) {
        if (eventListener != null) {
            eventListener.onInit(initData);
        }
    }

    public final void onMessageCallBack(String args){
        if (eventListener != null) {
            eventListener.onMessage(args);
        }
    }

    /**
     * Asks the listener to exit; DefaultChannel calls this when back is pressed.
     */
    public final void doExit() {
        if (eventListener != null) {
            eventListener.onRequestExit();
        }
    }

    /**
     * Return true to consume the back key; the default false lets MainActivity pass it on to the
     * base activity.
     */
    protected boolean onExitPressed() {
        return false;
    }

    /**
     * Called directly from MainActivity.onCreate with the saved state, since onCreate is not
     * forwarded to listeners.
     */
    public void onCreate(Bundle inBundle) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void onDestroyed()
    {

    }

    public void onSaveInstanceState(Bundle outBundle)
    {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Only the back key is handled, with the result from onExitPressed; every other key returns
     * false, so it is not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onExitPressed();
        }
        return false;
    }
}
