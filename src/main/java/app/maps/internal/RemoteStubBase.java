/*
 * Base for stubs: a Binder that attaches itself as the local interface and routes incoming calls
 * to dispatchTransaction, which subclasses override.
 */
package app.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A helper class for implementing a 'Stub' for a Remote Object.
 */
public class RemoteStubBase extends Binder implements IInterface {
  /**
   * attachInterface lets queryLocalInterface in the same process return this object, so
   * asInterface skips the proxy.
   */
  protected RemoteStubBase(String interfaceName) {
    attachInterface(this, interfaceName);
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Binder handles system codes above LAST_CALL_TRANSACTION first. App codes must carry the
    // matching interface token, or enforceInterface throws.
    if (code > LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }

    return dispatchTransaction(code, data, reply, flags);
  }

  protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    throw null;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
