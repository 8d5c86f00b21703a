// Stand-in for Play services maps' IStreetViewPanoramaFragmentDelegate: the calls IStreetViewPanoramaFragmentDelegateStub answers, by transaction code 1 to 12.
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IStreetViewPanoramaFragmentDelegate extends IInterface {
    IStreetViewPanoramaDelegate a() throws RemoteException;

    void a(IObjectWrapper wrapper, com.google.android.gms.maps.StreetViewPanoramaOptions options, Bundle state) throws RemoteException;

    void a(Bundle state) throws RemoteException;

    IObjectWrapper a(IObjectWrapper first, IObjectWrapper second, Bundle state) throws RemoteException;

    void b() throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    void b(Bundle outState) throws RemoteException;

    boolean g() throws RemoteException;

    void a(IOnStreetViewPanoramaReadyCallback callback) throws RemoteException;
}
