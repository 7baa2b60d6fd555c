/*
 * Client-side TileOverlayDelegate that sends each call as a Binder transaction with its own fixed
 * code through RemoteProxyBase. Void calls use transactVoid; calls with results read the reply and
 * then recycle it.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TileOverlayDelegateProxy extends RemoteProxyBase implements TileOverlayDelegate {
  TileOverlayDelegateProxy(IBinder delegate) {
    super(delegate, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
  }

  @Override
  public final boolean isSameOverlay(TileOverlayDelegate other) throws RemoteException {
    Parcel request = newRequestParcel();
    // Passes the other overlay's binder so the remote side can compare identities.
    ParcelHelper.writeStrongInterface(request, other);

    Parcel response = transactForParcel(8, request);
    boolean result = ParcelHelper.readBoolean(response);
    response.recycle();
    return result;
  }

  @Override
  public final void setVisible(boolean visible) throws RemoteException {
    Parcel request = newRequestParcel();
    // Visibility is sent as int 1 or 0.
    request.writeInt(visible ? 1 : 0);
    transactVoid(6, request);
  }

  @Override
  public final int getHashCode() throws RemoteException {
    Parcel response = transactForParcel(9, newRequestParcel());
    int hashCode = response.readInt();
    response.recycle();
    return hashCode;
  }

  @Override
  public final void clearTileCache() throws RemoteException {
    // Takes no arguments, so only the interface token is sent.
    transactVoid(2, newRequestParcel());
  }

  @Override
  public final void remove() throws RemoteException {
    transactVoid(1, newRequestParcel());
  }
}
