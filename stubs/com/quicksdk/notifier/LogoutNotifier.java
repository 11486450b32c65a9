// Stand-in for QuickSDK's LogoutNotifier; the service is not rebuilt here.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String statusCode, String msg);
}
