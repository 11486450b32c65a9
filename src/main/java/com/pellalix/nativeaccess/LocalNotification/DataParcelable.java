/*
 * Wraps a list of MyData so the notification schedule can travel in an Intent extra. The whole
 * list is written and read as a single Java-serialized object, which works because both ArrayList
 * and MyData are Serializable.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Carries the notification list to the service in the startService intent.
 */
public class DataParcelable implements Parcelable
{
    public ArrayList<MyData> data = new ArrayList<MyData>();

    public DataParcelable()
    {

    }

    private DataParcelable(Parcel in)
    {
        // Reads back the one serializable object that writeToParcel wrote. The receiving intent
        // needs DataParcelable's class loader for this step, which is why the test's finished()
        // sets it.
        data = (ArrayList<MyData>) in.readSerializable();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(data);
    }

    public static final Creator<DataParcelable> CREATOR = new Creator<DataParcelable>()
    {
        @Override
        public DataParcelable createFromParcel(Parcel in)
        {
            return new DataParcelable(in);
        }

        @Override
        public DataParcelable[] newArray(int size)
        {
            return new DataParcelable[size];
        }
    };
}
