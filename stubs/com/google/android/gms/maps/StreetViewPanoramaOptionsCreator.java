// Stand-in for the creator of Play services maps' StreetViewPanoramaOptions, in the SafeParcel form of the creators beside it.
package com.google.android.gms.maps;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

public final class StreetViewPanoramaOptionsCreator {
    static void a(StreetViewPanoramaOptions options, Parcel parcel) {
        int start = ParcelHelper.beginObjectHeader(parcel);
        // Only field 1, the version, is written, while the library's creator also parcels the
        // camera, panorama id, position and gesture switches.
        ParcelHelper.writeInt(parcel, 1, options.version);
        ParcelHelper.endObjectHeader(parcel, start);
    }

    public static StreetViewPanoramaOptions a(Parcel parcel) {
        int end = ParcelHelper.readObjectEnd(parcel);
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((0xffff & header) == 1) {
                versionCode = ParcelHelper.readInt(parcel, header);
            } else {
                ParcelHelper.skipField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new StreetViewPanoramaOptions(versionCode);
    }
}
