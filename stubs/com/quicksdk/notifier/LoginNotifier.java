// Stand-in for QuickSDK's LoginNotifier; the service is not rebuilt here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo data);

    void onFailed(String statusCode, String msg);

    void onCancel();
}
