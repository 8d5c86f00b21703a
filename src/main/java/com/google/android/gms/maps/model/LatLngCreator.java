/*
 * Converts LatLng to and from an id-tagged field format. The reader consumes fields up to the
 * object's end position and builds the value. The static writer emits fields 1 to 3 inside an
 * object header.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

/**
 * Creator for LatLng: field 1 is the version, fields 2 and 3 are doubles. Missing fields keep their 0.0
 * defaults.
 */
public final class LatLngCreator implements Parcelable.Creator {
   public static LatLng a(Parcel parcel) {
      double latitude = 0.0D;
      int versionCode = 0;
      int end = ParcelHelper.readObjectEnd(parcel);
      double longitude = 0.0D;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header pick the field, so a header of 0x00100003 selects 3,
         // longitude. Unknown ids are skipped rather than rejected.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            latitude = ParcelHelper.readDouble(parcel, header);
            break;
         case 3:
            longitude = ParcelHelper.readDouble(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // The loop stops once the position reaches end, so a mismatch means the last field ran past
      // it. That is reported as a ParseException instead of returning a partly read value.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new LatLng(versionCode, latitude, longitude);
      }
   }

   static void a(LatLng value, Parcel parcel) {
      // The start returned here must be passed to endObjectHeader after the last field, which
      // closes the object begun at it.
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      ParcelHelper.writeDouble(parcel, 2, value.latitude);
      ParcelHelper.writeDouble(parcel, 3, value.longitude);
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new LatLng[size];
   }
}
