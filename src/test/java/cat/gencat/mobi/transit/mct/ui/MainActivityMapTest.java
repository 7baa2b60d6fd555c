/*
 * Drives MainActivity's traffic map end to end against StandInServer. Each test opens the
 * activity, waits until the map controller exists and the incident, panel and camera WfsLayers
 * (indexes 0, 1 and 2) hold markers, then acts through views, map camera moves and lifecycle
 * calls. A process-wide ResponseCache logs overlay tile requests into tiles, and fetched() checks
 * them against the visible bounds converted to Web Mercator metres. addItem() puts proxy markers
 * into a layer so that the layer's visibility rules can be read from a boolean. State lives in
 * MapConfig.mapMct and the app's stored properties, so the restore checks either write that state
 * first or reopen the activity within the same test.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.alerts.panel.Incident;
import app.db.CameraDatabaseHelper;
import app.maps.internal.MarkerDelegate;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQR;
import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import maps.camera.CameraUpdates;
import maps.camera.MapController;
import model.MapMarker;
import server.StandInServer;

/**
 * Jobs 2, 3, 5 and 8 against the stand-in server and engine, with the rules of WfsLayer's visibility and
 * of config.js.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMapTest {

    /** The URLs opened with caching allowed: the map tiles (Volley turns caching off). */
    static final List<String> tiles = Collections.synchronizedList(new ArrayList<String>());

    static {
        // Installed once, when the class loads, for the whole process. HttpURLConnection asks the
        // default cache before each request that allows caching, so every such URL is logged here.
        // get returns null, a miss, so the request still goes to the network. put returns null, so
        // nothing is stored and a later fetch of the same tile is logged again.
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                tiles.add(uri.toString());
                return null;
            }

            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Started before every test so that the map's layer, config and tile requests have
        // answers.
        StandInServer.start();
    }

    /**
     * Index 0 holds incidents, 1 holds panels and 2 holds cameras. The cast fails if an index
     * holds another kind of layer.
     */
    static WfsLayer layer(int id) {
        return (WfsLayer) MapConfig.mapMct.mapLayers.get(id);
    }

    /** Incidents, panels and cameras all have markers that none of the given ones are. */
    static boolean reloaded(List<MapMarker> before) {
        // With an empty list the disjoint check always holds, so the method just waits for all
        // three layers to be filled. With the markers of an earlier load it requires that every
        // incident marker was replaced, which is how a reload is detected.
        return MapConfig.mapMct.map != null && !layer(0).markers.isEmpty() && !layer(1).markers.isEmpty()
                && !layer(2).markers.isEmpty() && Collections.disjoint(before, layer(0).markers.keySet());
    }

    static ActivityController<MainActivity> open() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs create, start and resume. The wait then allows 30 s for the controller and
        // the first load of the three layers, and fails the test if they never arrive.
        assertTrue(Idle.until(() -> MapConfig.mapMct.map != null && reloaded(new ArrayList<MapMarker>()), 30000));
        return controller;
    }

    /** Whether tiles of the layer were fetched; each must overlap the visible region (in metres). */
    static boolean fetched(String layer, LatLngBounds visible) {
        // Converts the region's corners once. A tile passes if its bbox, read as
        // minX,minY,maxX,maxY in the same metres, overlaps that rectangle strictly on all four
        // sides.
        double[] sw = metres(visible.southwest), ne = metres(visible.northeast);
        boolean any = false;
        // Copies the synchronized list first, because tile loads may still be appending from other
        // threads while this loop runs.
        for (String url : new ArrayList<String>(tiles)) {
            // The trailing ampersand makes the layer name match exactly, so cite:mct2_v_rt_z5 does
            // not also match a longer name that begins with it.
            if (url.contains("LAYERS=" + layer + "&")) {
                // Replaces the whole URL with the value of its bbox parameter, then splits that
                // value into its four numbers.
                String[] b = url.replaceFirst(".*bbox=([^&]*).*", "$1").split(",");
                // Every matching tile must overlap the region, and one that does not fails the
                // test with its URL as the message. No matching tile at all only makes the method
                // return false.
                assertTrue(url, Double.parseDouble(b[0]) < ne[0] && Double.parseDouble(b[1]) < ne[1]
                        && Double.parseDouble(b[2]) > sw[0] && Double.parseDouble(b[3]) > sw[1]);
                any = true;
            }
        }
        return any;
    }

    static double[] metres(LatLng p) {
        // Spherical Web Mercator with a radius of 6378137 m: x is the longitude in radians times
        // the radius, and y is ln(tan(45° + lat/2)) times the radius. For example, longitude 2.17
        // is 0.03787 rad, which gives about 241,560 m east.
        return new double[] {Math.toRadians(p.longitude) * 6378137, Math.log(Math.tan(Math.toRadians(45 + p.latitude / 2))) * 6378137};
    }

    /** A marker whose visibility the test reads, for an item of a type shown from a zoom band on. */
    static boolean[] addItem(int layer, int type, int band) {
        // Starts as true, so reading false later means the layer's rules hid the marker through
        // setVisible.
        final boolean[] visible = {true};
        Incident item = new Incident();
        // The type selects the legend entry that decides whether the item shows, and zoomLevel
        // sets the band from which it shows.
        item.type = type;
        item.zoomLevel = band;
        // The marker is a dynamic proxy over MarkerDelegate. setVisible writes into the array,
        // while isSameMarker and getHashCode use the proxy's identity so that each added proxy
        // stays distinct. Every other call returns null.
        layer(layer).markers.put(new MapMarker((MarkerDelegate) Proxy.newProxyInstance(MarkerDelegate.class.getClassLoader(),
                new Class<?>[] {MarkerDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setVisible": visible[0] = (Boolean) args[0]; return null;
                        case "isSameMarker": return proxy == args[0];
                        case "getHashCode": return System.identityHashCode(proxy);
                        default: return null;
                    }
                })), item);
        return visible;
    }

    static void moveTo(double lat, double lon, float zoom) {
        // Moves without animation, then runs the main looper so that anything the move posted has
        // run before the caller asserts.
        MapConfig.mapMct.map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(lat, lon), zoom));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int background() {
        // The colour of the map view's background stands for the chosen base map. The cast fails
        // if the background is not a ColorDrawable.
        return ((ColorDrawable) MapConfig.mapMct.getView().getBackground()).getColor();
    }

    @Test
    public void mapRestoresItsPlaceShowsTheLayersByZoomAndSavesOnLeaving() throws Exception {
        // The centre and zoom are stored before the activity opens, so its startup must restore
        // them instead of a default.
        CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.updateProperty("Mapa_0_lat", "41.39");
        db.updateProperty("Mapa_0_lon", "2.17");
        db.updateProperty("Mapa_0_zoom", "9.0");
        // Clears the tiles logged by earlier tests, so fetched() judges only this map's requests.
        tiles.clear();
        ActivityController<MainActivity> controller = open();
        TextView date = controller.get().findViewById(R.id.mct_actualitzacio_dades);
        MapController map = MapConfig.mapMct.map;
        LatLng target = map.getCameraPosition().target;
        // Compared as one exact string: the restored values must come back unchanged, with the
        // zoom as the float 9.0.
        assertEquals("41.39 2.17 9.0", target.latitude + " " + target.longitude + " " + map.getCameraPosition().zoom);
        // The update date shows only after the server's data has been read, hence the wait of up
        // to 10 s.
        assertTrue(Idle.until(() -> date.getVisibility() == View.VISIBLE, 10000));
        // The server's time is 08:55:00.734512: its microseconds are not read as milliseconds.
        assertEquals("Dades actualitzades el 12/06/2025 08:55:00", date.getText().toString());

        // The overlays on by default ask for zoom 9's band (5) in the visible region; the others for nothing.
        LatLngBounds visible = map.getProjection().getPosition().latLngBounds;
        // Both default overlays must fetch band 5 tiles inside the visible region within 10 s.
        assertTrue(Idle.until(() -> fetched("cite:tramssl_zoom5", visible) && fetched("cite:mct2_v_rt_z5", visible), 10000));
        // None of the four overlays that are off by default may have any band 5 tile.
        for (String off : new String[] {"ob", "cn", "mt", "nc"}) {
            assertFalse(off, fetched("cite:mct2_v_" + off + "_z5", visible));
        }

        // Incidents by type (jams on, works off, a type the legend lacks hidden) and from their band on;
        // cameras on, panels off.
        boolean[] jamAll = addItem(0, 2, 6), jamNear = addItem(0, 2, 4), works = addItem(0, 3, 6), other = addItem(0, 1, 6);
        boolean[] camera = addItem(2, 0, 5), panel = addItem(1, 0, 6);
        // At zoom 9.4 the band 6 jam and the band 5 camera show, but the band 4 jam does not. At
        // zoom 11 the band 4 jam shows too.
        moveTo(41.39, 2.17, 9.4f);
        assertTrue(jamAll[0] && camera[0]);
        assertFalse(jamNear[0] || works[0] || other[0] || panel[0]);
        moveTo(41.39, 2.17, 11f);
        assertTrue(jamNear[0]);

        // The zoom stays within 7..15.
        moveTo(41.5, 2.0, 18f);
        // Asking for zoom 18 lands on the upper limit 15, and asking for 4 lands on the lower
        // limit 7.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        moveTo(41.5, 2.0, 4f);
        assertEquals(7f, map.getCameraPosition().zoom, 0f);
        // At zoom 7 the band 5 camera hides, although it showed at 9.4.
        assertFalse(camera[0]);

        // Pausing and stopping saves the camera, and the zoom stored is the clamped 7.0, not the 4
        // that was requested.
        controller.pause().stop();
        assertEquals("41.5 2.0 7.0", db.getProperty("Mapa_0_lat") + " " + db.getProperty("Mapa_0_lon") + " " + db.getProperty("Mapa_0_zoom"));
    }

    @Test
    public void legendSwitchesAndBackgroundAreRememberedForTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        MapaMCT mapa = MapConfig.mapMct;
        // A works incident, which stays hidden while the works legend entry is off.
        boolean[] works = addItem(0, 3, 6);
        // The background colour of the default base map, kept to compare with the satellite one.
        int plain = background();

        // Levels off: its panel goes; works on: its markers and overlay come.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        // Legend entry 1 is the levels switch and entry 3 is works. Each click flips the switch.
        mapa.legendLayers.get(1).switchView.performClick();
        mapa.legendLayers.get(3).switchView.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        assertTrue(works[0]);
        // Clears the log so fetched() sees only the requests made after the move to zoom 10, whose
        // overlay names carry band 4.
        tiles.clear();
        moveTo(41.6, 1.8, 10f);
        LatLngBounds visible = mapa.map.getProjection().getPosition().latLngBounds;
        // The works overlay is now fetched. The levels overlay (tramssl) is not, because it was
        // switched off.
        assertTrue(Idle.until(() -> fetched("cite:mct2_v_ob_z4", visible), 10000));
        assertFalse(fetched("cite:tramssl_zoom4", visible));

        ((Spinner) activity.findViewById(R.id.mct_fons_mapa_button)).setSelection(1);
        // Runs the spinner's posted selection callback, which changes the map background.
        shadowOf(Looper.getMainLooper()).idle();
        int satellite = background();
        assertNotEquals(plain, satellite);

        // Destroying ends this activity. The next open() builds a fresh one, which must read back
        // the switches, the hidden levels panel and the base map choice.
        controller.pause().stop().destroy();
        MainActivity next = open().get();
        assertFalse(MapConfig.mapMct.legendLayers.get(1).switchView.isChecked());
        assertTrue(MapConfig.mapMct.legendLayers.get(3).switchView.isChecked());
        assertEquals(View.GONE, next.findViewById(R.id.mct_simbologia_nivells).getVisibility());
        assertEquals(1, ((Spinner) next.findViewById(R.id.mct_fons_mapa_button)).getSelectedItemPosition());
        assertEquals(satellite, background());
    }

    @Test
    public void refreshTheTwoMinuteResetAndTheNetworkReloadEveryLayer() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // The loading toast is shown when a refresh starts, and it is still the latest toast after
        // the reload ends.
        String loading = activity.getString(R.string.llistat_elements_cerca3);
        // The incident marker keys before the refresh, so that reloaded() can require entirely new
        // ones.
        List<MapMarker> before = new ArrayList<MapMarker>(layer(0).markers.keySet());
        View refresh = activity.getSupportActionBar().getCustomView().findViewById(R.id.refresh_button);
        refresh.performClick();
        assertEquals(loading, ShadowToast.getTextOfLatestToast());
        // The refresh button animates while loading, and its animation is cleared when loading
        // ends.
        assertTrue(refresh.getAnimation() != null);
        assertTrue(Idle.until(() -> refresh.getAnimation() == null, 15000));
        assertTrue(reloaded(before));
        assertEquals(loading, ShadowToast.getTextOfLatestToast());

        // Every two minutes the map resets itself, but not while the screen is paused.
        List<MapMarker> shown = new ArrayList<MapMarker>(layer(0).markers.keySet());
        // While paused, five simulated minutes pass on the main looper and every shown marker
        // remains, so no two-minute reset ran.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(layer(0).markers.keySet().containsAll(shown));
        // After resuming, two simulated minutes are enough for a reset that replaces the incident
        // markers.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(Idle.until(() -> reloaded(shown), 15000));

        // With no answer the wait gives up after 10 s with a toast.
        StandInServer.stop();
        try {
            refresh.performClick();
            assertTrue(Idle.until(() -> activity.getString(R.string.llistat_elements_cerca4).equals(ShadowToast.getTextOfLatestToast()), 15000));
        } finally {
            StandInServer.start();
        }

        // Losing the network shows the error box and resets the map; regaining it hides it and resets.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Runs first with the network off, then on. Each pass sets Wi-Fi and mobile to the same
        // state and sends the connectivity broadcast, and each change must reload every layer.
        for (boolean on : new boolean[] {false, true}) {
            List<MapMarker> last = new ArrayList<MapMarker>(layer(0).markers.keySet());
            for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            }
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(Idle.until(() -> reloaded(last), 15000));
            // The error box is visible while disconnected and gone once connected.
            assertEquals(on ? View.GONE : View.VISIBLE, activity.findViewById(R.id.box_network_error).getVisibility());
        }

        // Once destroyed, the screen no longer listens.
        controller.pause().stop().destroy();
        // After destroy, no receiver for CONNECTIVITY_ACTION remains registered with the
        // application.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void introDialogAsksForLocationOpensTheFeaturedAdviceAndTheDrawerOpensEachScreen() throws Exception {
        // Emptied so that the wait below can tell when config.js has set the title.
        MapConfig.titleText = "";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        // Drains the activities started on a first run; the loop only discards them.
        while (app.getNextStartedActivity() != null) {
            // The legal notice of the first run.
        }
        // The intro dialog is the latest dialog right after setup.
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        LocationManager location = activity.getSystemService(LocationManager.class);
        // Turning both location providers off makes accepting the intro lead to the
        // location-settings dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Waits until the featured advice is ready, because accepting the intro opens it.
        assertTrue(Idle.until(() -> MainActivity.pendingDestacat != null, 10000));
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsellDestacatActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // A second dialog, not the intro, must now be the latest one.
        assertNotEquals(intro, settings);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the system location settings by their action.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", app.getNextStartedActivity().getAction());

        // The menu opens the drawer (it slides as frames go by) and fetches config.js.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.menu_button).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.main_layout);
        // Twenty steps of 50 ms, one second in all, each followed by computeScroll, which advances
        // the drawer's slide.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.left_panel)));
        assertTrue(Idle.until(() -> !MapConfig.titleText.isEmpty(), 10000));
        // The config from the server turns the goods item on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_menu_mercaderies).getVisibility());
        assertTrue(MapConfig.titleText.startsWith("<p>Restriccions a la circulació de vehicles de mercaderies</p>Consulteu"));
        assertEquals("Informació més detallada a la <p>resolució anual de restriccions</p> del Servei Català de Trànsit.", MapConfig.subtitleText);
        // Parallel arrays: item i must open screens[i], so the two orders have to match.
        int[] items = {R.id.drawer_menu_cameres, R.id.drawer_menu_mercaderies, R.id.drawer_menu_112, R.id.drawer_menu_consells,
                R.id.drawer_menu_ajuda, R.id.drawer_menu_legal, R.id.drawer_menu_accessibilitat};
        Class<?>[] screens = {FavoriteCameresActivity.class, MercaderiesLlistaActivity.class, Trucar112Activity.class,
                ConsellsActivity.class, HelpActivity.class, AvisLegalActivity.class, AccessibilitatActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
        // The fines item asks for the camera first; with it, it opens the QR screen.
        activity.findViewById(R.id.drawer_menu_multes).performClick();
        // Without the permission, the click only requests CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the started activities so the next read sees only what the granted click starts.
        app.clearNextStartedActivities();
        app.grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.drawer_menu_multes).performClick();
        assertEquals(TramitsActivityInfoQR.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void configJsShowsOrHidesTheGoodsItemAndKeepsTheTextsWhoseMarkerIsMissing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Response.Listener<String> config = null;
        // Tries MainActivity$1, $2 and so on until it finds the anonymous Response.Listener
        // declared inside loadConfig.
        for (int i = 1; config == null; i++) {
            Class<?> c = Class.forName(MainActivity.class.getName() + "$" + i);
            if (Response.Listener.class.isAssignableFrom(c) && c.getEnclosingMethod().getName().equals("loadConfig")) {
                // Builds the listener through its first declared constructor, with the activity
                // passed as the enclosing instance.
                Constructor<?> constructor = c.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                config = (Response.Listener<String>) constructor.newInstance(activity);
            }
        }
        View goods = activity.findViewById(R.id.drawer_menu_mercaderies);
        // Set beforehand to see which texts a response overwrites.
        MapConfig.titleText = "títol";
        MapConfig.subtitleText = "peu";
        // SHOW_RESTRICCIONS false hides the goods item, and with no HTML_RESTRICCIONS the title
        // keeps its value.
        config.onResponse("var SHOW_RESTRICCIONS = false;");
        assertEquals(View.GONE, goods.getVisibility());
        assertEquals("títol", MapConfig.titleText);
        // In the HTML value, b tags become p tags, &eacute becomes é and the escaped quotes become
        // plain ones. The subtitle, which this config lacks, keeps its value.
        config.onResponse("var SHOW_RESTRICCIONS = true;\nvar HTML_RESTRICCIONS =\"<b>Avís</b> m&eacutes \\\"ara\\\"\";");
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals("<p>Avís</p> més \"ara\"", MapConfig.titleText);
        assertEquals("peu", MapConfig.subtitleText);
        // A config without the key hides it, as a failed download does.
        config.onResponse("var HTML_RESTRICCIONS =\"<b>Avís</b>\";");
        assertEquals(View.GONE, goods.getVisibility());
    }
}
