// Stand-in for Play services maps' Tile: a tile's size and image bytes, as the tile-provider binder (ITileProviderDelegate) passes it.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Play services, the fields here are private and the constructor package-private, so app
 * tile providers can't build or read tiles.
 */
public final class Tile implements Parcelable {
    public static final Creator CREATOR = new Creator();
    private final int width;
    private final int height;
    private final byte[] data;

    Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeByteArray(data);
    }

    public static final class Creator implements Parcelable.Creator<Tile> {
        @Override
        public Tile createFromParcel(Parcel parcel) {
            return new Tile(parcel.readInt(), parcel.readInt(), parcel.createByteArray());
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    }
}
