/*
 * Reads and writes StreetViewPanoramaCamera as fields 1 to 4: version, zoom, tilt and bearing. The
 * reader fills whichever of these it finds before the object's end, defaulting to 0 and skipping
 * other ids. The writer reads the camera's public fields directly.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

/**
 * Creator for StreetViewPanoramaCamera: a version and three floats, each defaulting to 0 when absent.
 */
public final class StreetViewPanoramaCameraCreator implements Parcelable.Creator {
   public static StreetViewPanoramaCamera a(Parcel parcel) {
      int end = ParcelHelper.readObjectEnd(parcel);
      float bearing = 0.0F;
      float tilt = 0.0F;
      float zoom = 0.0F;
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits choose the field: id 2 is zoom, 3 is tilt and 4 is bearing. The
         // constructor then takes them in that same order.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            zoom = ParcelHelper.readFloat(parcel, header);
            break;
         case 3:
            tilt = ParcelHelper.readFloat(parcel, header);
            break;
         case 4:
            bearing = ParcelHelper.readFloat(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // After the loop the position is at or past end; a difference means the last field overran,
      // so this throws rather than return a partial camera.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new StreetViewPanoramaCamera(versionCode, zoom, tilt, bearing);
      }
   }

   static void a(StreetViewPanoramaCamera value, Parcel parcel) {
      // start must be passed to endObjectHeader once all four fields are written.
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      ParcelHelper.writeFloat(parcel, 2, value.zoom);
      ParcelHelper.writeFloat(parcel, 3, value.tilt);
      ParcelHelper.writeFloat(parcel, 4, value.bearing);
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StreetViewPanoramaCamera[size];
   }
}
