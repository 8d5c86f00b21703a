// Stand-in for Play services maps' IStreetViewPanoramaFragmentDelegate: the calls its stub w answers, by transaction code 1 to 12.
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.d.i;

public interface v extends IInterface {
    s a() throws RemoteException;

    void a(i wrapper, com.google.android.gms.maps.s options, Bundle state) throws RemoteException;

    void a(Bundle state) throws RemoteException;

    i a(i first, i second, Bundle state) throws RemoteException;

    void b() throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    void b(Bundle outState) throws RemoteException;

    boolean g() throws RemoteException;

    void a(aK callback) throws RemoteException;
}
