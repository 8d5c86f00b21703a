package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class d
    implements SafeParcelable
{

    public static final e CREATOR = new e();
    /**
     * The stored fields are never copied, so callers share the same Bitmap and Bundle instances.
     */
    private Bitmap e_2;
    private Bundle d;
    private byte c;
    private final int b;

    /**
     * Package-private, so only the creator e builds an instance, from parcelled values.
     */
    d(int versionCode, byte flags, Bundle extras, Bitmap bitmap)
    {
        b = versionCode;
        c = flags;
        d = extras;
        e_2 = bitmap;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final Bitmap d()
    {
        return e_2;
    }

    public final Bundle c()
    {
        return d;
    }

    public final byte b()
    {
        return c;
    }

    public final int a()
    {
        return b;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        e.a(this, parcel, flags);
    }

}
