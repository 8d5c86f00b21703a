// Stand-in for Play services maps' Tile (obfuscated s): a tile's size and image bytes, as the tile-provider binder (F, G) passes it.
package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

public final class s implements Parcelable {
    public static final Creator a = new Creator();
    private final int width;
    private final int height;
    private final byte[] data;

    s(int width, int height, byte[] data) {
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

    public static final class Creator implements Parcelable.Creator<s> {
        public final s a(Parcel parcel) {
            return new s(parcel.readInt(), parcel.readInt(), parcel.createByteArray());
        }

        @Override
        public s createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        @Override
        public s[] newArray(int size) {
            return new s[size];
        }
    }
}
