/*
 * Parcelable value holding a version code, a flags byte, a Bundle and a Bitmap, all set by the
 * package constructor and returned as they are by the getters. writeToParcel passes itself to e.a,
 * and e is exposed as CREATOR.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class d
    implements SafeParcelable
{

    public static final e CREATOR = new e();
    private Bitmap bitmap;
    private Bundle extras;
    private byte flags;
    private final int versionCode;

    d(int versionCode, byte flags, Bundle extras, Bitmap bitmap)
    {
        this.versionCode = versionCode;
        this.flags = flags;
        this.extras = extras;
        this.bitmap = bitmap;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final Bitmap d()
    {
        return bitmap;
    }

    public final Bundle c()
    {
        return extras;
    }

    public final byte b()
    {
        return flags;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    /**
     * This flags parameter is the Parcelable write flag passed on to e.a. It is separate from the
     * byte field of the same name.
     */
    public final void writeToParcel(Parcel parcel, int flags)
    {
        e.a(this, parcel, flags);
    }

}
