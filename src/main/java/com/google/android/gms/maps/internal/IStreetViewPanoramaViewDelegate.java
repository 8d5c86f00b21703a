/*
 * Declares the nine calls a Street View panorama view delegate accepts. Each may throw
 * RemoteException when it crosses a Binder, and IStreetViewPanoramaViewDelegateStub maps
 * transaction codes 1 to 9 onto them.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IStreetViewPanoramaViewDelegate extends IInterface {
   IStreetViewPanoramaDelegate a() throws RemoteException;

   void a(Bundle savedState) throws RemoteException;

   void d() throws RemoteException;

   void e() throws RemoteException;

   void c() throws RemoteException;

   void b() throws RemoteException;

   void b(Bundle outState) throws RemoteException;

   IObjectWrapper f() throws RemoteException;

   void a(IOnStreetViewPanoramaReadyCallback callback) throws RemoteException;
}
