/*
 * Adapts the delegate-ready callback to CameraUpdateCallback, wrapping each ready delegate in a
 * new MapController before passing it on.
 */
package maps.camera;

import android.os.RemoteException;

import delegates.MapDelegate;
import delegates.MapDelegateCallback;

final class CameraUpdateDispatcher extends MapDelegateCallback {
   final CameraUpdateCallback callback;

   CameraUpdateDispatcher(MapContainer container, CameraUpdateCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onDelegateReady(MapDelegate delegate) throws RemoteException {
      this.callback.onMapReady(new MapController(delegate));
   }
}
