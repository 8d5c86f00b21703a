// Stand-in for Play services maps' creator loader: always available, with no remote delegates behind it.
package com.google.android.gms.maps.streetview;

import android.content.Context;
import android.os.IInterface;

import com.google.android.gms.c.a_2;

public final class aR {
    public static I a(Context context) throws a_2 {
        return new I() {
            @Override
            public IInterface a() {
                return null;
            }

            @Override
            public com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate b() {
                return null;
            }
        };
    }
}
