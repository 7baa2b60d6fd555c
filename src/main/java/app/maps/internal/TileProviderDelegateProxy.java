/*
 * Client side of the tile provider: sends tile coordinates and zoom through Binder and reads back
 * a TileInfo.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import tiles.TileInfo;

public final class TileProviderDelegateProxy extends RemoteProxyBase implements TileProviderDelegate {
  TileProviderDelegateProxy(IBinder delegate) {
    super(delegate, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
  }

  @Override
  public final TileInfo getTile(int x, int y, int zoom) throws RemoteException {
    // Arguments are written in the order x, y, zoom, and the stub reads them back in that order
    // for transaction 1.
    Parcel request = newRequestParcel();
    request.writeInt(x);
    request.writeInt(y);
    request.writeInt(zoom);
    Parcel response = transactForParcel(1, request);
    TileInfo tileInfo = (TileInfo) ParcelHelper.readParcelable(response, TileInfo.CREATOR);
    response.recycle();
    return tileInfo;
  }
}
