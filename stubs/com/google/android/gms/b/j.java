// Stand-in for Play services analytics' log: writes to the device log only.
package com.google.android.gms.b;

import android.util.Log;

public final class j {
    public static void a(String message) {
        Log.w("GAv4", message);
    }
}
