// Stand-in for Play services' GooglePlayServicesNotAvailableException; a is the error code.
package com.google.android.gms.c;

public final class a_2 extends Exception {
    public final int a;

    public a_2(int errorCode) {
        a = errorCode;
    }
}
