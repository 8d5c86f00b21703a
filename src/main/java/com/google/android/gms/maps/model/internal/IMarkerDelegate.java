/*
 * Declares the calls a marker delegate object offers over binder, as an IInterface whose
 * implementations also answer asBinder. Every method declares RemoteException because the object
 * behind it may live in another process, and the call can fail in transit. Many methods share the
 * names a and b and differ only in their parameter types.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IMarkerDelegate extends IInterface
{
  /**
   * Overloads are chosen at compile time by the argument's static type, so passing null to a needs
   * a cast to say which reference overload is meant.
   */
  public abstract void a()
    throws RemoteException;

  public abstract void a(float value)
    throws RemoteException;

  /**
   * a(float, float) and b(float, float) take two floats whose types do not tell them apart, so
   * callers must keep the argument order.
   */
  public abstract void a(float first, float second)
    throws RemoteException;

  public abstract void a(com.google.android.gms.dynamic.IObjectWrapper value)
    throws RemoteException;

  public abstract void a(d value)
    throws RemoteException;

  public abstract void a(com.google.android.gms.maps.model.LatLng value)
    throws RemoteException;

  public abstract void a(String text)
    throws RemoteException;

  public abstract void a(boolean flag)
    throws RemoteException;

  /**
   * Compares this object with another IMarkerDelegate; the result depends on the implementation.
   */
  public abstract boolean a(IMarkerDelegate other)
    throws RemoteException;

  public abstract String b()
    throws RemoteException;

  public abstract void b(float value)
    throws RemoteException;

  public abstract void b(float first, float second)
    throws RemoteException;

  public abstract void b(String text)
    throws RemoteException;

  public abstract void b(boolean flag)
    throws RemoteException;

  public abstract com.google.android.gms.maps.model.LatLng c()
    throws RemoteException;

  public abstract void c(boolean flag)
    throws RemoteException;

  public abstract String d()
    throws RemoteException;

  public abstract String e()
    throws RemoteException;

  public abstract boolean f()
    throws RemoteException;

  public abstract void g()
    throws RemoteException;

  public abstract void h()
    throws RemoteException;

  public abstract boolean i()
    throws RemoteException;

  public abstract boolean j()
    throws RemoteException;

  public abstract int k()
    throws RemoteException;

  public abstract boolean l()
    throws RemoteException;

  public abstract float m()
    throws RemoteException;

  public abstract float n()
    throws RemoteException;
}
