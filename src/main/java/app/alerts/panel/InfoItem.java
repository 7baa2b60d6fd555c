/*
 * Base list entry for map items. It holds the shared fields, static helpers that filter items to
 * the visible map area and insert header entries, and the ordering used to sort lists. compareTo
 * combines road comparison with the subclass hooks compareMunicipi and compareByPk, and this
 * item's groupBy picks which key leads. The grouping helpers add a header each time the key
 * differs from the previous item's, so an unsorted list gets repeated headers.
 */
package app.alerts.panel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.transit.MapConfig;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Comparator;

public class InfoItem implements Comparable<InfoItem> {
    public String title;
    public String road;
    public LatLng position;
    public int type;
    public int subtype;
    public boolean isActive = false;
    public int zoomLevel;
    /**
     * Read only by compareTo. Exactly "municipi" selects municipality-first order; any other value
     * gives road-first order.
     */
    public String groupBy = "carretera";
    public boolean isRoadHeader = false;
    public boolean isMunicipiHeader = false;

    /**
     * Keeps, in order, the items whose position lies inside the map's current visible bounds, read
     * through MapConfig.mapMct. Any exception, such as the map not being available yet or an item
     * with null position, yields an empty list.
     */
    public static ArrayList<InfoItem> filterVisible(ArrayList<InfoItem> list) {
        try {
            LatLngBounds ll = MapConfig.mapMct.map.getProjection().getPosition().latLngBounds;
            ArrayList<InfoItem> filt = new ArrayList<InfoItem>();
            for (InfoItem item : list) {
                if (ll.contains(item.position)) {
                    filt.add(item);
                }
            }
            return filt;
        } catch (Exception e) {
            Log.e("Map error", "Mapa no carregat?");
            return new ArrayList<InfoItem>();
        }
    }

    /**
     * Makes one pass and emits a header before each run of equal roads. For example, roads A, A,
     * B, A produce header A, A, A, header B, B, header A, A. Headers sit at position (0, 0).
     */
    public static ArrayList<InfoItem> groupByRoad(ArrayList<InfoItem> list) {
        ArrayList<InfoItem> filt = new ArrayList<InfoItem>();
        // Sentinel meaning no group has been started yet
        String oldRoad = "#$#$#$#$#$#$";
        for (InfoItem item : list) {
            // The sentinel test forces a header for the first item, even if its road text equals
            // the sentinel.
            if (oldRoad.equals("#$#$#$#$#$#$") || !oldRoad.equals(item.road)) {
                oldRoad = item.road;
                InfoItem header = new InfoItem();
                header.road = item.road;
                header.isRoadHeader = true;
                header.title = "Road: " + item.road;
                header.position = new LatLng(0.0, 0.0);
                filt.add(header);
            }
            filt.add(item);
        }
        return filt;
    }

    /**
     * Same run-based grouping as groupByRoad, keyed on municipality. Items that are not CameraItem
     * are left out of the result entirely. Headers are CameraItem objects with isMunicipiHeader
     * set.
     */
    public static ArrayList<InfoItem> groupByMunicipi(ArrayList<InfoItem> list) {
        ArrayList<InfoItem> filt = new ArrayList<InfoItem>();
        String oldMunicipi = "#$#$#$#$#$#$";
        for (InfoItem item : list) {
            if (item instanceof CameraItem) {
                CameraItem cameraItem = (CameraItem) item;
                if (oldMunicipi.equals("#$#$#$#$#$#$") || !oldMunicipi.equals(cameraItem.municipality)) {
                    oldMunicipi = cameraItem.municipality;
                    CameraItem header = new CameraItem();
                    header.municipality = cameraItem.municipality;
                    header.isMunicipiHeader = true;
                    header.title = "Municipi: " + cameraItem.municipality;
                    header.position = new LatLng(0.0, 0.0);
                    filt.add(header);
                }
                filt.add(item);
            }
        }
        return filt;
    }

    /**
     * Null or empty becomes "-". Goods overrides this with its own placeholder and also treats "X"
     * as empty.
     */
    public void setRoad(String road) {
        if (road == null || "".equalsIgnoreCase(road)) {
            road = "-";
        }
        this.road = road;
    }

    /**
     * The base returns null. Subclasses build their own card, and Incident calls this on failure.
     */
    public View createView(Context context) {
        return null;
    }

    /**
     * Maps the runtime class to a fixed label. compareMunicipi uses this label to order items of
     * different kinds.
     */
    public String getTypeName() {
        if (this instanceof CameraItem) {
            return "Càmera";
        }
        if (this instanceof Incident) {
            return "Afectació";
        }
        if (this instanceof RoadPanel) {
            return "Panell";
        }
        if (this instanceof Goods) {
            return "Mercaderia";
        }
        return "Element";
    }

    public int compareByPk(InfoItem o) {
        return 0;
    }

    /**
     * Two cameras compare by municipality; any other pair compares by type label, so two
     * non-camera items of the same kind tie.
     */
    public int compareMunicipi(InfoItem o) {
        if ((this instanceof CameraItem) && (o instanceof CameraItem)) {
            return ((CameraItem) this).municipality.compareTo(((CameraItem) o).municipality);
        }
        return getTypeName().compareTo(o.getTypeName());
    }

    @Override
    public int compareTo(InfoItem other) {
        // In municipi mode the order is kind and municipality, then road, then kilometre point.
        // Otherwise it is road, then kind and municipality, then kilometre point. If either road is
        // null the pair compares equal.
        if (this.groupBy.equals("municipi")) {
            // A nonzero kind-or-municipality result decides first; road then breaks ties, and
            // compareByPk breaks ties after that.
            int m = compareMunicipi(other);
            if (m != 0) {
                return m;
            }
            if (!(this.road == null || other.road == null)) {
                int r = this.road.compareTo(other.road);
                if (r == 0) {
                    return compareByPk(other);
                }
                return r;
            }
        } else if (!(this.road == null || other.road == null)) {
            int r2 = this.road.compareTo(other.road);
            if (r2 == 0) {
                int m2 = compareMunicipi(other);
                if (m2 == 0) {
                    return compareByPk(other);
                }
                return m2;
            }
            return r2;
        }
        // Also reached when a road is null, so such pairs tie and keep their relative order under
        // a stable sort.
        return 0;
    }

    /**
     * Shared, stateless comparator that delegates to compareTo for sort calls taking a Comparator.
     */
    public static Comparator<InfoItem> comparator = new ItemComparator();

    static class ItemComparator implements Comparator<InfoItem> {
        ItemComparator() {
        }

        @Override
        public int compare(InfoItem lhs, InfoItem rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
