/*
 * Server side of the tile provider: turns transaction 1 into a call to the subclass's getTile and
 * writes the tile into the reply. asInterface picks a local object or a proxy for callers.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import tiles.TileInfo;

public abstract class TileProviderDelegateStub extends RemoteStubBase implements TileProviderDelegate {
    public TileProviderDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    /**
     * A null binder yields null; a binder from the same process returns its attached object
     * directly.
     */
    public static TileProviderDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface anInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (anInterface instanceof TileProviderDelegate) {
            return (TileProviderDelegate) anInterface;
        } else {
            return new TileProviderDelegateProxy(binder);
        }
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only code 1 is handled; returning false reports any other code as unknown.
        if (code != 1) {
            return false;
        }
        // The read order must match the proxy's write order: x, y, zoom.
        int x = data.readInt();
        int y = data.readInt();
        int zoom = data.readInt();
        ParcelHelper.readHeader(data);

        TileInfo tileInfo = getTile(x, y, zoom);
        // writeNoException lets the proxy's readException pass. Next, 0 marks no tile and 1 marks
        // that a TileInfo follows, written with flag 1 (PARCELABLE_WRITE_RETURN_VALUE).
        reply.writeNoException();
        if (tileInfo == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            tileInfo.writeToParcel(reply, 1);
        }
        return true;
    }
}
