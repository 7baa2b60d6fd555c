package delegates;

import android.os.RemoteException;

/**
 * Called by the map engine once a map's delegate is ready to use.
 */
public abstract class MapDelegateCallback {
   public abstract void onDelegateReady(MapDelegate delegate) throws RemoteException;
}
