package com.google.android.gms.maps.model.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class H
    implements SafeParcelable
{

    public static final I CREATOR = new I();
    private d info;
    private final int versionCode;

    public H()
    {
        // A new object has version 1, while the package constructor keeps whatever version was
        // unparcelled.
        versionCode = 1;
    }

    H(int versionCode, d info)
    {
        this.versionCode = versionCode;
        this.info = info;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final d b()
    {
        return info;
    }

    final int getVersionCode()
    {
        return versionCode;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        I.a(this, parcel, flags);
    }

}
