package com.google.android.gms.maps.model.internal;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class f
    implements SafeParcelable
{

    public static final g CREATOR = new g();
    private Bundle d;
    private int c;
    private final int b;

    /**
     * Used by the creator g with values read from a parcel.
     */
    f(int versionCode, int value, Bundle extras)
    {
        b = versionCode;
        c = value;
        d = extras;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final Bundle c()
    {
        return d;
    }

    public final int b()
    {
        return c;
    }

    public final int a()
    {
        return b;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        // flags are dropped because this object holds no nested parcelables.
        g.a(this, parcel);
    }

}
