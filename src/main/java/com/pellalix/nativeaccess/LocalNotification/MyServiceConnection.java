/*
 * Both callbacks only log under the localnoti tag and keep no reference to the binder, so data is
 * the only state the connection holds.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Connection used by locaNotificationAdapter.bindservice; data is the list it was bound with.
 */
public class MyServiceConnection implements ServiceConnection
{
    public DataParcelable data;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Log.d("localnoti", "service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d("localnoti", "service disconnected");
    }
}
