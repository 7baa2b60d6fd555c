package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.alerts.panel.Incident;
import app.db.CameraDatabaseHelper;
import app.maps.internal.MarkerDelegate;
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import maps.camera.CameraUpdates;
import maps.camera.MapController;
import model.MapMarker;
import server.StandInServer;

/**
 * Jobs 2, 3 and 5, and the rules of WfsLayer's visibility: the traffic map against the stand-in server and map engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMapTest {

    /** Every URL the app opens with caching allowed: the map tiles (Volley turns caching off). */
    static final List<String> tiles = Collections.synchronizedList(new ArrayList<String>());

    static {
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                tiles.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        StandInServer.start();
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    static List<WfsLayer> wfsLayers() {
        List<WfsLayer> list = new ArrayList<WfsLayer>();
        for (LayerItem layer : MapConfig.mapMct.mapLayers.values()) {
            if (layer instanceof WfsLayer) {
                list.add((WfsLayer) layer);
            }
        }
        return list;
    }

    static boolean loaded() {
        for (WfsLayer layer : wfsLayers()) {
            if (!layer.dataLoaded || layer.markers.isEmpty()) {
                return false;
            }
        }
        return MapConfig.mapMct.map != null && !MapConfig.mapMct.mapLayers.isEmpty();
    }

    static ActivityController<MainActivity> open() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(MainActivityMapTest::loaded, 30000));
        return controller;
    }

    /** True when some tile of the layer at the zoom band was fetched, all inside the visible region. */
    static boolean fetched(String layer, LatLngBounds visible) {
        boolean any = false;
        for (String url : new ArrayList<String>(tiles)) {
            if (url.contains("LAYERS=" + layer + "&")) {
                String[] b = url.replaceFirst(".*bbox=([^&]*).*", "$1").split(",");
                double r = 6378137.0, west = Math.toRadians(visible.southwest.longitude) * r, east = Math.toRadians(visible.northeast.longitude) * r;
                double south = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(visible.southwest.latitude) / 2)) * r;
                double north = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(visible.northeast.latitude) / 2)) * r;
                assertTrue(url, Double.parseDouble(b[0]) < east && Double.parseDouble(b[2]) > west
                        && Double.parseDouble(b[1]) < north && Double.parseDouble(b[3]) > south);
                any = true;
            }
        }
        return any;
    }

    /** A marker whose visibility the test reads, for an incident of a type shown from a zoom band on. */
    static boolean[] addIncident(WfsLayer layer, int type, int band) {
        final boolean[] visible = {true};
        Incident incident = new Incident();
        incident.kmPart = type;
        incident.sortRank = band;
        layer.markers.put(new MapMarker((MarkerDelegate) java.lang.reflect.Proxy.newProxyInstance(MarkerDelegate.class.getClassLoader(),
                new Class<?>[] {MarkerDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setVisible": visible[0] = (Boolean) args[0]; return null;
                        case "isSameMarker": return proxy == args[0];
                        case "getHashCode": return System.identityHashCode(proxy);
                        default: return null;
                    }
                })), incident);
        return visible;
    }

    static void moveTo(double lat, double lon, float zoom) {
        MapConfig.mapMct.map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(lat, lon), zoom));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapRestoresItsPlaceShowsTheLayersByZoomAndSavesOnLeaving() throws Exception {
        CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.updateProperty("Mapa_0_lat", "41.39");
        db.updateProperty("Mapa_0_lon", "2.17");
        db.updateProperty("Mapa_0_zoom", "9.0");
        tiles.clear();
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        MapController map = MapConfig.mapMct.map;
        assertEquals(41.39, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.17, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(9.0f, map.getCameraPosition().zoom, 0f);

        // The update date of the data, and the overlays switched on by default asking for the tiles
        // of zoom 9's band (5) in the visible region; the ones switched off ask for none.
        assertTrue(waitFor(() -> activity.findViewById(R.id.mct_actualitzacio_dades).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Dades actualitzades el 12/06/2025 08:55:00", ((TextView) activity.findViewById(R.id.mct_actualitzacio_dades)).getText().toString());
        LatLngBounds visible = map.getProjection().getPosition().latLngBounds;
        assertTrue(waitFor(() -> fetched("cite:tramssl_zoom5", visible) && fetched("cite:mct2_v_rt_z5", visible), 10000));
        for (String off : new String[] {"cite:mct2_v_ob_z5", "cite:mct2_v_cn_z5", "cite:mct2_v_mt_z5", "cite:mct2_v_nc_z5"}) {
            assertFalse(off, fetched(off, visible));
        }

        // Incidents show by type (jams on, works off) and from their zoom band on; cameras and
        // panels by their own switch (cameras on, panels off).
        WfsLayer incidents = (WfsLayer) MapConfig.mapMct.mapLayers.get(0);
        boolean[] jamNear = addIncident(incidents, 2, 6), jamFar = addIncident(incidents, 2, 4), works = addIncident(incidents, 3, 6);
        boolean[] camera = addIncident((WfsLayer) MapConfig.mapMct.mapLayers.get(2), 0, 5);
        boolean[] panel = addIncident((WfsLayer) MapConfig.mapMct.mapLayers.get(1), 0, 6);
        moveTo(41.39, 2.17, 9.4f);
        assertTrue(jamNear[0] && camera[0]);
        assertFalse(jamFar[0] || works[0] || panel[0]);
        moveTo(41.39, 2.17, 11f);
        assertTrue(jamFar[0]);

        // The zoom stays within 7..15.
        moveTo(41.5, 2.0, 18f);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        moveTo(41.5, 2.0, 4f);
        assertEquals(7f, map.getCameraPosition().zoom, 0f);
        assertFalse(camera[0]);

        controller.pause().stop();
        assertEquals("41.5", db.getProperty("Mapa_0_lat"));
        assertEquals("2.0", db.getProperty("Mapa_0_lon"));
        assertEquals("7.0", db.getProperty("Mapa_0_zoom"));
    }

    @Test
    public void legendSwitchesAndBackgroundAreRememberedForTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        MapaMCT mapa = MapConfig.mapMct;
        boolean[] works = addIncident((WfsLayer) mapa.mapLayers.get(0), 3, 6);
        int background = ((ColorDrawable) mapa.getView().getBackground()).getColor();

        // Levels off: its panel goes; works on: its markers and overlay come.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        mapa.legendLayers.get(1).switchView.performClick();
        mapa.legendLayers.get(3).switchView.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        assertTrue(works[0]);
        tiles.clear();
        moveTo(41.6, 1.8, 10f);
        LatLngBounds visible = mapa.map.getProjection().getPosition().latLngBounds;
        assertTrue(waitFor(() -> fetched("cite:mct2_v_ob_z4", visible), 10000));
        assertFalse(fetched("cite:tramssl_zoom4", visible));

        Spinner spinner = activity.findViewById(R.id.mct_fons_mapa_button);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        int satellite = ((ColorDrawable) mapa.getView().getBackground()).getColor();
        assertNotEquals(background, satellite);

        controller.pause().stop().destroy();
        MainActivity next = open().get();
        assertFalse(MapConfig.mapMct.legendLayers.get(1).switchView.isChecked());
        assertTrue(MapConfig.mapMct.legendLayers.get(3).switchView.isChecked());
        assertEquals(View.GONE, next.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        assertEquals(1, ((Spinner) next.findViewById(R.id.mct_fons_mapa_button)).getSelectedItemPosition());
        assertEquals(satellite, ((ColorDrawable) MapConfig.mapMct.getView().getBackground()).getColor());
    }

    @Test
    public void refreshReloadsEveryLayerAndTheMapResetsEveryTwoMinutesWhileShown() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        List<MapMarker> before = new ArrayList<MapMarker>(wfsLayers().get(0).markers.keySet());

        View refresh = activity.getSupportActionBar().getCustomView().findViewById(R.id.refresh_button);
        refresh.performClick();
        assertEquals(activity.getString(R.string.llistat_elements_cerca3), ShadowToast.getTextOfLatestToast());
        assertTrue(refresh.getAnimation() != null);
        assertTrue(waitFor(() -> refresh.getAnimation() == null, 15000));
        assertTrue(Collections.disjoint(before, wfsLayers().get(0).markers.keySet()));
        for (WfsLayer layer : wfsLayers()) {
            assertFalse(layer.markers.isEmpty());
        }
        assertEquals(activity.getString(R.string.llistat_elements_cerca3), ShadowToast.getTextOfLatestToast());

        // Every two minutes the map resets itself, but not while the screen is paused.
        List<MapMarker> shown = new ArrayList<MapMarker>(wfsLayers().get(0).markers.keySet());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(wfsLayers().get(0).markers.keySet().containsAll(shown));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(waitFor(() -> !wfsLayers().get(0).markers.isEmpty() && Collections.disjoint(shown, wfsLayers().get(0).markers.keySet()), 15000));

        // With no answer the wait gives up after 10 s with a toast.
        StandInServer.stop();
        try {
            refresh.performClick();
            assertTrue(waitFor(() -> activity.getString(R.string.llistat_elements_cerca4).equals(ShadowToast.getTextOfLatestToast()), 15000));
        } finally {
            StandInServer.start();
        }
    }

    static void network(ConnectivityManager manager, boolean on) {
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void losingAndRegainingTheNetworkShowsAndHidesTheErrorBoxAndResetsTheMap() throws Exception {
        MainActivity activity = open().get();
        View box = activity.findViewById(R.id.box_network_error);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        for (boolean on : new boolean[] {false, true}) {
            List<MapMarker> before = new ArrayList<MapMarker>(wfsLayers().get(0).markers.keySet());
            network(manager, on);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(waitFor(() -> !wfsLayers().get(0).markers.isEmpty() && Collections.disjoint(before, wfsLayers().get(0).markers.keySet()), 15000));
            assertEquals(on ? View.GONE : View.VISIBLE, box.getVisibility());
        }
    }
}
