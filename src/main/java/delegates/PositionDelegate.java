package delegates;

import android.os.RemoteException;

import model.MapPosition;

/**
 * Tells which part of the world the map view shows now.
 */
public interface PositionDelegate {
   MapPosition getPosition() throws RemoteException;
}
