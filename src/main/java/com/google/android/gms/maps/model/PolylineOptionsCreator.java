/*
 * Moves PolylineOptions across a Parcel as fields 1 to 7: version, LatLng points, width, color,
 * z-index, visible and geodesic. The static reader and writer must agree on these ids. The reader
 * starts each value at a default, fills the ids it meets before the object's end and skips the
 * rest.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import unnamed.ParcelHelper;

/**
 * Creator for PolylineOptions: version, a typed list of LatLng, and then scalar fields 3 to 7.
 */
public final class PolylineOptionsCreator implements Parcelable.Creator {
   public static PolylineOptions a(Parcel parcel) {
      int end = ParcelHelper.readObjectEnd(parcel);
      float zIndex = 0.0F;
      boolean geodesic = false;
      int color = 0;
      boolean visible = false;
      float width = 0.0F;
      // Points stay null when field 2 is absent; width, color and z-index default to 0, and both
      // flags to false.
      ArrayList points = null;
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The field id is header & 65535; a header whose low half is 5 stores the next float as
         // zIndex.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            points = ParcelHelper.readParcelableList(parcel, header, LatLng.CREATOR);
            break;
         case 3:
            width = ParcelHelper.readFloat(parcel, header);
            break;
         case 4:
            color = ParcelHelper.readInt(parcel, header);
            break;
         case 5:
            zIndex = ParcelHelper.readFloat(parcel, header);
            break;
         case 6:
            visible = ParcelHelper.readBoolean(parcel, header);
            break;
         case 7:
            geodesic = ParcelHelper.readBoolean(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // A position beyond end means a field was longer than the object allowed, and a
      // ParseException is thrown.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new PolylineOptions(versionCode, points, width, color, zIndex, visible, geodesic);
      }
   }

   static void a(PolylineOptions value, Parcel parcel) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      // Points are written as a parcelable list, matching readParcelableList with LatLng.CREATOR
      // in the reader.
      ParcelHelper.writeParcelableList(parcel, 2, value.getPoints(), false);
      ParcelHelper.writeFloat(parcel, 3, value.getWidth());
      ParcelHelper.writeInt(parcel, 4, value.getColor());
      ParcelHelper.writeFloat(parcel, 5, value.getZIndex());
      ParcelHelper.writeBoolean(parcel, 6, value.isVisible());
      ParcelHelper.writeBoolean(parcel, 7, value.isGeodesic());
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PolylineOptions[size];
   }
}
