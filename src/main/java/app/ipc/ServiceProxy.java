package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a Binder interface. Every outgoing parcel starts with the descriptor token that
 * the receiving stub checks.
 */
public class ServiceProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected ServiceProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Both parcels are recycled even if transact throws, so callers must not reuse the parcel.
     * readException rethrows an exception sent back by the remote side.
     */
    protected final void transactAndReadException(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void transactOneWay(int i, Parcel parcel) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY. There is no reply parcel, and the call does not wait.
            this.remote.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
