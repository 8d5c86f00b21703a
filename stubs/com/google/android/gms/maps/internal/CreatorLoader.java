// Stand-in for Play services maps' creator loader: always available, with no remote delegates behind it.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.IInterface;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class CreatorLoader {
    public static ICreator getCreator(Context context) throws GooglePlayServicesNotAvailableException {
        // Never throws; both delegates come back null.
        return new ICreator() {
            @Override
            public IInterface newCameraUpdateFactoryDelegate() {
                return null;
            }

            @Override
            public com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() {
                return null;
            }
        };
    }
}
