/*
 * Bridges marker clicks to MapController.MarkerClickListener by wrapping each MarkerDelegate in a
 * new MapMarker.
 */
package maps.camera;

import delegates.MarkerClickHandler;
import app.maps.internal.MarkerDelegate;
import maps.camera.MapController.MarkerClickListener;
import model.MapMarker;

final class ListenerAdapter extends MarkerClickHandler {
   final MarkerClickListener listener;

   ListenerAdapter(MapController map, MarkerClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final boolean onMarkerClick(MarkerDelegate marker) {
      MapMarker wrapped = new MapMarker(marker);
      // The listener's boolean goes back unchanged as this handler's result.
      return this.listener.onMarkerClick(wrapped);
   }
}
