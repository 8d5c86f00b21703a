/*
 * Creator for f. The static writer stores the version, the int value and the Bundle under ids 1, 2
 * and 3, and the static reader walks the block back into an f. createFromParcel delegates to the
 * reader, so ids and types must match between the two.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class g
    implements Parcelable.Creator
{

    public g()
    {
    }

    static void a(f pair, Parcel parcel)
    {
        int start = unnamed.ParcelHelper.beginObjectHeader(parcel);
        unnamed.ParcelHelper.writeInt(parcel, 1, pair.getVersionCode());
        unnamed.ParcelHelper.writeInt(parcel, 2, pair.b());
        unnamed.ParcelHelper.writeBundle(parcel, 3, pair.c(), false);
        unnamed.ParcelHelper.endObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new f[size];
    }

    /**
     * Missing ids leave the value and the version at 0 and extras null. An id above 3 is skipped,
     * and a read that ends past end throws ParseException. For example, a block holding only ids 1
     * and 3 gives an f whose b() returns 0.
     */
    public static f a(Parcel parcel)
    {
        int value = 0;
        int end = unnamed.ParcelHelper.readObjectEnd(parcel);
        Bundle extras = null;
        int versionCode = 0;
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
                value = unnamed.ParcelHelper.readInt(parcel, header);
                break;

            case 3:
                extras = unnamed.ParcelHelper.readBundle(parcel, header);
                break;
            }
        }
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            return new f(versionCode, value, extras);
        }
    }
}
