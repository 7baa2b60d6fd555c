package model;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The part of the world the map view shows.
 */
public final class MapPosition {
   public final LatLngBounds latLngBounds;

   public MapPosition(LatLngBounds latLngBounds) {
      this.latLngBounds = latLngBounds;
   }
}
