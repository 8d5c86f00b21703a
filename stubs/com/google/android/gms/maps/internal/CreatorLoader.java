// Stand-in for Play services maps' creator loader: always available, with no remote delegates behind it.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.IInterface;

import com.google.android.gms.c.a_2;

public final class CreatorLoader {
    public static ICreator a(Context context) throws a_2 {
        return new ICreator() {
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
