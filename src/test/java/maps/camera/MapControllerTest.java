/*
 * Loads a MapController through a MapContainer in a Robolectric activity, then drives it through
 * camera moves, marker taps and tile overlays, checking each result against Web Mercator
 * arithmetic done in the test itself. Setup idles the main looper so that the asynchronous loadMap
 * callback runs and the view is laid out before any test starts. Tile providers are called
 * asynchronously, so settle() waits for them before a test reads what a provider was asked. tap()
 * sends a down/up pair straight to the map's view.
 */
package maps.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.maps.internal.MarkerDelegate;
import app.maps.internal.MarkerDelegateStub;
import markers.BitmapDescriptorFactory;
import markers.MarkerOptions;
import model.MapMarker;
import tiles.TileOverlay;
import tiles.TileOverlayOptions;
import tiles.UrlTileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map client as the map screens use it: a MapContainer in an activity, its MapController
 * from loadMap.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {
    private View view;
    /**
     * Set by the loadMap callback, so it stays null until the main looper has run that callback.
     */
    private MapController map;

    @Before
    public void loadMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapContainer container = new MapContainer();
        // commitNow attaches the fragment at once, so its view exists before loadMap is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        container.loadMap(loaded -> map = loaded);
        // Runs the posted callback and the pending layout; without this, map stays null and the
        // view has zero size, and the assert below rejects both.
        shadowOf(Looper.getMainLooper()).idle();
        view = container.getView();
        assertTrue(map != null && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void cameraMovesGiveTargetZoomAndVisibleBounds() {
        ArrayList<CameraPosition> changes = new ArrayList<CameraPosition>();
        // Every reported position is recorded, but only the last is checked, after idling, since
        // the report may arrive after moveCamera returns.
        map.setOnCameraChangeListener(changes::add);
        map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(41.8, 1.6), 10));
        shadowOf(Looper.getMainLooper()).idle();

        CameraPosition position = map.getCameraPosition();
        assertEquals(41.8, position.target.latitude, 1e-9);
        assertEquals(1.6, position.target.longitude, 1e-9);
        assertEquals(10, position.zoom, 0);
        assertEquals(10, changes.get(changes.size() - 1).zoom, 0);
        // Web Mercator: the view's width covers width / (256 dp * 2^zoom) of 360 degrees.
        LatLngBounds visible = map.getProjection().getPosition().latLngBounds;
        double density = view.getResources().getDisplayMetrics().density;
        // Zoom 10 puts 2^10 = 1024 in the divisor; for example, a 320 px wide view at density 1
        // spans 320 * 360 / 262144 ≈ 0.44 degrees of longitude.
        assertEquals(view.getWidth() * 360.0 / (256 * density * 1024), visible.northeast.longitude - visible.southwest.longitude, 1e-9);
        assertEquals(1.6, (visible.northeast.longitude + visible.southwest.longitude) / 2, 1e-9);
        assertTrue(visible.contains(position.target));

        LatLngBounds wanted = new LatLngBounds.Builder().include(new LatLng(41.35, 2.1)).include(new LatLng(41.45, 2.2)).build();
        map.moveCamera(CameraUpdates.newLatLngBounds(wanted, 0));
        visible = map.getProjection().getPosition().latLngBounds;
        // The box fits inside the view and fills it on one side.
        double lngSlack = (2.1 - visible.southwest.longitude) + (visible.northeast.longitude - 2.2);
        double latSlack = (41.35 - visible.southwest.latitude) + (visible.northeast.latitude - 41.45);
        // Each slack sums the margins on both sides along one axis: both must be non-negative (the
        // box fits, within 1e-6) and the smaller must be near zero (one axis is filled).
        assertTrue(lngSlack > -1e-6 && latSlack > -1e-6 && Math.min(lngSlack, latSlack) < 1e-6);
        // 2.15 is the mean of 2.1 and 2.2; longitude maps linearly onto Mercator x, so the
        // centre's longitude is exactly the mean, which latitude's spacing would not give.
        assertEquals(2.15, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void tappedMarkerIsFoundByEqualityUntilRemoved() throws Exception {
        LatLng position = new LatLng(41.6, 2.0);
        map.moveCamera(CameraUpdates.newLatLngZoom(position, 12));
        // An anchor of 0.5, 0.5 centres the icon on the camera target, so the tap at the view's
        // centre lands inside it.
        MapMarker marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_delete)));
        // Keyed by marker, as WfsLayer keeps its items.
        Map<MapMarker, String> items = new HashMap<MapMarker, String>();
        items.put(marker, "incidencia");
        ArrayList<String> clicked = new ArrayList<String>();
        // The HashMap lookup only finds the label if the MapMarker passed to the listener equals
        // and hashes like the one addMarker returned; the lambda returns add's result, true.
        map.setOnMarkerClickListener(m -> clicked.add(items.get(m)));

        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        // A tap in the corner misses the marker, so the list must hold exactly one label.
        tap(1, 1);
        assertEquals("[incidencia]", clicked.toString());

        // The engine's marker, handed over as its binder, is found again as itself.
        Field delegate = MapMarker.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        MarkerDelegate engineMarker = (MarkerDelegate) delegate.get(marker);
        // assertSame requires asInterface to give back the very object, not a wrapper around its
        // binder.
        assertSame(engineMarker, MarkerDelegateStub.asInterface(engineMarker.asBinder()));

        marker.remove();
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        // After remove, the same centre tap reaches no marker, so no second label is added.
        assertEquals(1, clicked.size());
    }

    @Test
    public void tileOverlayAsksForTheVisibleTilesUntilHiddenOrRemoved() throws Exception {
        // Zoom 8 matches the 256 columns and rows that tileX and tileY assume.
        map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(41.8, 1.6), 8));
        RecordingProvider provider = new RecordingProvider();
        TileOverlay overlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        settle();

        LatLngBounds visible = map.getProjection().getPosition().latLngBounds;
        Set<String> expected = new HashSet<String>();
        // Columns run from the west edge to the east edge; rows run from the north edge, whose
        // Mercator y is smaller, down to the south edge.
        for (int x = tileX(visible.southwest.longitude); x <= tileX(visible.northeast.longitude); x++) {
            for (int y = tileY(visible.northeast.latitude); y <= tileY(visible.southwest.latitude); y++) {
                expected.add("8/" + x + "/" + y);
            }
        }
        // Set equality checks both that every visible tile was asked for and that no tile outside
        // the view was.
        assertEquals(expected, provider.asked);

        provider.asked.clear();
        overlay.setVisible(false);
        map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(40.8, 0.6), 9));
        settle();
        assertTrue(provider.asked.isEmpty());

        overlay.setVisible(true);
        settle();
        // At zoom 9 there are 512 columns: (0.6 + 180) / 360 * 512 ≈ 256.85 gives column 256, and
        // tileY(40.8, 9) gives row 192, the tile holding the new target.
        assertTrue(provider.asked.contains("9/" + (int) ((0.6 + 180) / 360 * 512) + "/" + tileY(40.8, 9)));

        provider.asked.clear();
        overlay.remove();
        map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(41.8, 1.6), 10));
        settle();
        // A removed overlay must stay silent even when the zoom changes again.
        assertTrue(provider.asked.isEmpty());
    }

    private static int tileX(double longitude) {
        // Example at zoom 8: longitude 1.6 gives 181.6 / 360 * 256 ≈ 129.1, so column 129.
        return (int) Math.floor((longitude + 180) / 360 * 256);
    }

    private static int tileY(double latitude) {
        return tileY(latitude, 8);
    }

    private static int tileY(double latitude, int zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        // Mercator y runs from 0 at the north edge to 1 at the south edge; it is scaled by 2^zoom
        // tiles and floored to a row.
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
    }

    /**
     * Waits until the engine has asked a later overlay for a tile: the tiles are fetched in order,
     * so every earlier request has been made by then.
     */
    private void settle() throws InterruptedException {
        RecordingProvider later = new RecordingProvider();
        TileOverlay overlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(later));
        // Polls every 10 ms and gives up after 5 s, returning even if the probe was never asked
        // for a tile.
        for (long end = System.currentTimeMillis() + 5000; later.asked.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Removing the probe keeps it from being asked on later moves.
        overlay.remove();
    }

    private void tap(float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the view sees a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static final class RecordingProvider extends UrlTileProvider {
        /**
         * A concurrent set, since getTileUrl may run off the test thread while the test reads and
         * clears it.
         */
        final Set<String> asked = ConcurrentHashMap.newKeySet();

        RecordingProvider() {
            super(256, 256);
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            asked.add(zoom + "/" + x + "/" + y);
            return null;
        }
    }
}
