/*
 * Client-side base for a Binder interface, holding the remote binder and the interface descriptor.
 * A subclass gets a parcel from obtainParcel, writes its arguments, then sends it with
 * transactAndReadException or transactOneWay, which also recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The descriptor token goes first so the receiving stub's enforceInterface can check it.
     */
    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * readException rethrows any exception the remote side wrote into the reply; both parcels are
     * recycled even if transact throws, so the caller must not reuse parcel.
     */
    protected final void transactAndReadException(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    /**
     * The caller's parcel is consumed here as well.
     */
    protected final void transactOneWay(int code, Parcel parcel) throws RemoteException {
        try {
            // There is no reply parcel, and the call does not wait.
            this.remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
