// Stand-in for QuickSDK's PayNotifier; the service is not rebuilt here.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String statusCode, String msg);

    void onCancel(String cpOrderID);
}
