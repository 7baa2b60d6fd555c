/*
 * Declares the tile overlay calls reachable through Binder: visibility, cache clearing, removal,
 * and identity checks by hash code or direct comparison.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface TileOverlayDelegate extends IInterface {

    boolean isSameOverlay(TileOverlayDelegate other) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    int getHashCode() throws RemoteException;

    void clearTileCache() throws RemoteException;

    void remove() throws RemoteException;
}
