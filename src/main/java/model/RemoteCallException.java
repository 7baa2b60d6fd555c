package model;

import android.os.RemoteException;

/**
 * A RemoteException from the map engine, unchecked so callers of the map client need no catch.
 */
public final class RemoteCallException extends RuntimeException {
   public RemoteCallException(RemoteException cause) {
      super(cause);
   }
}
