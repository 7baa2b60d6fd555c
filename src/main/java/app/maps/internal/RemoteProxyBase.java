/*
 * Base for proxies: holds the remote IBinder and its descriptor, builds request Parcels and runs
 * blocking transactions. Subclasses call newRequestParcel, write their arguments, then call
 * transactVoid or transactForParcel.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A helper class for implementing a Proxy for a Remote Object.
 */
public class RemoteProxyBase implements IInterface {
    protected RemoteProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

  @Override
    public final IBinder asBinder() {
        return binder;
    }

  /**
   * The interface token goes first so that the stub's enforceInterface check accepts the request.
   */
  protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

  /**
   * Flag 0 waits for the reply, and readException rethrows any exception the remote side wrote.
   * Both Parcels are recycled here, so callers must not reuse the request.
   */
  protected final void transactVoid(int transactionId, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(transactionId, request, reply, 0);
            reply.readException();
        } finally {
          request.recycle();
          reply.recycle();
        }
    }

  /**
   * The caller owns the returned reply and must recycle it after reading. The request is recycled
   * here.
   */
  protected final Parcel transactForParcel(int transactionId, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(transactionId, request, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;

        } finally {
          request.recycle();
        }

        return reply;
    }

  private final IBinder binder;
  private final String descriptor;
}
