package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import tiles.TileInfo;

/**
 * Supplies the map tile at x/y tile coordinates and a zoom.
 */
public interface TileProviderDelegate extends IInterface {

    TileInfo getTile(int x, int y, int zoom) throws RemoteException;
}
