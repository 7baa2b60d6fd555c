package delegates;

import app.maps.internal.MarkerDelegate;

/**
 * Called by the map engine when a marker is tapped. True means the click was consumed.
 */
public abstract class MarkerClickHandler {
   public abstract boolean onMarkerClick(MarkerDelegate marker);
}
