/*
 * Converts StreetViewPanoramaLocation to and from four id-tagged fields: version, an array of
 * links, a LatLng position and a panorama id. The reader fills only the fields found before the
 * object's end and skips unknown ids. The writer forwards its flags to the nested link array and
 * position.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

/**
 * Creator for StreetViewPanoramaLocation; field 2 is an array of StreetViewPanoramaLink decoded
 * with StreetViewPanoramaLink's creator.
 */
public final class StreetViewPanoramaLocationCreator implements Parcelable.Creator {
   public static StreetViewPanoramaLocation a(Parcel parcel) {
      StreetViewPanoramaLink[] links = null;
      String panoId = null;
      LatLng point = null;
      int end = ParcelHelper.readObjectEnd(parcel);
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            // The link array is read by hand: size and start first, then createTypedArray, then
            // the position is moved to start plus size so the next header lines up with the
            // field's end. A zero size leaves links null rather than giving an empty array.
            int size = ParcelHelper.readSize(parcel, header);
            int position = parcel.dataPosition();
            if(size == 0) {
               links = null;
            } else {
               links = (StreetViewPanoramaLink[])parcel.createTypedArray(StreetViewPanoramaLink.CREATOR);
               parcel.setDataPosition(position + size);
            }
            break;
         case 3:
            // The position is decoded through LatLng.CREATOR.
            point = (LatLng)ParcelHelper.readParcelable(parcel, header, LatLng.CREATOR);
            break;
         case 4:
            panoId = ParcelHelper.readString(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // A position past end means the last field overran the object, which is reported as a
      // ParseException.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         // Constructor arguments follow field ids 1 to 4: version, links, point, panoId.
         return new StreetViewPanoramaLocation(versionCode, links, point, panoId);
      }
   }

   static void a(StreetViewPanoramaLocation value, Parcel parcel, int flags) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      // flags is forwarded to both nested writes, the link array and the position.
      ParcelHelper.writeParcelableArray(parcel, 2, value.links, flags, false);
      ParcelHelper.writeParcelable(parcel, 3, value.position, flags, false);
      ParcelHelper.writeString(parcel, 4, value.panoId, false);
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StreetViewPanoramaLocation[size];
   }
}
