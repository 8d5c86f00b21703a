/*
 * Binder interface for a circle. Its getters return a LatLng, a String, a double, ints, floats and
 * a boolean, and overloads of a and b take a LatLng, ints, a double, floats and a boolean.
 * a(ICircleDelegate) takes another delegate and returns a boolean, and a() takes nothing and
 * returns nothing. Every call may throw RemoteException because the implementation can sit behind
 * a binder.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ICircleDelegate extends IInterface
{
    public abstract com.google.android.gms.maps.model.LatLng c()
        throws RemoteException;

    public abstract int f()
        throws RemoteException;

    public abstract int g()
        throws RemoteException;

    public abstract String b()
        throws RemoteException;

    public abstract double d()
        throws RemoteException;

    public abstract int j()
        throws RemoteException;

    public abstract float e()
        throws RemoteException;

    public abstract float h()
        throws RemoteException;

    /**
     * The other circle is passed as the interface type, so either a local object or a proxy can be
     * given.
     */
    public abstract boolean a(ICircleDelegate other)
        throws RemoteException;

    public abstract boolean i()
        throws RemoteException;

    public abstract void a()
        throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLng center)
        throws RemoteException;

    public abstract void a(int color)
        throws RemoteException;

    public abstract void a(double radius)
        throws RemoteException;

    public abstract void b(int color)
        throws RemoteException;

    public abstract void a(float value)
        throws RemoteException;

    public abstract void a(boolean visible)
        throws RemoteException;

    public abstract void b(float value)
        throws RemoteException;
}
