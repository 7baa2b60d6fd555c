package markers;

import android.os.RemoteException;

import app.maps.internal.BitmapDescriptorFactoryDelegate;
import checks.Checks;
import model.RemoteCallException;

/**
 * Marker icons made by the map engine. setDelegate must run before fromResource; MapContainer
 * does it when its map view is made.
 */
public final class BitmapDescriptorFactory {
   private static BitmapDescriptorFactoryDelegate delegate = null;

   private BitmapDescriptorFactory() {
   }

   public static wrapper.ObjectWrapper fromResource(int resourceId) {
      try {
         return Checks.checkNotNull(delegate, "BitmapDescriptorFactory is not initialized").getBitmapDescriptor(resourceId);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public static void setDelegate(BitmapDescriptorFactoryDelegate newDelegate) {
      delegate = Checks.checkNotNull(newDelegate);
   }
}
