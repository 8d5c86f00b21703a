/*
 * Creator for h. The static writer puts the version under id 1 and the held d under id 2, and the
 * static reader rebuilds an h from those ids, parsing id 2 through d.CREATOR. createFromParcel and
 * newArray are the Parcelable.Creator entry points.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class i
    implements Parcelable.Creator
{

    public i()
    {
    }

    static void a(h wrapper, Parcel parcel, int flags)
    {
        int start = unnamed.ParcelHelper.beginObjectHeader(parcel);
        unnamed.ParcelHelper.writeInt(parcel, 1, wrapper.getVersionCode());
        unnamed.ParcelHelper.writeParcelable(parcel, 2, wrapper.b(), flags, false);
        unnamed.ParcelHelper.endObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new h[size];
    }

    /**
     * If id 2 is missing, info stays null. If id 1 is missing, the version is 0 rather than the 1
     * that h's public constructor uses. Other ids are skipped, and ending past end throws
     * ParseException.
     */
    public static h a(Parcel parcel)
    {
        int end = unnamed.ParcelHelper.readObjectEnd(parcel);
        int versionCode = 0;
        d info = null;
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            switch (0xffff & header)
            {
            default:
                unnamed.ParcelHelper.skipField(parcel, header);
                break;

            case 1:
                versionCode = unnamed.ParcelHelper.readInt(parcel, header);
                break;

            case 2:
                info = (d)unnamed.ParcelHelper.readParcelable(parcel, header, d.CREATOR);
                break;
            }
        }
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            return new h(versionCode, info);
        }
    }
}
