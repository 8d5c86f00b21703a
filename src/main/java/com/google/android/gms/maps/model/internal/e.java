/*
 * Writes and reads d objects as a tagged parcel. Each value is stored under a numeric field id
 * inside an object header, and reading loops over field headers until the end position that header
 * gives. createFromParcel hands off to the static reader, and newArray sizes d arrays for the
 * Parcelable machinery.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e
    implements Parcelable.Creator
{

    public e()
    {
    }

    static void a(d info, Parcel parcel, int flags)
    {
        // The position returned here is handed back to endObjectHeader, which closes the object
        // once fields 1 to 4 are written.
        int start = unnamed.ParcelHelper.beginObjectHeader(parcel);
        unnamed.ParcelHelper.writeInt(parcel, 1, info.getVersionCode());
        unnamed.ParcelHelper.writeByte(parcel, 2, info.b());
        unnamed.ParcelHelper.writeBundle(parcel, 3, info.c(), false);
        unnamed.ParcelHelper.writeParcelable(parcel, 4, info.d(), flags, false);
        unnamed.ParcelHelper.endObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new d[size];
    }

    public static d a(Parcel parcel)
    {
        Bitmap bitmap = null;
        int end = unnamed.ParcelHelper.readObjectEnd(parcel);
        byte flags = 0;
        int versionCode = 0;
        Bundle extras = null;
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            // The low 16 bits of each header carry the field id. Unknown ids are skipped whole, so
            // a parcel with extra fields still reads.
            switch (0xffff & header)
            {
            default:
                unnamed.ParcelHelper.skipField(parcel, header);
                break;

            case 1:
                versionCode = unnamed.ParcelHelper.readInt(parcel, header);
                break;

            case 2:
                flags = unnamed.ParcelHelper.readByte(parcel, header);
                break;

            case 3:
                extras = unnamed.ParcelHelper.readBundle(parcel, header);
                break;

            case 4:
                bitmap = (Bitmap)unnamed.ParcelHelper.readParcelable(parcel, header, Bitmap.CREATOR);
                break;
            }
        }
        // Ending anywhere but the recorded end means a field's size disagreed with the object, so
        // the parse is rejected.
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            return new d(versionCode, flags, extras, bitmap);
        }
    }
}
