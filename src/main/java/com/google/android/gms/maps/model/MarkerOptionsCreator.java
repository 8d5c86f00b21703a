package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelHelper;

/**
 * Creator for MarkerOptions with 14 numbered fields; the ids used by the reader and writer must stay in step.
 */
public final class MarkerOptionsCreator implements Parcelable.Creator {
   public static MarkerOptions a(Parcel parcel) {
      IBinder binder = null;
      float thirdFloat = 0.0F;
      // Defaults apply when a field is absent: field 12 falls back to 0.5 and field 14 to 1.0, not
      // to 0.
      float fourthFloat = 0.5F;
      boolean thirdFlag = false;
      boolean secondFlag = false;
      boolean firstFlag = false;
      float sixthFloat = 1.0F;
      float fifthFloat = 0.0F;
      float secondFloat = 0.0F;
      float firstFloat = 0.0F;
      String secondText = null;
      String firstText = null;
      LatLng point = null;
      int versionCode = 0;
      int end = ParcelHelper.readObjectEnd(parcel);

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            // Nested LatLng is read through its own creator and may be null when the field was written
            // as null.
            point = (LatLng)ParcelHelper.readParcelable(parcel, header, LatLng.a);
            break;
         case 3:
            firstText = ParcelHelper.readString(parcel, header);
            break;
         case 4:
            secondText = ParcelHelper.readString(parcel, header);
            break;
         case 5:
            // A binder field travels as a live reference and not as copied data.
            binder = ParcelHelper.readBinder(parcel, header);
            break;
         case 6:
            firstFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 7:
            secondFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 8:
            firstFlag = ParcelHelper.readBoolean(parcel, header);
            break;
         case 9:
            secondFlag = ParcelHelper.readBoolean(parcel, header);
            break;
         case 10:
            thirdFlag = ParcelHelper.readBoolean(parcel, header);
            break;
         case 11:
            thirdFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 12:
            fourthFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 13:
            fifthFloat = ParcelHelper.readFloat(parcel, header);
            break;
         case 14:
            sixthFloat = ParcelHelper.readFloat(parcel, header);
            break;
         default:
            // Unrecognised field ids are skipped by their encoded size and do not fail the parse.
            ParcelHelper.skipField(parcel, header);
         }
      }

      // A position other than end means a size mismatch, which is reported with the expected end.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new MarkerOptions(versionCode, point, firstText, secondText, binder, firstFloat, secondFloat, firstFlag, secondFlag, thirdFlag, thirdFloat, fourthFloat, fifthFloat, sixthFloat);
      }
   }

   static void a(MarkerOptions value, Parcel parcel, int flags) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.a());
      // Null nested values are omitted instead of failing, because the last argument is false.
      ParcelHelper.writeParcelable(parcel, 2, value.c(), flags, false);
      ParcelHelper.writeString(parcel, 3, value.d(), false);
      ParcelHelper.writeString(parcel, 4, value.e(), false);
      ParcelHelper.writeBinder(parcel, 5, value.b(), false);
      ParcelHelper.writeFloat(parcel, 6, value.f());
      ParcelHelper.writeFloat(parcel, 7, value.g());
      ParcelHelper.writeBoolean(parcel, 8, value.h());
      ParcelHelper.writeBoolean(parcel, 9, value.i());
      ParcelHelper.writeBoolean(parcel, 10, value.j());
      ParcelHelper.writeFloat(parcel, 11, value.k());
      ParcelHelper.writeFloat(parcel, 12, value.l());
      ParcelHelper.writeFloat(parcel, 13, value.m());
      ParcelHelper.writeFloat(parcel, 14, value.n());
      // Back-fills the header length once all fields are written; it must stay last.
      ParcelHelper.endObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new MarkerOptions[size];
   }
}
