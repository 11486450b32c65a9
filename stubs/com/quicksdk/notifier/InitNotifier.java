// Stand-in for QuickSDK's InitNotifier; the service is not rebuilt here.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String statusCode, String msg);
}
