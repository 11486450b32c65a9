// Stand-in for QuickSDK's User; the sign-in service is not rebuilt here. Nobody signs in to it, so
// login answers failure; role reports are logged.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Log.i(Sdk.TAG, "login");
        QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "no sign-in service in the stand-in");
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i(Sdk.TAG, "setGameRoleInfo " + role + " isCreate=" + isCreate);
    }
}
