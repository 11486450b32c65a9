/*
 * Application class on the QuickSDK base; onCreate only calls super.
 */
package com.zalrelor.njcq5;

import com.quicksdk.QuickSdkApplication;

public class MyApplication extends  QuickSdkApplication {

    @Override public void onCreate() {
        super.onCreate();

    }
}
