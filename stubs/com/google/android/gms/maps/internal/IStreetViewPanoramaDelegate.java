// Stand-in for Play services maps' IStreetViewPanoramaDelegate: only its binder is passed on.
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface IStreetViewPanoramaDelegate extends IInterface {
}
