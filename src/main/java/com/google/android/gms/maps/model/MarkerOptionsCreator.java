/*
 * Serializes MarkerOptions as id-tagged fields and rebuilds it from them. The reader starts every
 * value at a default and overwrites the ids that appear before the object's end position. It skips
 * unknown ids, then passes all fourteen values to the constructor in id order. The writer emits
 * ids 1 to 14 in that same order. Changing an id on one side but not the other puts values into
 * the wrong slot or breaks decoding.
 */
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
      IBinder iconBinder = null;
      float rotation = 0.0F;
      // These are the defaults when a field is absent: info-window anchor U is 0.5 and alpha is
      // 1.0; every other number is 0. Both strings, the position and the icon binder are null, and
      // all three booleans are false, so options with no field 9 come back not visible.
      float infoWindowAnchorU = 0.5F;
      boolean flat = false;
      boolean visible = false;
      boolean draggable = false;
      float alpha = 1.0F;
      float infoWindowAnchorV = 0.0F;
      float anchorV = 0.0F;
      float anchorU = 0.0F;
      String snippet = null;
      String title = null;
      LatLng position = null;
      int versionCode = 0;
      int end = ParcelHelper.readObjectEnd(parcel);

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of the header are the field id; for example, a header whose low half is
         // 14 stores the next float as alpha.
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            // Nested LatLng is read through its own creator and may be null when the field was written
            // as null.
            position = (LatLng)ParcelHelper.readParcelable(parcel, header, LatLng.CREATOR);
            break;
         case 3:
            title = ParcelHelper.readString(parcel, header);
            break;
         case 4:
            snippet = ParcelHelper.readString(parcel, header);
            break;
         case 5:
            // The icon is kept as a raw binder and handed to the constructor unchanged.
            iconBinder = ParcelHelper.readBinder(parcel, header);
            break;
         case 6:
            anchorU = ParcelHelper.readFloat(parcel, header);
            break;
         case 7:
            anchorV = ParcelHelper.readFloat(parcel, header);
            break;
         case 8:
            draggable = ParcelHelper.readBoolean(parcel, header);
            break;
         case 9:
            visible = ParcelHelper.readBoolean(parcel, header);
            break;
         case 10:
            flat = ParcelHelper.readBoolean(parcel, header);
            break;
         case 11:
            rotation = ParcelHelper.readFloat(parcel, header);
            break;
         case 12:
            infoWindowAnchorU = ParcelHelper.readFloat(parcel, header);
            break;
         case 13:
            infoWindowAnchorV = ParcelHelper.readFloat(parcel, header);
            break;
         case 14:
            alpha = ParcelHelper.readFloat(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // The loop ends at or past end, so any difference here means a field overran the object. A
      // ParseException is thrown instead of returning partial options.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new MarkerOptions(versionCode, position, title, snippet, iconBinder, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha);
      }
   }

   /**
    * flags is forwarded only to the nested position write, so the LatLng is serialized with the
    * caller's flags.
    */
   static void a(MarkerOptions value, Parcel parcel, int flags) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      // Ids 1 to 14 here must keep matching the cases in the reader above.
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      ParcelHelper.writeParcelable(parcel, 2, value.getPosition(), flags, false);
      ParcelHelper.writeString(parcel, 3, value.getTitle(), false);
      ParcelHelper.writeString(parcel, 4, value.getSnippet(), false);
      ParcelHelper.writeBinder(parcel, 5, value.getIconBinder(), false);
      ParcelHelper.writeFloat(parcel, 6, value.getAnchorU());
      ParcelHelper.writeFloat(parcel, 7, value.getAnchorV());
      ParcelHelper.writeBoolean(parcel, 8, value.isDraggable());
      ParcelHelper.writeBoolean(parcel, 9, value.isVisible());
      ParcelHelper.writeBoolean(parcel, 10, value.isFlat());
      ParcelHelper.writeFloat(parcel, 11, value.getRotation());
      ParcelHelper.writeFloat(parcel, 12, value.getInfoWindowAnchorU());
      ParcelHelper.writeFloat(parcel, 13, value.getInfoWindowAnchorV());
      ParcelHelper.writeFloat(parcel, 14, value.getAlpha());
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
