/*
 * Binder interface with the single call getTile(x, y, zoom), whose Tile result may be null, which
 * the stub sends as a 0 flag.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ITileProviderDelegate extends IInterface
{
    public abstract com.google.android.gms.maps.model.Tile getTile(int x, int y, int zoom)
        throws RemoteException;
}
