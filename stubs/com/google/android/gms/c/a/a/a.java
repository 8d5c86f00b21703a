// Stand-in for Play services' SafeParcelable marker interface.
package com.google.android.gms.c.a.a;

import android.os.Parcelable;

public interface a extends Parcelable {
}
