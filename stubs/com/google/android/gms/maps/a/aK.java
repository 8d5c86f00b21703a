// Stand-in for Play services maps' street-view ready callback: only its binder is passed on.
package com.google.android.gms.maps.a;

import android.os.IInterface;

public interface aK extends IInterface {
}
