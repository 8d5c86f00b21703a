/*
 * Encodes PolygonOptions as id-tagged fields 1 to 9 and decodes them back. The reader walks fields
 * up to the object's end. It decodes the points through LatLng.CREATOR and the holes, field 3, by
 * hand with a class loader. The reader is an instance method because that loader comes from
 * getClass().
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import unnamed.ParcelHelper;

/**
 * Creator for PolygonOptions; field 3 is a generic list decoded with this class's loader.
 */
public final class PolygonOptionsCreator implements Parcelable.Creator {
   static void a(PolygonOptions value, Parcel parcel) {
      int start = ParcelHelper.beginObjectHeader(parcel);
      ParcelHelper.writeInt(parcel, 1, value.getVersionCode());
      ParcelHelper.writeParcelableList(parcel, 2, value.getPoints(), false);
      // Holes are written as a generic list, matching the readList decoding of field 3.
      ParcelHelper.writeList(parcel, 3, value.getHoles(), false);
      ParcelHelper.writeFloat(parcel, 4, value.getStrokeWidth());
      ParcelHelper.writeInt(parcel, 5, value.getStrokeColor());
      ParcelHelper.writeInt(parcel, 6, value.getFillColor());
      ParcelHelper.writeFloat(parcel, 7, value.getZIndex());
      ParcelHelper.writeBoolean(parcel, 8, value.isVisible());
      ParcelHelper.writeBoolean(parcel, 9, value.isGeodesic());
      ParcelHelper.endObjectHeader(parcel, start);
   }

   public final PolygonOptions a(Parcel parcel) {
      float zIndex = 0.0F;
      boolean geodesic = false;
      int end = ParcelHelper.readObjectEnd(parcel);
      ArrayList points = null;
      // Holes start as an empty list, not null, and the read below appends into it. A missing or
      // empty field 3 therefore yields an empty list, while a missing field 2 leaves points null.
      ArrayList holes = new ArrayList();
      boolean visible = false;
      int fillColor = 0;
      int strokeColor = 0;
      float strokeWidth = 0.0F;
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            versionCode = ParcelHelper.readInt(parcel, header);
            break;
         case 2:
            points = ParcelHelper.readParcelableList(parcel, header, LatLng.CREATOR);
            break;
         case 3:
            // readList uses this creator's class loader to load the classes of the list elements.
            ClassLoader classLoader = this.getClass().getClassLoader();
            // Size and start are taken first, and after readList the position is set to start plus
            // size, so the next header is read at the field's true end. For a field of size 24
            // starting at 100, the next read begins at 124. A size of 0 skips reading entirely.
            int size = ParcelHelper.readSize(parcel, header);
            int position = parcel.dataPosition();
            if(size != 0) {
               parcel.readList(holes, classLoader);
               parcel.setDataPosition(position + size);
            }
            break;
         case 4:
            strokeWidth = ParcelHelper.readFloat(parcel, header);
            break;
         case 5:
            strokeColor = ParcelHelper.readInt(parcel, header);
            break;
         case 6:
            fillColor = ParcelHelper.readInt(parcel, header);
            break;
         case 7:
            zIndex = ParcelHelper.readFloat(parcel, header);
            break;
         case 8:
            visible = ParcelHelper.readBoolean(parcel, header);
            break;
         case 9:
            geodesic = ParcelHelper.readBoolean(parcel, header);
            break;
         default:
            ParcelHelper.skipField(parcel, header);
         }
      }

      // A position past end here means a field overran the object; this is reported rather than
      // returning partial options.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new PolygonOptions(versionCode, points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic);
      }
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return a(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PolygonOptions[size];
   }
}
