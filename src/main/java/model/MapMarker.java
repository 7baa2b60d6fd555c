package model;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import app.maps.internal.MarkerDelegate;
import checks.Checks;

/**
 * A marker on the map. Two MapMarkers are equal when the engine says they wrap the same marker,
 * so a fresh wrapper from a click finds the one kept as a map key.
 */
public final class MapMarker {
   private final MarkerDelegate delegate;

   public MapMarker(MarkerDelegate delegate) {
      this.delegate = Checks.checkNotNull(delegate);
   }

   public void remove() {
      try {
         this.delegate.remove();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public void setVisible(boolean visible) {
      try {
         this.delegate.setVisible(visible);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public LatLng getPosition() {
      try {
         return this.delegate.getPosition();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public void showInfoWindow() {
      try {
         this.delegate.showInfoWindow();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof MapMarker)) {
         return false;
      }
      try {
         return this.delegate.isSameMarker(((MapMarker) other).delegate);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   @Override
   public int hashCode() {
      try {
         return this.delegate.getHashCode();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }
}
