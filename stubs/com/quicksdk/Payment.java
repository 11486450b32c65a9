// Stand-in for QuickSDK's Payment; the billing service is not rebuilt here. Every order is
// answered unpaid through the pay notifier.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.i(Sdk.TAG, "pay " + order + " role " + role);
        QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "-1", "unpaid");
    }
}
