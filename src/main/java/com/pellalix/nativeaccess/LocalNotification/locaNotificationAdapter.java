/*
 * Static holder on the app side that builds a notification list from JSON entries and hands the
 * whole list to LocalNotificationServer. init must run first, since add, bindservice and finish
 * use the fields it sets. Entries pile up through add, clear empties them, and finish sends the
 * current list in a start intent, which replaces the list the service holds.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

import java.util.ArrayList;

import org.json.JSONObject;

public class locaNotificationAdapter
{
    /**
     * Created empty in init. Nothing reaches the service until finish sends it.
     */
    private static DataParcelable listData;
    private static AlarmManager am;
    private static Context context;
    private static MyServiceConnection connection = null;
    public static final String intentParcelName="DataParcelable";

    public static void init()
    {
        Log.d("localnoti", "init");
        listData = new DataParcelable();
        context= MainActivity.Get().getApplicationContext();
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    }

    public static boolean add(String json)
    {
        Log.e("localnoti", "add"+json);
        JSONObject obj;
        String title;
        String body;
        String type;

        long timeStamp;
        try
        {
            obj = new JSONObject(json);
            title = obj.getString("title");
            body = obj.getString("body");
            type = obj.getString("type");
            // timeStamp is in seconds, while the service works in milliseconds. A timeStamp of 90
            // is stored as 90,000.
            timeStamp = obj.getLong("timeStamp");
        }
        catch (Exception e1)
        {
            Log.d("localnoti", "json failed");
            return false;
        }
        // The app's own package is stored with each entry, so that tapping the notification
        // launches this app.
        String packagename=MainActivity.Get().getPackageName();

        if (timeStamp == 0 || body == null || title == null || type == null)
        {
            return false;
        }
        MyData d = new MyData(timeStamp * 1000, title, body, type,packagename);
        listData.data.add(d);
        return true;
    }

    public static void clear()
    {
        // Only the local list is emptied. The service keeps its current schedule until finish is
        // called again.
        if ((listData != null) && listData.data != null)
        {
            listData.data.clear();
        }


    }

    public static String[] query()
    {
        return null;
    }

    public static void bindservice(DataParcelable d)
    {
        Intent intent = new Intent(context, LocalNotificationServer.class);
        connection = new MyServiceConnection();
        // The list is handed to the connection object before the bind request is made.
        connection.data = d;
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void finish()
    {
        Log.d("localnoti", "finish");
        Intent intent = new Intent(context,LocalNotificationServer.class);
        // A parcel in this extra makes the service reset its last scheduled time and schedule the
        // earliest entry.
        intent.putExtra(intentParcelName, listData);
        context.startService(intent);
    }

    private static void test2(DataParcelable d)
    {
        ArrayList<MyData> data = d.data;
        long time = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++)
        {
            // Re-spaces the entries two minutes apart from now, at 120,000, 240,000 and 360,000 ms
            // and so on.
            data.get(i).timestamp= time+(i+1)*2*60*1000;
        }
    }

    private static void test()
    {
        Intent intent = new Intent(MainActivity.Get(), LocalNotificationServer.class);
        intent.putExtra("title", "title");
        intent.putExtra("body", "body");
        intent.putExtra("type", "test");
        intent.putExtra("id", 1001);
        intent.putExtra("flag", 1);
        intent.putExtra("timeStamp", "timeStamp");
        String packagename=MainActivity.Get().getPackageName();
        Debugger.LogD("packagename="+packagename);
        intent.putExtra("package", packagename);
        long time = System.currentTimeMillis();
        // Starts the service directly with notification fields, one minute from now, under request
        // code 1001 rather than the service's own code.
        PendingIntent pIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            am.setExact(AlarmManager.RTC, time + 1000 * 60, pIntent);
        }
        else
        {
            am.set(AlarmManager.RTC,  time +1000 * 60, pIntent);
        }

    }

}
