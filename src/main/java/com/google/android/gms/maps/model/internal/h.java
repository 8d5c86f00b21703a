/*
 * Parcelable holder of a version code and an optional d instance, written and read by the i
 * creator that CREATOR exposes. The public constructor fixes version 1 and leaves the d null, and
 * i uses the package constructor when reading.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class h
    implements SafeParcelable
{

    public static final i CREATOR = new i();
    private d info;
    private final int versionCode;

    public h()
    {
        versionCode = 1;
    }

    h(int versionCode, d info)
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
        i.a(this, parcel, flags);
    }

}
