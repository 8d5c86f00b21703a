/*
 * Parcelable value holding a version code, an int and a Bundle, rebuilt by the g creator that
 * CREATOR exposes. writeToParcel drops its flags argument because g.a takes only the object and
 * the parcel.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class f
    implements SafeParcelable
{

    public static final g CREATOR = new g();
    private Bundle extras;
    private int value;
    private final int versionCode;

    f(int versionCode, int value, Bundle extras)
    {
        this.versionCode = versionCode;
        this.value = value;
        this.extras = extras;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final Bundle c()
    {
        return extras;
    }

    public final int b()
    {
        return value;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        g.a(this, parcel);
    }

}
