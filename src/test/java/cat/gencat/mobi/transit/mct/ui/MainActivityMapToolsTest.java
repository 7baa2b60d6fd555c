/*
 * Exercises the traffic map's element card, the position popup and the place search. Each test
 * runs on a MainActivity opened with fine location granted and the incident, panel and camera
 * WfsLayers loaded from StandInServer. Geocoder is shadowed by Places, whose single static list
 * answers both reverse and name lookups; tests add addresses to it, and @Before clears it. Helpers
 * find items by title, tap or swipe with paired touch events, read the current card of
 * ElementFlipper, and count the engine's markers at a point by reflection. settle() is the common
 * wait: it polls a condition while drawing the window.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;
import app.maps.internal.MarkerDelegate;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import maps.camera.CameraUpdates;
import maps.camera.MapContainer;
import model.MapMarker;
import server.StandInServer;

/**
 * Jobs 4, 6 and 7 on the traffic map: the element card, my position and the map search. The
 * card's panel slides as frames are drawn, so the tests draw the window while they wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityMapToolsTest.Places.class)
public class MainActivityMapToolsTest {

    /** The device's geocoder: every Geocoder answers from the same places. */
    @Implements(Geocoder.class)
    public static class Places {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(places);
        }
    }

    /**
     * The Robolectric application, used for permissions, system services, strings and the camera
     * database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMap() throws Exception {
        StandInServer.start();
        Places.places.clear();
        // Granted before the activity is built, so the activity sees the permission from the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup fails if the incidents, panels and cameras are not all loaded within 20 s.
        assertTrue(settle(20000, () -> wfs(0).dataLoaded && wfs(1).dataLoaded && wfs(2).dataLoaded));
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Runs the main looper and draws the window until done or the time is up. */
    private boolean settle(long millis, BooleanSupplier done) throws InterruptedException {
        // A 1×1 bitmap is enough, because drawing is needed only for its draw passes and the
        // pixels are never read.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return Idle.until(done, millis, 20, () -> main.getWindow().getDecorView().draw(frame));
    }

    private boolean panel(PanelState state) throws InterruptedException {
        // Waits up to 20 s, drawing frames meanwhile, for the sliding panel to reach the given
        // state.
        return settle(20000, () -> MapConfig.mapMct.slidingPanel.getPanelState() == state);
    }

    /** Incidents, panels and cameras. */
    private static WfsLayer wfs(int layer) {
        return (WfsLayer) MapConfig.mapMct.mapLayers.get(layer);
    }

    private static InfoItem item(String title) {
        // Walks layers 0, 1 and 2 in order and returns the first item whose title matches.
        for (int layer = 0; ; layer++) {
            for (InfoItem ii : wfs(layer).markers.values()) {
                if (ii.title.equals(title)) {
                    return ii;
                }
            }
        }
    }

    /** The engine's markers at this place. */
    private static int markersAt(LatLng place) throws ReflectiveOperationException {
        // Reads MapContainer's private engine field, then that engine's private markers list, both
        // by reflection.
        Field engine = MapContainer.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field markers = engine.getType().getDeclaredField("markers");
        markers.setAccessible(true);
        int count = 0;
        for (Object marker : (List<?>) markers.get(engine.get(MapConfig.mapMct))) {
            // Each engine marker is wrapped as a MapMarker to read its position. A match needs
            // exactly equal coordinates, which holds when the same doubles were passed in.
            count += same(place, new MapMarker((MarkerDelegate) marker).getPosition()) ? 1 : 0;
        }
        return count;
    }

    private static boolean same(LatLng a, LatLng b) {
        // Compares the doubles exactly, with no tolerance.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Presses at the view's vertical centre and lifts 50 ms later with no moves between; equal
        // fromX and toX make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, view.getHeight() / 2f, 0));
        // Runs whatever the touch posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View card() {
        // The card on show is the flipper's current child, and text() reads its views from it.
        return ((ViewFlipper) main.findViewById(R.id.ElementFlipper)).getCurrentView();
    }

    private String text(int id) {
        return ((TextView) card().findViewById(id)).getText().toString();
    }

    private static int res(View image) {
        // Gets the resource id the image's drawable was created from, through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markerTapOpensTheCameraCardWithImageAndFavouriteStar() throws Exception {
        InfoItem camera = item("CAM001");
        // Centres the map on CAM001 at zoom 12, so a tap at the map view's centre hits its marker.
        MapConfig.mapMct.map.moveCamera(CameraUpdates.newLatLngZoom(camera.position, 12));
        shadowOf(Looper.getMainLooper()).idle();
        View mapView = MapConfig.mapMct.getView();
        swipe(mapView, mapView.getWidth() / 2f, mapView.getWidth() / 2f);
        assertTrue(panel(PanelState.EXPANDED));

        assertEquals("AP-7 141.2 Martorell Font: Servei Català de Trànsit", text(R.id.mct_fitxa_cam_carretera) + " "
                + text(R.id.mct_fitxa_cam_pk) + " " + text(R.id.mct_fitxa_cam_municipi) + " " + text(R.id.mct_fitxa_cam_footer));
        // The header icon for cameras.
        assertEquals(R.drawable.ic_mct_mapa_2, res(main.findViewById(R.id.elements_icon)));
        assertEquals("CAM001", MapConfig.mapMct.selectedId);
        assertTrue(same(camera.position, MapConfig.mapMct.selectedMarker.getPosition()));
        // The map buttons stay hidden while the card is open.
        assertEquals(View.GONE, main.findViewById(R.id.mct_mapa_contenidor_botons).getVisibility());
        ImageView image = card().findViewById(R.id.mct_fitxa_cam_imatge_iv);
        // The still image loads asynchronously, so the test waits until it becomes a bitmap.
        assertTrue(settle(20000, () -> image.getDrawable() instanceof BitmapDrawable));

        // The star adds and removes the favourite; with 50 favourites a 51st is refused.
        CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(app);
        View star = card().findViewById(R.id.camera_favorit);
        star.performClick();
        assertTrue(db.isCameraFavorite("CAM001"));
        assertEquals(R.drawable.ic_mct_camera_favorit_on, res(star));
        star.performClick();
        assertFalse(db.isCameraFavorite("CAM001"));
        // Fills the favourites up to 50 from whatever count the database already holds, so the
        // next click would be the 51st.
        for (int i = db.getCameras().size(); i < 50; i++) {
            db.addCamera("X" + i);
        }
        star.performClick();
        assertFalse(db.isCameraFavorite("CAM001"));
        assertEquals(app.getString(R.string.camera_favorit_add_error_max), ShadowToast.getTextOfLatestToast());

        // Back collapses the card: the selection goes and the map buttons come back.
        main.onBackPressed();
        // Back collapses the panel, and the test draws frames until it is down.
        assertTrue(panel(PanelState.COLLAPSED));
        assertNull(MapConfig.mapMct.selectedId);
        assertNull(MapConfig.mapMct.selectedMarker);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mct_mapa_contenidor_botons).getVisibility());
    }

    @Test
    public void severalElementsMoveByArrowsAndSwipesLeavingMissingValuesOut() throws Exception {
        ArrayList<InfoItem> list = new ArrayList<>();
        for (String title : new String[] {"AF0004", "PMV002", "CAM006", "CAM005"}) {
            list.add(item(title));
        }
        // Shows the four items, starting at index 0.
        MapConfig.mapMct.showElements(list, 0, false);
        assertTrue(panel(PanelState.EXPANDED));
        ViewFlipper flipper = main.findViewById(R.id.ElementFlipper);
        // The flipper holds three cards for the four items.
        assertEquals(3, flipper.getChildCount());
        // The incident heading "null" shows no direction.
        assertEquals("N-240 Km 40.0 ", text(R.id.mct_fitxa_afec_carretera) + " " + text(R.id.mct_fitxa_afec_pk_ini) + " "
                + text(R.id.mct_fitxa_afec_sentit));
        assertEquals(R.drawable.ic_mct_mapa_0_30, res(main.findViewById(R.id.elements_icon)));

        // The arrow moves to the panel (its "null" line stays empty); icon and selection follow.
        main.findViewById(R.id.element_next).performClick();
        // There are still three cards after moving.
        assertEquals(3, flipper.getChildCount());
        assertEquals("Km 15.5 ACCIDENT ", text(R.id.mct_fitxa_pan_pk) + " " + text(R.id.mct_fitxa_pan_missatge_1) + " "
                + text(R.id.mct_fitxa_pan_missatge_3));
        // The header icon for panels, after the incident's ic_mct_mapa_0_30.
        assertEquals(R.drawable.ic_mct_mapa_1, res(main.findViewById(R.id.elements_icon)));
        assertEquals("PMV002", MapConfig.mapMct.selectedId);
        assertTrue(same(item("PMV002").position, MapConfig.mapMct.selectedMarker.getPosition()));

        // Swipes to the left: the camera with no pk hides it; the GIF camera loads in the WebView.
        swipe(flipper, flipper.getWidth() * 0.8f, flipper.getWidth() * 0.2f);
        assertEquals("CAM006", MapConfig.mapMct.selectedId);
        // CAM006 has no pk, so its pk view is gone.
        assertEquals(View.GONE, card().findViewById(R.id.mct_fitxa_cam_pk).getVisibility());
        swipe(flipper, flipper.getWidth() * 0.8f, flipper.getWidth() * 0.2f);
        WebView gif = card().findViewById(R.id.mct_fitxa_cam_imatge_wv);
        // The URL must begin with the GIF address for CAM005 followed by a time parameter, whose
        // value is not checked.
        assertTrue(shadowOf(gif).getLastLoadedUrl().startsWith("http://mct.gencat.cat/sct-app/camera.gif?id=CAM005&time="));

        // A swipe to the right goes back.
        swipe(flipper, flipper.getWidth() * 0.2f, flipper.getWidth() * 0.8f);
        // The right swipe returns from CAM005 to CAM006.
        assertEquals("CAM006", MapConfig.mapMct.selectedId);
    }

    @Test
    public void positionShowsRoadAndKmForTheFixOrTheGeocodersAddress() throws Exception {
        View button = main.findViewById(R.id.mct_show_position);
        ViewGroup content = main.findViewById(R.id.content_frame);
        // The child count before any popup, because a position popup is added as the frame's last
        // child.
        int views = content.getChildCount();
        // With no fix at all the wait gives up, so the tasks queued after it run (here the refresh's).
        button.performClick();
        View refresh = main.getSupportActionBar().getCustomView().findViewById(R.id.refresh_button);
        refresh.performClick();
        // The refresh's animation can end only once it has run, which here shows that the position
        // wait gave up.
        assertTrue(settle(30000, () -> refresh.getAnimation() == null));
        // No popup was added for the attempt without a fix.
        assertEquals(views, content.getChildCount());

        button.performClick();
        // A searching toast appears at once, and no popup comes within one second while there is
        // no fix.
        assertEquals(app.getString(R.string.llistat_mercaderies_buscant_posicio), ShadowToast.getTextOfLatestToast());
        assertFalse(settle(1000, () -> content.getChildCount() > views));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.53);
        fix.setLongitude(2.2);
        LocationManager location = app.getSystemService(LocationManager.class);
        // Delivers a GPS fix at 41.53, 2.2 through the shadowed LocationManager.
        shadowOf(location).simulateLocation(fix);
        assertTrue(settle(20000, () -> content.getChildCount() > views));
        View popup = content.getChildAt(content.getChildCount() - 1);
        // Coordinates are shown in degrees, minutes and seconds. 41.53° is 41° plus 0.53×60 =
        // 31.8', that is 31' and 0.8×60 = 48"; 2.2° is 2° 12' 0".
        assertEquals("AP-7 126.3 41°31'48\" 2°12'0\"", ((TextView) popup.findViewById(R.id.road_id)).getText() + " "
                + ((TextView) popup.findViewById(R.id.posicio_pk)).getText() + " "
                + ((TextView) popup.findViewById(R.id.posicio_latitud)).getText() + " "
                + ((TextView) popup.findViewById(R.id.posicio_longitud)).getText());

        // Each search goes through the app's one request queue: it starts no more Volley threads.
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        // Counts the Volley NetworkDispatcher threads before and after another search; equal
        // counts mean no new request queue was started.
        long threads = dispatchers.getAsLong();
        int shown = content.getChildCount();
        button.performClick();
        assertTrue(settle(20000, () -> content.getChildCount() > shown));
        assertEquals(threads, dispatchers.getAsLong());

        // Without the road service the geocoder's address is shown, with no km.
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, "Carrer Major, 1");
        place.setAddressLine(1, "08290 Cerdanyola del Vallès");
        Places.places.add(place);
        // Stopping the server removes the road service, so the popup falls back to the geocoder's
        // address.
        StandInServer.stop();
        int before = content.getChildCount();
        button.performClick();
        assertTrue(settle(20000, () -> content.getChildCount() > before));
        popup = content.getChildAt(content.getChildCount() - 1);
        // The address lines are joined with a comma and a space.
        assertEquals("Carrer Major, 1, 08290 Cerdanyola del Vallès", ((TextView) popup.findViewById(R.id.road_id)).getText().toString());
        // The km label is kept invisible, not gone.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.kmstatic).getVisibility());

        // Without any network it says so.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // Both network types are cleared and GPS is disabled before the click.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button.performClick();
        assertEquals(app.getString(R.string.pantalla_trucada_senyal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchSuggestsPlacesAndMovesTheMapToTheChosenOne() throws Exception {
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, "Montserrat, Monistrol de Montserrat");
        place.setLatitude(41.5933);
        place.setLongitude(1.8378);
        Places.places.add(place);
        // Opens the search mode, which adds the search box to the bar.
        main.findViewById(R.id.search_button).performClick();
        AutoCompleteTextView box = main.findViewById(R.id.search_box);
        box.setText("montse");
        // The shadow answers any name with all the places, so the single address arrives for this
        // partial text.
        assertTrue(settle(20000, () -> box.getAdapter().getCount() == 1));
        box.performClick();
        assertTrue(box.isPopupShowing());
        // The suggestion list lives in AutoCompleteTextView's private mPopup, and reflection
        // reaches its ListView so that a row can be clicked.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView rows = ((ListPopupWindow) popup.get(box)).getListView();
        assertTrue(settle(20000, () -> rows.getChildCount() == 1));
        assertEquals("Montserrat, Monistrol de Montserrat", ((TextView) rows.getChildAt(0)).getText().toString());
        shadowOf(rows).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The map shows a 0.1° box around the place, marked.
        LatLngBounds shown = MapConfig.mapMct.map.getProjection().getPosition().latLngBounds;
        LatLng centre = MapConfig.mapMct.map.getCameraPosition().target;
        // The centre must be within 1e-4 of the place, and the shown latitude span must be 0.1°.
        assertEquals(41.5933, centre.latitude, 1e-4);
        assertEquals(1.8378, centre.longitude, 1e-4);
        assertEquals(0.1, shown.northeast.latitude - shown.southwest.latitude, 1e-4);
        // Exactly one engine marker sits at the place.
        assertEquals(1, markersAt(new LatLng(41.5933, 1.8378)));

        // Back restores the map bar and removes the mark.
        main.findViewById(R.id.search_back_button).performClick();
        // Back removes the mark, and the search box leaves the view tree, so findViewById returns
        // null.
        assertEquals(0, markersAt(new LatLng(41.5933, 1.8378)));
        assertTrue(main.findViewById(R.id.search_button).isShown());
        assertNull(main.findViewById(R.id.search_box));

        // Again: the box spans the bar, and the device back key restores the map bar, the map open.
        main.findViewById(R.id.search_button).performClick();
        AutoCompleteTextView again = main.findViewById(R.id.search_box);
        again.setText("Montserrat");
        // Waits up to 2 s, drawing frames, for the box to lay out wider than half the window.
        assertTrue(settle(2000, () -> again.getWidth() > main.getWindow().getDecorView().getWidth() / 2));
        // Sends a full back key press, down then up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the search mode without finishing the activity.
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.search_button).isShown());
    }
}
