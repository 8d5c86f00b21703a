/*
 * Binder interface that returns three ints, a raw List and a boolean. It also has
 * a(IIndoorBuildingDelegate), which takes another delegate and returns a boolean. Every call may
 * throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public abstract interface IIndoorBuildingDelegate extends IInterface
{
    public abstract int a()
        throws RemoteException;

    public abstract int b()
        throws RemoteException;

    public abstract List c()
        throws RemoteException;

    public abstract int e()
        throws RemoteException;

    public abstract boolean a(IIndoorBuildingDelegate other)
        throws RemoteException;

    public abstract boolean d()
        throws RemoteException;
}
