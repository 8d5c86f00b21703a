package com.google.android.gms.maps.model.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class H
    implements SafeParcelable
{

    public static final I CREATOR = new I();
    private d c;
    private final int b;

    public H()
    {
        // A new object has version 1, while the package constructor keeps whatever version was
        // unparcelled.
        b = 1;
    }

    H(int versionCode, d info)
    {
        b = versionCode;
        c = info;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final d b()
    {
        return c;
    }

    final int a()
    {
        return b;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        I.a(this, parcel, flags);
    }

}
