package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import tiles.TileInfo;

/**
 * Supplies map tiles for a tile size and x/y tile coordinates.
 */
public interface TileProviderDelegate extends IInterface {

    TileInfo getTile(int tileSize, int x, int y) throws RemoteException;
}
