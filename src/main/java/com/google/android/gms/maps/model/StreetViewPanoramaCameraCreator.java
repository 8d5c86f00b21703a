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
      float third = 0.0F;
      float second = 0.0F;
      float first = 0.0F;
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Masking with 65535 keeps only the id; for example, header 0x00080002 gives id 2.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            first = ParcelHelper.readFloat(parcel, header);
            break;
         case 3:
            second = ParcelHelper.readFloat(parcel, header);
            break;
         case 4:
            third = ParcelHelper.readFloat(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // Reading past the object's declared length throws with the expected end.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new StreetViewPanoramaCamera(versionCode, first, second, third);
      }
   }

   static void a(StreetViewPanoramaCamera value, Parcel parcel) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.a());
      ParcelHelper.writeFloat(parcel, 2, value.b);
      ParcelHelper.writeFloat(parcel, 3, value.c);
      ParcelHelper.writeFloat(parcel, 4, value.d);
      // Length back-fill; without it readers cannot find end.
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
