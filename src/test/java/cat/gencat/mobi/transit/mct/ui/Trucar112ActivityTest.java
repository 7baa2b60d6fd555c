package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import server.StandInServer;

/**
 * Job 15: the 112 screen shows the fix's coordinates and accuracy, the nearby roads from
 * ViaSegonsPosicio (or the geocoder's address when it fails), its error states, and places the call.
 */
@RunWith(RobolectricTestRunner.class)
public class Trucar112ActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * fix() feeds the application's LocationManager, and the last test turns off its GPS provider.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void grant() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void restart() throws Exception {
        // failedRoadServiceShowsTheGeocodersAddress stops the server, so it is started again after
        // every test.
        StandInServer.start();
    }

    private void fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        // The time and the elapsed-realtime stamp are both set to now, so the fix counts as
        // current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The container holds row layouts, and each row holds road items read as "road km"; an empty
     * km leaves a trailing space, as in "B-20 ".
     */
    private static List<String> roads(Trucar112Activity a) {
        List<String> out = new ArrayList<>();
        LinearLayout rows = a.findViewById(R.id.carreteres_container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View item = row.getChildAt(i);
                out.add(((TextView) item.findViewById(R.id.road_id)).getText() + " " + ((TextView) item.findViewById(R.id.road_km)).getText());
            }
        }
        return out;
    }

    @Test
    public void fixShowsCoordinatesAccuracyAndRoadsThenCalls112() throws Exception {
        Trucar112Activity a = Robolectric.buildActivity(Trucar112Activity.class).setup().get();
        // The loading dialog is up from setup until the first fix.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());

        // Near Girona: the AP-7, N-II and C-25 pass within 3 km
        fix(41.98, 2.82, 5);
        assertTrue(!loading.isShowing());
        // 41.98° is 41° plus 0.98×60 = 58.8', and 0.8×60 = 48", giving 41°58'48". Likewise 2.82°
        // gives 49.2', so 2°49'12".
        assertEquals("41\u00b058'48\"", Idle.text(a, R.id.latitude));
        assertEquals("2\u00b049'12\"", Idle.text(a, R.id.longitude));
        // An accuracy of 5 gives the good text and the green icon; 30 gives medium, and 100 gives
        // bad.
        assertEquals(a.getString(R.string.pantalla_trucada_good), Idle.text(a, R.id.accuracy_gps_text));
        assertEquals(R.drawable.gps_signal_green, shadowOf(((ImageView) a.findViewById(R.id.accuracy_gps_image)).getDrawable()).getCreatedFromResId());
        // The roads come from the server after the fix, so they are polled for.
        assertTrue(Idle.until(() -> !roads(a).isEmpty(), 10000));
        // Nearest first, in rows of two
        assertEquals(Arrays.asList("AP-7 50.4", "N-II 710", "C-25 137.5"), roads(a));
        // Three roads fill two rows, two in the first and one in the second.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.carreteres_container)).getChildCount());

        // Fixes come every 5 s: one 10 m away asks nothing, one further away asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 0.00009° of latitude is about 10 m (1° ≈ 111 km), too little to ask again, so only the
        // accuracy text changes.
        fix(41.98009, 2.82, 30);
        assertEquals(a.getString(R.string.pantalla_trucada_medium), Idle.text(a, R.id.accuracy_gps_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fix(41.47, 2.03, 30);
        // The far fix triggers a new request, and the list is replaced by the single road returned
        // for it.
        assertTrue(Idle.until(() -> roads(a).equals(Arrays.asList("AP-7 141.2")), 10000));

        // CALL_PHONE was granted in grant(), so the click starts ACTION_CALL directly with
        // tel:112.
        a.findViewById(R.id.call_112).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());
    }

    @Test
    public void roadsListSkipsRepeatedRoadsAndKeepsThree() throws Exception {
        Trucar112Activity a = Robolectric.buildActivity(Trucar112Activity.class).setup().get();
        // loadRoads is private, so it is called by reflection with the server's JSON shape.
        Method load = Trucar112Activity.class.getDeclaredMethod("loadRoads", JSONArray.class);
        load.setAccessible(true);
        load.invoke(a, new JSONArray("[{nom_via:'C-32',pk:'3'},{nom_via:'C-32',pk:'4'},{nom_via:'B-20',pk:''},"
                + "{nom_via:'C-31',pk:'1.25'},{nom_via:'C-58',pk:'9'}]"));
        // The second C-32 is skipped as a repeat, and listing stops at three, which drops C-58. pk
        // '1.25' is shown as "1.2", and an empty pk stays empty.
        assertEquals(Arrays.asList("C-32 3", "B-20 ", "C-31 1.2"), roads(a));
        // Row 0, child 1 is B-20, whose km label is hidden because its pk is empty.
        assertEquals(View.INVISIBLE, ((LinearLayout) ((LinearLayout) a.findViewById(R.id.carreteres_container)).getChildAt(0))
                .getChildAt(1).findViewById(R.id.km_static).getVisibility());
    }

    /** The device's geocoder: every Geocoder answers with the same addresses. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Static so the test can set it before the activity builds its Geocoder.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The same list comes back whatever the position or the maximum count.
            return addresses;
        }
    }

    @Test
    @Config(shadows = GeocoderAnswer.class)
    public void failedRoadServiceShowsTheGeocodersAddress() throws Exception {
        // The screen joins the address lines with ", ", and the empty km field adds the trailing
        // space.
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Carrer Major 1");
        address.setAddressLine(1, "08760 Martorell");
        GeocoderAnswer.addresses = Arrays.asList(address);
        // With the server down the road request fails, and the screen falls back to the geocoder.
        StandInServer.stop();
        Trucar112Activity a = Robolectric.buildActivity(Trucar112Activity.class).setup().get();
        fix(41.47, 2.03, 100);
        assertEquals(a.getString(R.string.pantalla_trucada_bad), Idle.text(a, R.id.accuracy_gps_text));
        assertTrue(Idle.until(() -> !roads(a).isEmpty(), 10000));
        assertEquals(Arrays.asList("Carrer Major 1, 08760 Martorell "), roads(a));
    }

    @Test
    public void noFixOrNoNetworkShowTheErrorTexts() throws Exception {
        // A screen destroyed (e.g. rotated) within the 5 s closes its loading dialog and its timer.
        ActivityController<Trucar112Activity> rotated = Robolectric.buildActivity(Trucar112Activity.class).setup();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Destroying the screen before 5 s have passed dismisses its loading dialog and stops its
        // timer.
        rotated.pause().stop().destroy();
        assertFalse(loading.isShowing());

        Trucar112Activity a = Robolectric.buildActivity(Trucar112Activity.class).setup().get();
        // Five seconds without a fix make the new screen show both error texts, while the
        // destroyed screen's text stays GONE because its timer is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, rotated.get().findViewById(R.id.text_bad_coordinates).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_bad_coordinates).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.latitude).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_bad_roads).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network info for wifi or mobile and the GPS provider off, the screen shows the
        // no-signal icon and both errors right after setup, with no waiting.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Trucar112Activity offline = Robolectric.buildActivity(Trucar112Activity.class).setup().get();
        assertEquals(R.drawable.gps_signal_none, shadowOf(((ImageView) offline.findViewById(R.id.accuracy_gps_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.text_bad_coordinates).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.text_bad_roads).getVisibility());
    }
}
