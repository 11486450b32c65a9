/*
 * Keeps a time-sorted list of pending local notifications and schedules only the earliest of them
 * as a single alarm. Each alarm fires back into this same service as a start intent. The service
 * then shows that notification and schedules the next entry. A start intent may carry a new list
 * (which replaces the old one) or an alarm's notification fields. Entries that repeat are moved
 * forward by a day, a week or ten minutes as they are scheduled, and all others are dropped. The
 * list, the next notification id and the last scheduled time are written to private files after
 * each start, and read back in onCreate.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.ArrayList;

public class LocalNotificationServer extends Service
{
    private Context context;
    private AlarmManager alarmManager;
    /**
     * Held only while one start intent is being handled, so the device stays awake through the
     * save to disk.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Kept sorted ascending by timestamp in milliseconds before each scheduling step. It is null
     * until a list is read from disk or received.
     */
    public ArrayList<MyData> data;
    private NotificationManager notificationManager;
    /**
     * Next notification id. It is taken with code++ for each alarm and saved to disk, so ids keep
     * rising across restarts.
     */
    private int code = 100;
    /**
     * Time of the alarm most recently scheduled. Entries before it are not scheduled again; one at
     * the same time is, at once, as it shared the alarm that fired. It is reset to 0 whenever a new
     * list arrives.
     */
    private long  lastSchedTimestamp=0;
    /**
     * The three names are private files that hold the serialized list, the id counter and
     * lastSchedTimestamp.
     */
    private final String filename = "localNotificatonObj";
    private final String codename="codename";
    private final String LSTname="LSTname";
    public LocalNotificationServer()
    {

    }

    @Override
    public void onCreate()
    {
        Log.d("localnoti", "service oncrate");
        context = getApplicationContext();
        // This has to run after context is assigned, because the file reads go through it. If a
        // read fails, data stays null and the counters keep their defaults.
        readAllData();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LocalNotificationServer");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("localnoti", "service onbind");
        // No binder is returned, so all work reaches the service through intents passed to
        // onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startID)
    {
        Log.d("localnoti", "service onstartCommand");
        wakeLock.acquire();

        // A sticky restart after the process is killed passes a null intent, and then only the
        // state already read from disk remains.
        if (intent != null)
        {
            getParcelData(intent);
            getNotificationData(intent);
            saveAllData();
        }

        wakeLock.release();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void getParcelData(Intent intent)
    {
        DataParcelable d = intent.getParcelableExtra(locaNotificationAdapter.intentParcelName);
        if (d != null)
        {
            // A new list starts a new schedule, so its first entry is not ignored for being
            // earlier than the old alarm.
            lastSchedTimestamp=0;
            // A parcel with no list leaves the previous list in place.
            if(d.data==null){return;}
            data = d.data;
            sort(data);

            if (data.size() >= 1){
                pushNext(data.get(0));
            }
        }
    }

    private void getNotificationData(Intent intent)
    {
        // Only alarms built in sendPendingIntentRepead carry flag 1, and a replacement-list intent
        // has none, so it lands in the else branch.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1)
        {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String type = intent.getStringExtra("type");
            int id = intent.getIntExtra("id", 0);
            String packagename = intent.getStringExtra("package");


            // An id of 0 counts as missing, because real ids start at 100.
            if(title==null||body==null||type==null||id==0||packagename==null)
            {
                return;
            }

            showNotification(title, body, type, packagename,id);
            // The fired entry was already moved on when it was scheduled, so sorting again is
            // needed. For example, with [A everyDay 9:00, B once 12:00], A became next day 9:00,
            // so the sort gives B first and B is scheduled for 12:00.
            sort(data);
            if (data.size() >= 1){
                pushNext(data.get(0));
            }
        }
        else
        {
            test_show("flag!=1");
        }
    }

    public void recivedData()
    {
        if(data==null){return;}
        sort(data);
        long currentTime=System.currentTimeMillis();
        for(int i=0;i<data.size();i++)
        {
            // The first entry more than 300,000 ms (five minutes) after now is scheduled. Nearer
            // and past entries are passed over.
            if(data.get(i).timestamp>currentTime+300*1000)
            {
                if (data.size() >= 1){
                    pushNext(data.get(i));
                }
                break;
            }
        }
    }

    public void saveAllData()
    {
        // A null list is serialized as null and read back as null.
        writeFileList(filename, data);
        writefile(codename,String.valueOf(code));
        writefile(LSTname,String.valueOf(lastSchedTimestamp));
    }


    public void readAllData()
    {
        data=readFile(filename);
        String code_str=readfile(codename,context);
        if(code_str!=null)
            code=Integer.valueOf(code_str);
       String LST_str= readfile(LSTname,context);
        if(LST_str!=null)
            lastSchedTimestamp=Long.valueOf(LST_str);
    }

    private void pushNext(MyData d)
    {
        if (d == null)
        {
            return;
        }


        // The alarm is set from the current timestamp first, and only then is the entry advanced.
        // everyDay adds 86,400,000 ms, everyWeek adds 604,800,000 ms and "test" adds 600,000 ms.
        // "once" and unknown types leave the list. A missed entry was already moved on or removed
        // there, and the next one pushed, so it is not advanced again.
        if (!sendPendingIntentRepead(d))
        {
            return;
        }

        switch (d.type)
        {
            case "once":
                data.remove(d);
                break;
            case "everyDay":
                d.timestamp += 1000 * 60 * 60 * 24;
                break;
            case "everyWeek":
                d.timestamp += 1000 * 60 * 60 * 24 * 7;
                break;
            case "test":
                d.timestamp += 1000 * 60 * 10;
                break;
            default:
                data.remove(d);
                break;
        }
    }

    /**
     * Returns false when the entry was already missed, and so was moved on or removed here.
     */
    private boolean sendPendingIntentRepead(MyData d)
    {
        // A timestamp before the last scheduled one is ignored, so the pending alarm is not
        // replaced by an earlier one. An equal one is due with the alarm that fired, so it is
        // neither ignored nor counted as missed.
        if(d.timestamp<lastSchedTimestamp)
        {
            test_show("d.timestamp < lastSchedTimestamp");
            return true;
        }

        long nowtime=System.currentTimeMillis();
        // An entry is missed when its time has passed and it is not the alarm that just fired.
        if(d.timestamp<=nowtime&&d.timestamp!=lastSchedTimestamp)
        {
            test_show("timestamp<=nowtime");
            if(d.type.equals("everyDay"))
            {
                // This is the number of whole periods needed to move past now. If the entry is
                // 90,000,000 ms late, s = 1 + 1 = 2 and 172,800,000 ms are added, so it lands
                // 82,800,000 ms after now.
                int s= (int)((nowtime-d.timestamp)/86400000)+1;
                test_show("s="+s);
                d.timestamp=d.timestamp+86400000L*s;
            }
            else if(d.type.equals("everyWeek"))
            {
                int s=(int) ((nowtime-d.timestamp)/604800000)+1;
                d.timestamp+=604800000L*s;
            }
            else
            {
                test_show("once <=nowtime");
                // Missed "once", "test" and unknown types are dropped rather than shown late.
                data.remove(d);
            }

            // This recurses through pushNext until an entry in the future is scheduled or the list
            // is empty. Each missed entry is moved past now or removed, so each step makes
            // progress.
            sort(data);
            if (data.size() >= 1)
            {
                pushNext(data.get(0));
            }
            return false;
        }

        Intent intent = new Intent(context, LocalNotificationServer.class);

        intent.putExtra("title", d.title);
        intent.putExtra("body", d.body);
        intent.putExtra("type", d.type);
        // A fresh id for each alarm keeps shown notifications from replacing one another.
        intent.putExtra("id", code++);
        intent.putExtra("flag", 1);
        intent.putExtra("package", d.pacageName);
        // The fixed request code with FLAG_CANCEL_CURRENT means only one alarm is ever pending,
        // and setting a new one cancels the old one.
        PendingIntent pIntent = PendingIntent.getService(context, 1314, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // RTC uses wall-clock time and does not wake a sleeping device, so the alarm is
            // delivered once the device next wakes.
            alarmManager.setExact(AlarmManager.RTC, d.timestamp, pIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC, d.timestamp, pIntent);
        }
        // The guard at the top of this method compares against this value.
        lastSchedTimestamp=d.timestamp;
        Log.d("localnoti", "service sendPendingIntentRepead");
        return true;
    }

    @Override
    public void onDestroy()
    {
        Log.d("localnoti", "service ondestroy");
        saveAllData();



    }

    private void sort(ArrayList<MyData> d)
    {
        if(d==null) return;
        int length=d.size();

        // This is a bubble sort in place, ascending by timestamp. Each pass moves the largest
        // remaining timestamp to the end, and entries with equal times keep their order.
        while (length > 1)
        {
            for (int i = 0; i < length - 1; i++)
            {
                if (d.get(i).timestamp > d.get(i + 1).timestamp)
                {
                    MyData temp = d.get(i);
                    d.set(i, d.get(i + 1));
                    d.set(i + 1, temp);
                }
            }
            length--;
        }

    }

    private void showNotification(String title, String body, String type, String packagename,int id)
    {
        Intent intent_send= context.getPackageManager().getLaunchIntentForPackage(packagename);
        // The notification id is used as the request code, so each notification gets its own
        // launch intent, usable once.
        PendingIntent pintent = PendingIntent.getActivity(context, id, intent_send, PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder mbuilder = new Notification.Builder(getApplicationContext());
        mbuilder.setContentIntent(pintent);
        mbuilder.setContentTitle(title);
        mbuilder.setContentText(body);
        mbuilder.setTicker(body);
        mbuilder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            mbuilder.setPriority(Notification.PRIORITY_MAX);
        }
        mbuilder.setDefaults(Notification.DEFAULT_SOUND);


        Resources resources = context.getResources();

        //这个资源id。请填入你图片的命名值。
        int resID = resources.getIdentifier("app_icon", "drawable", packagename);

        //判断是否取到资源id
        if (resID == 0)
        {
            try
            {
                // When the icon is not a BitmapDrawable, the cast throws, and the catch falls back
                // to the system default icon.
                BitmapDrawable iconDrawable = (BitmapDrawable) context.getPackageManager().getApplicationIcon(packagename);
                Bitmap bitmap = iconDrawable.getBitmap();


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    Icon icon = Icon.createWithBitmap(bitmap);
                    mbuilder.setSmallIcon(icon);
                }
                else
                {
                    mbuilder.setSmallIcon(android.R.drawable.sym_def_app_icon);
                }

                mbuilder.setLargeIcon(bitmap);

            }
            catch (Exception e)
            {
                mbuilder.setSmallIcon(android.R.drawable.sym_def_app_icon);
            }


        }
        else
        {
            //这里是设置通知栏的小图标
            mbuilder.setSmallIcon(resID);

            //这里是设置通知栏的大图标
            Bitmap bitmap2 = BitmapFactory.decodeResource(resources, resID);
            mbuilder.setLargeIcon(bitmap2);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Older platforms build the notification with getNotification instead of build.
            notificationManager.notify(id, mbuilder.build());
        }
        else
        {
            notificationManager.notify(id, mbuilder.getNotification());
        }
    }

    private ArrayList<MyData> readFile(String name)
    {
        try (FileInputStream stream = context.openFileInput(name))
        {
            ObjectInputStream objectStream = new ObjectInputStream(stream);
            // Any failure returns null: a missing file, a stream error or a cast that does not
            // match.
            return (ArrayList<MyData>) objectStream.readObject();
        }
        catch (Exception e)
        {
            Log.d("localnoti", "service read file faild");
        }
        return null;
    }

    private void writeFileList(String name, ArrayList<MyData> d)
    {
        try (FileOutputStream stream = context.openFileOutput(name, Context.MODE_PRIVATE))
        {
            ObjectOutputStream objectStream = new ObjectOutputStream(stream);
            // MODE_PRIVATE replaces the previous contents of the file.
            objectStream.writeObject(d);
            objectStream.close();

        }
        catch (Exception e)
        {
            Log.d("localnoti", "service save file faild"+ e.getMessage());
        }
    }

    public boolean  writefile(String fileName,String data)
    {
        try (FileOutputStream stream=context.openFileOutput(fileName,Context.MODE_PRIVATE))
        {
            stream.write(data.getBytes());
            stream.flush();
            return true;
        } catch (Exception e)
        {
            Log.d("localnoti","write failed msg="+e.getMessage());
            return false;
        }
    }

    public String readfile(String fileName,Context con)
    {
        StringBuilder builder=new StringBuilder();
        char[] b=new char[1024];
        try (Reader stream = new InputStreamReader(con.openFileInput(fileName)))
        {
            while (true)
            {
                // Reads in blocks of 1024 chars until the end of the stream (-1). Any error,
                // including a missing file, returns null.
                int s = stream.read(b, 0, 1024);
                if (s >= 0)
                {
                    builder.append(b, 0, s);
                }
                else
                {
                    break;
                }
            }

        }
        catch (Exception e)
        {
            Log.d("localnoti", "service read file faild2"+ e.getMessage());
            return null;
        }
        return builder.toString();
    }

    private void test_show(String s)
    {
        // Logs at error level, so these traces still show under a filtered log.
        Log.e("localnoti", s);
    }




}
