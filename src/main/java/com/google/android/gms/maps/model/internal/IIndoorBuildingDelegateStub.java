/*
 * Server side of a binder interface. asInterface gives callers either the local object or a proxy.
 * onTransact unpacks each numbered call, checks the interface token, invokes the matching abstract
 * method and writes the result into the reply parcel. Subclasses supply the method bodies.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class IIndoorBuildingDelegateStub extends Binder
  implements IIndoorBuildingDelegate
{
  /**
   * Returns null for a null binder; a same-process object implementing IIndoorBuildingDelegate is
   * returned as is, otherwise calls go through the IIndoorBuildingDelegateProxy.
   */
  public static IIndoorBuildingDelegate asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    if ((localInterface != null) && ((localInterface instanceof IIndoorBuildingDelegate)))
      return (IIndoorBuildingDelegate)localInterface;
    return new IIndoorBuildingDelegateProxy(binder);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      // Codes not listed here go to Binder's own onTransact.
      return super.onTransact(code, data, reply, flags);
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      return true;
    case 1:
      // enforceInterface reads the token the caller wrote first and throws SecurityException on a
      // different descriptor, so every numbered call must begin with it.
      data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      int aValue = a();
      // The no-exception header is written before the value so that the proxy can read it first.
      reply.writeNoException();
      reply.writeInt(aValue);
      return true;
    case 2:
      data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      int bValue = b();
      reply.writeNoException();
      reply.writeInt(bValue);
      return true;
    case 3:
      data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      List binders = c();
      reply.writeNoException();
      reply.writeBinderList(binders);
      return true;
    case 4:
      data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      boolean dValue = d();
      reply.writeNoException();
      // A boolean travels as an int, 1 for true and 0 for false.
      int dFlag = 0;
      if (dValue)
        dFlag = 1;
      reply.writeInt(dFlag);
      return true;
    case 5:
      data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
      // The incoming binder is wrapped through a() before comparing, so a null binder reaches a(IIndoorBuildingDelegate)
      // as null.
      boolean matches = a(asInterface(data.readStrongBinder()));
      reply.writeNoException();
      int matchFlag = 0;
      if (matches)
        matchFlag = 1;
      reply.writeInt(matchFlag);
      return true;
    // Code 6 has no body inside the switch, so it falls out to the code below. It is the only code
    // that gets there, since every other case returns.
    case 6:
    }
    data.enforceInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    int eValue = e();
    reply.writeNoException();
    reply.writeInt(eValue);
    return true;
  }
}
