package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.d.i;

/**
 * View-delegate interface; the stub below keys its transaction codes to these methods.
 */
public interface y extends IInterface {
   s a() throws RemoteException;

   void a(Bundle savedState) throws RemoteException;

   void d() throws RemoteException;

   void e() throws RemoteException;

   void c() throws RemoteException;

   void b() throws RemoteException;

   void b(Bundle outState) throws RemoteException;

   i f() throws RemoteException;

   void a(aK callback) throws RemoteException;
}
