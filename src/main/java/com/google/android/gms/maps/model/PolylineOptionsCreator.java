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
      float secondFloat = 0.0F;
      boolean secondFlag = false;
      int firstInt = 0;
      boolean firstFlag = false;
      float firstFloat = 0.0F;
      ArrayList points = null;
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            // points stays null when field 2 is absent, and a present but empty list is not the
            // same thing.
            points = ParcelHelper.readParcelableList(parcel, header, LatLng.a);
            break;
         case 3:
            firstFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 4:
            firstInt = ParcelHelper.readInt(parcel, header);
            break;
         case 5:
            secondFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 6:
            firstFlag = ParcelHelper.readBoolean(parcel, header);
            break;
         case 7:
            secondFlag = ParcelHelper.readBoolean(parcel, header);
            break;
         default:
            // Skipping unknown ids keeps the reader compatible with writers that add fields.
            ParcelHelper.skipField(parcel, header);
         }
      }

      // The position must land exactly on end; any other value aborts with an exception.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new PolylineOptions(versionCode, points, firstFloat, firstInt, secondFloat, firstFlag, secondFlag);
      }
   }

   static void a(PolylineOptions value, Parcel parcel) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.a());
      ParcelHelper.writeParcelableList(parcel, 2, value.b(), false);
      ParcelHelper.writeFloat(parcel, 3, value.c());
      ParcelHelper.writeInt(parcel, 4, value.d());
      ParcelHelper.writeFloat(parcel, 5, value.e());
      ParcelHelper.writeBoolean(parcel, 6, value.f());
      ParcelHelper.writeBoolean(parcel, 7, value.g());
      // Writes the final length into the header reserved at start.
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
