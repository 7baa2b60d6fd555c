package engine;

import com.google.android.gms.maps.model.LatLng;

import app.maps.internal.MarkerDelegate;
import app.maps.internal.MarkerDelegateStub;
import markers.MarkerOptions;
import wrapper.ObjectWrapper;

/**
 * Stand-in for a marker of Google Play services' map engine: one marker of a StandInMap, as the
 * options made it. It is the same marker only as itself.
 */
final class StandInMarker extends MarkerDelegateStub {
    private final StandInMap map;
    final LatLng position;
    final float anchorU;
    final float anchorV;
    /** The icon's drawable resource id, or null for the engine's own icon. */
    final Integer icon;
    final String title;
    final String snippet;
    volatile boolean visible;

    StandInMarker(StandInMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.visible = options.isVisible();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.icon = options.getIcon() == null ? null : (Integer) ObjectWrapper.unwrap(options.getIcon());
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    @Override
    public int getHashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public boolean isSameMarker(MarkerDelegate other) {
        return other == this;
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public void showInfoWindow() {
        map.infoWindowMarker = this;
    }

    @Override
    public void remove() {
        map.markers.remove(this);
        if (map.infoWindowMarker == this) {
            map.infoWindowMarker = null;
        }
    }
}
