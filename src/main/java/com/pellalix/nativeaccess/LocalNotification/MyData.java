/*
 * Serializable record of one notification. It is kept in DataParcelable's list and read by
 * LocalNotificationServer.
 */
package com.pellalix.nativeaccess.LocalNotification;

import java.io.Serializable;

/**
 * One pending notification. timestamp is in milliseconds and moves on as a repeating entry is
 * scheduled.
 */
public class MyData implements Serializable
{
    public long timestamp;
    public final String title;
    public final String body;
    /**
     * type chooses whether the entry repeats; the tests use once, everyDay and everyWeek.
     */
    public final String type;
    public final String pacageName;

    public MyData(long timestamp, String title, String body, String type, String pacageName)
    {
        this.timestamp = timestamp;
        this.title = title;
        this.body = body;
        this.type = type;
        this.pacageName = pacageName;
    }
}
