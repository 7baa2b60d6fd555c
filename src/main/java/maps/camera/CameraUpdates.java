/*
 * Static factory for camera updates that uses one shared delegate. setDelegate must run before
 * either factory method, otherwise requireDelegate fails its check with the "not initialized"
 * message. Each factory method checks its argument, asks the delegate for the update, wraps the
 * result, and rethrows RemoteException as RemoteCallException.
 */
package maps.camera;

import android.os.RemoteException;

import checks.Checks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import delegates.CameraUpdateDelegate;
import model.RemoteCallException;

public final class CameraUpdates {
   /**
    * Null until setDelegate runs. Each later call replaces it for every caller.
    */
   private static CameraUpdateDelegate delegate = null;

   private static CameraUpdateDelegate requireDelegate() {
      return Checks.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
   }

   public static CameraUpdateWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
      Checks.checkNotNull(bounds, "bounds must not be null");

      try {
         return new CameraUpdateWrapper(requireDelegate().newLatLngBounds(bounds, padding));
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public static CameraUpdateWrapper newLatLngZoom(LatLng latLng, float zoom) {
      Checks.checkNotNull(latLng, "latLng must not be null");

      try {
         return new CameraUpdateWrapper(requireDelegate().newLatLngZoom(latLng, zoom));
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public static void setDelegate(CameraUpdateDelegate newDelegate) {
      delegate = Checks.checkNotNull(newDelegate);
   }
}
