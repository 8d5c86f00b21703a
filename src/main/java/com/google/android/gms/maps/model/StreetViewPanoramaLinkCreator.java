/*
 * Writes StreetViewPanoramaLink as version, panorama id and bearing under ids 1 to 3.
 * createFromParcel reads them back, tolerating missing fields and skipping unknown ids.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

/**
 * Creator for StreetViewPanoramaLink: version, a string and a float; decoding is inline in createFromParcel.
 */
public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
   /**
    * The writer reads the public panoId and bearing fields; its ids must match the switch in
    * createFromParcel.
    */
   static void a(StreetViewPanoramaLink value, Parcel parcel) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      ParcelHelper.writeString(parcel, 2, value.panoId, false);
      ParcelHelper.writeFloat(parcel, 3, value.bearing);
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Defaults when a field is absent: panoId null, bearing 0 and version 0.
      String panoId = null;
      float bearing = 0.0F;
      int end = ParcelHelper.readObjectEnd(parcel);
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header select the case; a header whose low half is 3 stores
         // the next float as bearing.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            panoId = ParcelHelper.readString(parcel, header);
            break;
         case 3:
            bearing = ParcelHelper.readFloat(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // A position past end means a field overran the object, so decoding fails with a
      // ParseException.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new StreetViewPanoramaLink(versionCode, panoId, bearing);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      return new StreetViewPanoramaLink[size];
   }
}
