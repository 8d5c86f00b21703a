/*
 * Writes and reads LatLngBounds as a parcel block of fields tagged with ids, holding a version
 * code and two LatLng corners. Each corner is parsed through LatLng.CREATOR, and createFromParcel
 * goes straight to the static reader.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LatLngBoundsCreator implements Parcelable.Creator
{
    static void a(LatLngBounds bounds, Parcel parcel, int flags)
    {
        // Same block layout as the reader below: id 1 is the version, 2 is southwest, 3 is northeast.
        int start = unnamed.ParcelHelper.beginObjectHeader(parcel);
        unnamed.ParcelHelper.writeInt(parcel, 1, bounds.getVersionCode());
        unnamed.ParcelHelper.writeParcelable(parcel, 2, bounds.southwest, flags, false);
        unnamed.ParcelHelper.writeParcelable(parcel, 3, bounds.northeast, flags, false);
        unnamed.ParcelHelper.endObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new LatLngBounds[size];
    }

    /**
     * A corner absent from the block stays null and a missing version stays 0. Unknown ids are
     * skipped, and finishing anywhere but exactly at end throws ParseException.
     */
    public static LatLngBounds a(Parcel parcel)
    {
        int end = unnamed.ParcelHelper.readObjectEnd(parcel);
        LatLng northeast = null;
        int versionCode = 0;
        LatLng southwest = null;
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
                southwest = (LatLng)unnamed.ParcelHelper.readParcelable(parcel, header, LatLng.CREATOR);
                break;

            case 3:
                northeast = (LatLng)unnamed.ParcelHelper.readParcelable(parcel, header, LatLng.CREATOR);
                break;
            }
        }
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            // The locals are declared in a different order from the constructor's parameters. The
            // arguments go southwest then northeast, which matches ids 2 and 3.
            return new LatLngBounds(versionCode, southwest, northeast);
        }
    }
}
