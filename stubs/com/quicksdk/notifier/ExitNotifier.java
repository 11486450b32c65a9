// Stand-in for QuickSDK's ExitNotifier; the service is not rebuilt here.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String statusCode, String msg);
}
