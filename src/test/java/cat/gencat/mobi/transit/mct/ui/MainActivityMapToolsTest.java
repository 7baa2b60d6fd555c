package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SearchView;
import maps.camera.CameraUpdates;
import model.MapMarker;
import server.StandInServer;

/**
 * Jobs 4, 6 and 7 on the traffic map: the element card opened from a marker tap or a list, my
 * position, and the map search. The card's sliding panel settles as frames are drawn, so the
 * tests draw the window while they wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityMapToolsTest.ShadowPlaces.class)
public class MainActivityMapToolsTest {

    /** The geocoder: every Geocoder instance answers from the same places. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places.subList(0, Math.min(maxResults, places.size()));
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                if (place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < maxResults) {
                    found.add(place);
                }
            }
            listener.onGeocode(found);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMap() throws Exception {
        StandInServer.start();
        ShadowPlaces.places.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(settleUntil(() -> {
            for (LayerItem layer : MapConfig.mapMct.mapLayers.values()) {
                if (layer instanceof WfsLayer && !((WfsLayer) layer).dataLoaded) {
                    return false;
                }
            }
            return !MapConfig.mapMct.mapLayers.isEmpty();
        }));
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Runs the main looper and draws the window (the panel's slide moves on each frame) until done. */
    private boolean settleUntil(BooleanSupplier done) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(new Canvas(frame));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static InfoItem item(String title) {
        for (LayerItem layer : MapConfig.mapMct.mapLayers.values()) {
            if (layer instanceof WfsLayer) {
                for (InfoItem ii : ((WfsLayer) layer).markers.values()) {
                    if (ii.title.equals(title)) {
                        return ii;
                    }
                }
            }
        }
        throw new AssertionError(title);
    }

    /** The markers on the engine at this place. */
    private static int markersAt(LatLng place) throws ReflectiveOperationException {
        java.lang.reflect.Field engine = maps.camera.MapContainer.class.getDeclaredField("engine");
        engine.setAccessible(true);
        java.lang.reflect.Field markers = engine.getType().getDeclaredField("markers");
        markers.setAccessible(true);
        int count = 0;
        for (Object marker : (List<?>) markers.get(engine.get(MapConfig.mapMct))) {
            LatLng at = new MapMarker((app.maps.internal.MarkerDelegate) marker).getPosition();
            count += at.latitude == place.latitude && at.longitude == place.longitude ? 1 : 0;
        }
        return count;
    }

    private void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private String text(int id) {
        View card = ((android.widget.ViewFlipper) main.findViewById(R.id.ElementFlipper)).getCurrentView();
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private int iconRes() {
        return shadowOf(((ImageView) main.findViewById(R.id.elements_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markerTapOpensTheCameraCardWithImageAndFavouriteStar() throws Exception {
        InfoItem camera = item("CAM001");
        MapConfig.mapMct.map.moveCamera(CameraUpdates.newLatLngZoom(camera.position, 12));
        View mapView = MapConfig.mapMct.getView();
        shadowOf(Looper.getMainLooper()).idle();
        touch(mapView, mapView.getWidth() / 2f, mapView.getWidth() / 2f);
        assertTrue(settleUntil(() -> MapConfig.mapMct.slidingPanel.getPanelState() == PanelState.EXPANDED));

        assertEquals("AP-7", text(R.id.mct_fitxa_cam_carretera));
        assertEquals("141.2", text(R.id.mct_fitxa_cam_pk));
        assertEquals("Martorell", text(R.id.mct_fitxa_cam_municipi));
        assertEquals("Font: Servei Català de Trànsit", text(R.id.mct_fitxa_cam_footer));
        assertEquals(R.drawable.ic_mct_mapa_2, iconRes());
        assertEquals("CAM001", MapConfig.mapMct.selectedId);
        assertEquals(camera.position.latitude, MapConfig.mapMct.selectedMarker.getPosition().latitude, 1e-9);
        assertEquals(View.GONE, main.findViewById(R.id.mct_mapa_contenidor_botons).getVisibility());
        View card = ((android.widget.ViewFlipper) main.findViewById(R.id.ElementFlipper)).getCurrentView();
        ImageView image = card.findViewById(R.id.mct_fitxa_cam_imatge_iv);
        assertTrue(settleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // The star adds and removes the favourite; with 50 favourites a 51st is refused.
        CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(app);
        View star = card.findViewById(R.id.camera_favorit);
        star.performClick();
        assertTrue(db.isCameraFavorite("CAM001"));
        assertEquals(R.drawable.ic_mct_camera_favorit_on, shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());
        star.performClick();
        assertFalse(db.isCameraFavorite("CAM001"));
        for (int i = db.getCameras().size(); i < 50; i++) {
            db.addCamera("X" + i);
        }
        star.performClick();
        assertFalse(db.isCameraFavorite("CAM001"));
        assertEquals(app.getString(R.string.camera_favorit_add_error_max), ShadowToast.getTextOfLatestToast());

        // Back collapses the card: the selection goes and the map buttons come back.
        main.onBackPressed();
        assertTrue(settleUntil(() -> MapConfig.mapMct.slidingPanel.getPanelState() == PanelState.COLLAPSED));
        assertNull(MapConfig.mapMct.selectedId);
        assertNull(MapConfig.mapMct.selectedMarker);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mct_mapa_contenidor_botons).getVisibility());
    }

    @Test
    public void severalElementsMoveByArrowsAndSwipesWithMissingValuesLeftOut() throws Exception {
        ArrayList<InfoItem> list = new ArrayList<>();
        for (String title : new String[] {"AF0004", "PMV002", "CAM006", "CAM005"}) {
            list.add(item(title));
        }
        MapConfig.mapMct.showElements(list, 0, false);
        assertTrue(settleUntil(() -> MapConfig.mapMct.slidingPanel.getPanelState() == PanelState.EXPANDED));
        android.widget.ViewFlipper flipper = main.findViewById(R.id.ElementFlipper);
        assertEquals(3, flipper.getChildCount());
        // An incident heading "null" shows no direction.
        assertEquals("N-240", text(R.id.mct_fitxa_afec_carretera));
        assertEquals("", text(R.id.mct_fitxa_afec_sentit));
        assertEquals("Km 40.0", text(R.id.mct_fitxa_afec_pk_ini));
        assertEquals(R.drawable.ic_mct_mapa_0_30, iconRes());

        // The arrow moves to the panel: a "null" line stays empty; card, icon and selection follow.
        main.findViewById(R.id.element_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, flipper.getChildCount());
        assertEquals("ACCIDENT", text(R.id.mct_fitxa_pan_missatge_1));
        assertEquals("", text(R.id.mct_fitxa_pan_missatge_3));
        assertEquals("Km 15.5", text(R.id.mct_fitxa_pan_pk));
        assertEquals(R.drawable.ic_mct_mapa_1, iconRes());
        assertEquals("PMV002", MapConfig.mapMct.selectedId);
        assertEquals(item("PMV002").position.longitude, MapConfig.mapMct.selectedMarker.getPosition().longitude, 1e-9);

        // A swipe to the left moves on: a camera with no pk hides it; the GIF goes to the WebView.
        touch(flipper, flipper.getWidth() * 0.8f, flipper.getWidth() * 0.2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CAM006", MapConfig.mapMct.selectedId);
        assertEquals(View.GONE, flipper.getCurrentView().findViewById(R.id.mct_fitxa_cam_pk).getVisibility());
        touch(flipper, flipper.getWidth() * 0.8f, flipper.getWidth() * 0.2f);
        shadowOf(Looper.getMainLooper()).idle();
        WebView gif = flipper.getCurrentView().findViewById(R.id.mct_fitxa_cam_imatge_wv);
        assertTrue(shadowOf(gif).getLastLoadedUrl().startsWith("http://mct.gencat.cat/sct-app/camera.gif?id=CAM005&time="));

        // Next after the last wraps to the first; a swipe to the right goes back to the last.
        main.findViewById(R.id.element_next).performClick();
        assertEquals("AF0004", MapConfig.mapMct.selectedId);
        touch(flipper, flipper.getWidth() * 0.2f, flipper.getWidth() * 0.8f);
        assertEquals("CAM005", MapConfig.mapMct.selectedId);
        assertEquals("C-16", text(R.id.mct_fitxa_cam_carretera));
    }

    @Test
    public void positionButtonWaitsForAFixThenShowsRoadAndKmOrTheGeocodersAddress() throws Exception {
        main.findViewById(R.id.mct_show_position).performClick();
        assertEquals(app.getString(R.string.llistat_mercaderies_buscant_posicio), ShadowToast.getTextOfLatestToast());
        ViewGroup content = main.findViewById(R.id.content_frame);
        int views = content.getChildCount();
        settleUntil(() -> content.getChildCount() > views);
        assertEquals(views, content.getChildCount());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.53);
        fix.setLongitude(2.2);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(settleUntil(() -> content.getChildCount() > views));
        View popup = content.getChildAt(content.getChildCount() - 1);
        assertEquals("AP-7", ((TextView) popup.findViewById(R.id.road_id)).getText().toString());
        assertEquals("126.3", ((TextView) popup.findViewById(R.id.posicio_pk)).getText().toString());
        assertEquals("41°31'48\"", ((TextView) popup.findViewById(R.id.posicio_latitud)).getText().toString());
        assertEquals("2°12'0\"", ((TextView) popup.findViewById(R.id.posicio_longitud)).getText().toString());

        // Without the road service the geocoder's address is shown, with no km.
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, "Carrer Major, 1");
        place.setAddressLine(1, "08290 Cerdanyola del Vallès");
        ShadowPlaces.places.add(place);
        StandInServer.stop();
        int before = content.getChildCount();
        main.findViewById(R.id.mct_show_position).performClick();
        assertTrue(settleUntil(() -> content.getChildCount() > before));
        popup = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Carrer Major, 1, 08290 Cerdanyola del Vallès", ((TextView) popup.findViewById(R.id.road_id)).getText().toString());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.kmstatic).getVisibility());
    }

    @Test
    public void searchSuggestsPlacesAndMovesTheMapToTheChosenOne() throws Exception {
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, "Montserrat, Monistrol de Montserrat");
        place.setLatitude(41.5933);
        place.setLongitude(1.8378);
        ShadowPlaces.places.add(place);
        main.findViewById(R.id.search_button).performClick();
        SearchView box = main.findViewById(R.id.search_box);
        box.setText("montse");
        assertTrue(settleUntil(() -> box.getAdapter().getCount() == 1));
        box.performClick();
        assertTrue(box.isPopupShowing());
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        android.widget.ListView rows = ((android.widget.ListPopupWindow) popup.get(box)).getListView();
        settleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Montserrat, Monistrol de Montserrat", ((TextView) rows.getChildAt(0)).getText().toString());
        shadowOf(rows).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        LatLngBounds shown = MapConfig.mapMct.map.getProjection().getPosition().latLngBounds;
        LatLng centre = MapConfig.mapMct.map.getCameraPosition().target;
        assertEquals(41.5933, centre.latitude, 1e-4);
        assertEquals(1.8378, centre.longitude, 1e-4);
        assertEquals(0.1, shown.northeast.latitude - shown.southwest.latitude, 1e-4);
        assertEquals(1, markersAt(new LatLng(41.5933, 1.8378)));

        main.findViewById(R.id.search_back_button).performClick();
        assertEquals(0, markersAt(new LatLng(41.5933, 1.8378)));
        assertTrue(main.findViewById(R.id.search_button).isShown());
        assertNull(main.findViewById(R.id.search_box));
    }
}
