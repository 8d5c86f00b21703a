/*
 * Converts GroundOverlayOptions to and from a Parcel as a block of fields, each tagged with an id.
 * The static writer a(options, parcel, flags) puts twelve fields with ids 1 to 12 between a begin
 * call and an end call. The static reader a(Parcel) walks the block and dispatches on each id
 * until it reaches the recorded end. createFromParcel hands the parcel straight to the reader, so
 * the writer and the reader must agree on every id and its type. The reader does not depend on the
 * order of fields in the stream, only on their ids.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GroundOverlayOptionsCreator implements Parcelable.Creator
{
    static void a(GroundOverlayOptions options, Parcel parcel, int flags)
    {
        // start keeps the position that beginObjectHeader returns, and endObjectHeader needs it to
        // close the same block, so every field write must sit between these two calls.
        int start = unnamed.ParcelHelper.beginObjectHeader(parcel);
        unnamed.ParcelHelper.writeInt(parcel, 1, options.getVersionCode());
        // The image goes over as a binder object rather than as pixel data, so the reader gets an
        // IBinder back from id 2.
        unnamed.ParcelHelper.writeBinder(parcel, 2, options.getImageBinder(), false);
        unnamed.ParcelHelper.writeParcelable(parcel, 3, options.getLocation(), flags, false);
        unnamed.ParcelHelper.writeFloat(parcel, 4, options.getWidth());
        unnamed.ParcelHelper.writeFloat(parcel, 5, options.getHeight());
        unnamed.ParcelHelper.writeParcelable(parcel, 6, options.getBounds(), flags, false);
        unnamed.ParcelHelper.writeFloat(parcel, 7, options.getBearing());
        unnamed.ParcelHelper.writeFloat(parcel, 8, options.getTransparency());
        // Field 9 carries isVisible(), between the floats of fields 8 and 10, so match the getters
        // by id rather than by order.
        unnamed.ParcelHelper.writeBoolean(parcel, 9, options.isVisible());
        unnamed.ParcelHelper.writeFloat(parcel, 10, options.getZIndex());
        unnamed.ParcelHelper.writeFloat(parcel, 11, options.getAnchorU());
        unnamed.ParcelHelper.writeFloat(parcel, 12, options.getAnchorV());
        unnamed.ParcelHelper.endObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    /**
     * The array is a GroundOverlayOptions array even though the declared return type is Object[].
     */
    public final Object[] newArray(int size)
    {
        return new GroundOverlayOptions[size];
    }

    public static GroundOverlayOptions a(Parcel parcel)
    {
        // Any field missing from the parcel keeps its default: 0 for the version and the floats,
        // null for the binder, the position and the bounds, and false for visibility. A field seen
        // twice takes its later value.
        int versionCode = 0;
        int end = unnamed.ParcelHelper.readObjectEnd(parcel);
        IBinder imageBinder = null;
        LatLng position = null;
        float width = 0.0F;
        float height = 0.0F;
        LatLngBounds bounds = null;
        float bearing = 0.0F;
        float transparency = 0.0F;
        boolean visible = false;
        float zIndex = 0.0F;
        float anchorU = 0.0F;
        float anchorV = 0.0F;
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            // Only the low 16 bits of each header choose the case. A header whose low 16 bits
            // equal 4 sets width, whatever its upper bits hold. Ids with no case, such as 13, go
            // to skipField, so a block with extra fields still parses.
            switch (0xffff & header)
            {
            default:
                unnamed.ParcelHelper.skipField(parcel, header);
                break;

            case 1:
                versionCode = unnamed.ParcelHelper.readInt(parcel, header);
                break;

            case 2:
                imageBinder = unnamed.ParcelHelper.readBinder(parcel, header);
                break;

            case 3:
                position = (LatLng)unnamed.ParcelHelper.readParcelable(parcel, header, LatLng.CREATOR);
                break;

            case 4:
                width = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 5:
                height = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 6:
                bounds = (LatLngBounds)unnamed.ParcelHelper.readParcelable(parcel, header, LatLngBounds.CREATOR);
                break;

            case 7:
                bearing = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 8:
                transparency = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 9:
                visible = unnamed.ParcelHelper.readBoolean(parcel, header);
                break;

            case 10:
                zIndex = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 11:
                anchorU = unnamed.ParcelHelper.readFloat(parcel, header);
                break;

            case 12:
                anchorV = unnamed.ParcelHelper.readFloat(parcel, header);
                break;
            }
        }
        // The loop ends once the position reaches or passes end. Landing past end means some field
        // was read beyond the block, and this is reported as a ParseException instead of returning
        // a partly read object.
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            return new GroundOverlayOptions(versionCode, imageBinder, position, width, height, bounds, bearing, transparency, visible, zIndex, anchorU, anchorV);
        }
    }
}
