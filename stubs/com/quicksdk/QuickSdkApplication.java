// Stand-in for QuickSDK's application class; the sign-in and billing service is not rebuilt here.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
