/*
 * Exposes the delegate's current map position and turns a remote-call failure into an unchecked
 * RemoteCallException.
 */
package maps.camera;

import android.os.RemoteException;

import delegates.PositionDelegate;
import model.MapPosition;
import model.RemoteCallException;

public final class CameraPositionHolder {
   private final PositionDelegate delegate;

   CameraPositionHolder(PositionDelegate delegate) {
      this.delegate = delegate;
   }

   public MapPosition getPosition() {
      try {
         return this.delegate.getPosition();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }
}
