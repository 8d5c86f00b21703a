// Stand-in for Play services' IObjectWrapper: a binder handle for an object.
package com.google.android.gms.d;

import android.os.IInterface;

public interface i extends IInterface {
}
