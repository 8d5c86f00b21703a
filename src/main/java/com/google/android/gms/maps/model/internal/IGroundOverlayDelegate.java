/*
 * Binder interface for a ground overlay. Its getters return floats, LatLngBounds, a LatLng, an
 * int, a String and booleans. Overloads of a, b, c and d pass values in, among them an image as an
 * IObjectWrapper, a d instance, bounds, a position and an anchor pair. Each call may throw
 * RemoteException because the implementation can sit behind a binder.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IGroundOverlayDelegate extends IInterface
{
    public abstract float d()
        throws RemoteException;

    public abstract com.google.android.gms.maps.model.LatLngBounds f()
        throws RemoteException;

    public abstract int k()
        throws RemoteException;

    public abstract float e()
        throws RemoteException;

    public abstract String b()
        throws RemoteException;

    public abstract com.google.android.gms.maps.model.LatLng c()
        throws RemoteException;

    public abstract float g()
        throws RemoteException;

    public abstract float h()
        throws RemoteException;

    public abstract float j()
        throws RemoteException;

    public abstract boolean a(IGroundOverlayDelegate other)
        throws RemoteException;

    public abstract boolean i()
        throws RemoteException;

    public abstract void a()
        throws RemoteException;

    /**
     * Both anchor values go in one call, alongside the anchorU and anchorV values that
     * GroundOverlayOptionsCreator carries as ids 11 and 12.
     */
    public abstract void a(float anchorU, float anchorV)
        throws RemoteException;

    public abstract void a(float value)
        throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLngBounds bounds)
        throws RemoteException;

    public abstract void b(float value)
        throws RemoteException;

    public abstract void a(com.google.android.gms.dynamic.IObjectWrapper image)
        throws RemoteException;

    public abstract void a(d info)
        throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLng position)
        throws RemoteException;

    public abstract void c(float value)
        throws RemoteException;

    public abstract void a(boolean visible)
        throws RemoteException;

    public abstract void d(float value)
        throws RemoteException;
}
