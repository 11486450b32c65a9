/*
 * Tests the local notification path from end to end. locaNotificationAdapter collects JSON
 * entries, and finish() starts LocalNotificationServer with a DataParcelable extra. The service
 * sets one RTC alarm for the earliest future entry, rolls past repeating entries forward, drops
 * past one-off entries and saves the list. When an alarm fires, it shows that notification and
 * sets the next alarm. JSON times are in seconds and MyData times in milliseconds. The helpers
 * copy Android's handoffs: finished() sends the start intent through a Parcel, start() builds a
 * new service instance for each intent, and lastAlarm() reads the alarm set last.
 */
package com.pellalix.nativeaccess.LocalNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.pellalix.MainActivity;
import com.pellalix.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Lengths in seconds, matching the JSON timeStamp; the tests multiply by 1000 to compare them
     * with alarm times in milliseconds.
     */
    private static final long HOUR = 3600;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    private Application app;
    private long now;

    @Before
    public void launch() {
        MainActivityTest.launch();
        app = RuntimeEnvironment.getApplication();
        // Seconds since the epoch; every test builds its times relative to this value.
        now = System.currentTimeMillis() / 1000;
        // Called before every test; the size checks below rely on the adapter starting each test
        // with no collected entries.
        locaNotificationAdapter.init();
    }

    private static String json(String title, String type, long seconds) {
        // Builds one entry in the form add accepts; a seconds value of 0 gives an entry that add
        // refuses.
        return "{\"title\":\"" + title + "\",\"body\":\"" + title + " body\",\"type\":\"" + type
                + "\",\"timeStamp\":" + seconds + "}";
    }

    /** The intent that finish() started the service with, carried across processes as Android does. */
    private Intent finished() {
        // finish() hands the list over by starting the service and returns nothing, so the intent
        // is taken from the shadow application.
        locaNotificationAdapter.finish();
        Intent sent = shadowOf(app).getNextStartedService();
        // Writing the intent to a Parcel and reading it back forces DataParcelable through
        // writeToParcel and CREATOR, as a real process boundary would, instead of passing the same
        // object on.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without DataParcelable's class loader, reading the extra could not find the class.
        received.setExtrasClassLoader(DataParcelable.class.getClassLoader());
        return received;
    }

    /** Starts a new service instance with the intent, as Android does. */
    private static LocalNotificationServer start(Intent intent) {
        // startCommand(0, 1) passes flags 0 and startId 1. Each call gives a new instance, so any
        // state that carries over must have been saved by the service.
        return Robolectric.buildService(LocalNotificationServer.class, intent).create().startCommand(0, 1).get();
    }

    private ShadowAlarmManager.ScheduledAlarm lastAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The test treats the last alarm in the list as the one set most recently.
        return alarms.get(alarms.size() - 1);
    }

    private static List<String> entries(List<MyData> data) {
        List<String> list = new ArrayList<String>();
        for (MyData d : data) {
            // title@timestamp strings show in one comparison both which entries remain and where
            // their times moved.
            list.add(d.title + "@" + d.timestamp);
        }
        return list;
    }

    @Test
    public void entriesAreCollectedInMillisecondsAndBadOnesRefused() {
        // 1700000000 seconds is stored as 1700000000000 ms, as checked below.
        assertTrue(locaNotificationAdapter.add(json("a", "once", 1700000000)));
        // Refused, in turn: malformed JSON, a missing timeStamp and a timeStamp of 0. Each returns
        // false and adds nothing, as the final size of 1 shows.
        assertFalse(locaNotificationAdapter.add("{\"title\":"));
        assertFalse(locaNotificationAdapter.add("{\"title\":\"t\",\"body\":\"b\",\"type\":\"once\"}"));
        assertFalse(locaNotificationAdapter.add(json("zero", "once", 0)));
        List<MyData> data = ((DataParcelable) finished().getParcelableExtra(locaNotificationAdapter.intentParcelName)).data;
        assertEquals(1, data.size());
        MyData d = data.get(0);
        assertEquals(1700000000000L, d.timestamp);
        assertEquals("a", d.title);
        assertEquals("a body", d.body);
        assertEquals("once", d.type);
        assertEquals(app.getPackageName(), d.pacageName);

        // clear empties the collected list, so a later finish() hands over an empty list rather
        // than the old entries.
        locaNotificationAdapter.clear();
        assertEquals(0, ((DataParcelable) finished().getParcelableExtra(locaNotificationAdapter.intentParcelName)).data.size());
    }

    @Test
    public void theEarliestComingEntryIsScheduledAndPastOnesMoveOnOrLeave() {
        // soon is an hour ahead; daily started 30 days and an hour ago, weekly 5 weeks and an hour
        // ago, and gone was a one-off an hour ago.
        locaNotificationAdapter.add(json("soon", "once", now + HOUR));
        locaNotificationAdapter.add(json("daily", "everyDay", now - 30 * DAY - HOUR));
        locaNotificationAdapter.add(json("weekly", "everyWeek", now - 5 * WEEK - HOUR));
        locaNotificationAdapter.add(json("gone", "once", now - HOUR));
        LocalNotificationServer service = start(finished());

        ShadowAlarmManager.ScheduledAlarm alarm = lastAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is set for the earliest future time, soon at now + 1 h, in milliseconds; the
        // rolled entries all land later.
        assertEquals((now + HOUR) * 1000, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationServer.class.getName(), fired.getComponent().getClassName());
        // The fired intent carries the entry's fields plus flag 1, id 100 and the package name,
        // and every one of them is checked here.
        assertEquals(1, fired.getIntExtra("flag", 0));
        assertEquals("soon", fired.getStringExtra("title"));
        assertEquals("soon body", fired.getStringExtra("body"));
        assertEquals("once", fired.getStringExtra("type"));
        assertEquals(100, fired.getIntExtra("id", 0));
        assertEquals(app.getPackageName(), fired.getStringExtra("package"));

        // Rolling worked through: daily at now - 30 d - 1 h moves a day at a time to the first
        // time after now, which is now - 1 h + 1 d; weekly moves from now - 5 w - 1 h to now - 1 h
        // + 1 w. soon is missing because the armed entry leaves the list, and gone is dropped.
        List<String> expected = new ArrayList<String>();
        expected.add("daily@" + (now - HOUR + DAY) * 1000);
        expected.add("weekly@" + (now - HOUR + WEEK) * 1000);
        assertEquals(expected, entries(service.data));
        // a new instance reads the saved list back
        assertEquals(expected, entries(Robolectric.buildService(LocalNotificationServer.class).create().get().data));
    }

    @Test
    public void aFiredAlarmShowsItsNotificationAndSetsTheNextOne() {
        locaNotificationAdapter.add(json("soon", "once", now + HOUR));
        locaNotificationAdapter.add(json("daily", "everyDay", now + 2 * HOUR));
        start(finished());
        Intent fired = shadowOf(lastAlarm().operation).getSavedIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A copy of the fired intent without its package entry shows no notification.
        Intent incomplete = new Intent(fired);
        incomplete.removeExtra("package");
        start(incomplete);
        assertEquals(0, shadowOf(manager).size());

        // The real fired intent shows soon, and daily, now first in the list, is armed at now + 2
        // h.
        start(fired);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("soon", shadowOf(notification).getContentTitle().toString());
        assertEquals("soon body", shadowOf(notification).getContentText().toString());
        // The small icon is the app's drawable named app_icon, looked up by name.
        assertEquals(app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName()),
                notification.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals((now + 2 * HOUR) * 1000, lastAlarm().getTriggerAtMs());
        assertEquals("daily", shadowOf(lastAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void entriesAtTheSameTimeAreEachShown() throws Exception {
        // Two seconds ahead, so the test can sleep until that time has passed.
        long soon = now + 2;
        locaNotificationAdapter.add(json("a", "once", soon));
        locaNotificationAdapter.add(json("b", "once", soon));
        locaNotificationAdapter.add(json("later", "once", now + HOUR));
        start(finished());
        // Sleeps until about 10 ms after soon, so when a fires, b's time is already in the past.
        Thread.sleep(soon * 1000 - System.currentTimeMillis() + 10);
        start(shadowOf(lastAlarm().operation).getSavedIntent());

        Intent second = shadowOf(lastAlarm().operation).getSavedIntent();
        // b is armed at its own time, soon * 1000, even though that time is past, instead of being
        // dropped like a past one-off entry at start.
        assertEquals("b", second.getStringExtra("title"));
        assertEquals(soon * 1000, lastAlarm().getTriggerAtMs());
        start(second);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a and b each produced a notification, and then later was armed.
        assertEquals(2, shadowOf(manager).size());
        assertEquals("later", shadowOf(lastAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void bindingReachesTheServiceWithItsSavedList() {
        locaNotificationAdapter.add(json("soon", "once", now + HOUR));
        locaNotificationAdapter.add(json("later", "once", now + 2 * HOUR));
        start(finished());
        DataParcelable list = new DataParcelable();
        // The connection made here records this same list object in its data field.
        locaNotificationAdapter.bindservice(list);

        MyServiceConnection connection = (MyServiceConnection) shadowOf(app).getBoundServiceConnections().get(0);
        assertSame(list, connection.data);
        LocalNotificationServer service = Robolectric.buildService(LocalNotificationServer.class).create().get();
        // onBind returns null, so binding gives no binder. The list comes from the save made by
        // start: soon was armed and removed, which leaves later.
        assertNull(service.onBind(new Intent(app, LocalNotificationServer.class)));
        assertEquals(1, service.data.size());
        assertEquals("later", service.data.get(0).title);
    }
}
