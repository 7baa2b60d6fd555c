/*
 * StandInServer.start runs before each test so the loaders get a feed. The first test follows the
 * list to ConsellActivity and rebuilds that screen with a saved-state bundle. The second accepts
 * MainActivity's intro dialog and follows ConsellDestacatActivity to its close while counting the
 * LocationManager's listeners.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import app.transit.MapConfig;
import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import server.StandInServer;

/**
 * Job 13: the advice list shows the titles of the stand-in server's feed and a tap opens that
 * advice; the featured advice opens after the intro dialog and its close starts location updates.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsellsActivityTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The advice HTML is passed as data, not as a URL, so it is read from the last
     * loadDataWithBaseURL call.
     */
    private static String html(android.app.Activity activity) {
        WebView page = activity.findViewById(R.id.webview_consell);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listShowsTheFeedTitlesAndATapOpensThatAdvice() throws Exception {
        ConsellsActivity consells = Robolectric.buildActivity(ConsellsActivity.class).setup().get();
        ListView list = consells.findViewById(R.id.consells_listview);
        // The adapter is null until the list is filled, so the main looper is idled for up to ten
        // seconds until it appears.
        assertTrue(Idle.until(() -> list.getAdapter() != null, 10000));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Abans de sortir de viatge", list.getAdapter().getItem(0));

        // Position 1 is the feed's second advice, whose title and HTML the opened screen must
        // show.
        shadowOf(list).performItemClick(1);
        Intent next = app.getNextStartedActivity();
        assertEquals(ConsellActivity.class.getName(), next.getComponent().getClassName());
        ConsellActivity consell = Robolectric.buildActivity(ConsellActivity.class, next).setup().get();
        assertEquals("Conducció amb neu i gel", ((TextView) consell.findViewById(R.id.consell_titol)).getText().toString());
        assertTrue(html(consell).startsWith("<p>Porteu cadenes"));

        // Restored after the system killed the process: the static field is gone, the intent is not.
        ConsellActivity.segment = null;
        // setup(new Bundle()) hands the activity a saved state, as on a restore after the process
        // was killed.
        consell = Robolectric.buildActivity(ConsellActivity.class, next).setup(new Bundle()).get();
        assertEquals("Conducció amb neu i gel", Idle.text(consell, R.id.consell_titol));
        assertTrue(html(consell).startsWith("<p>Porteu cadenes"));
    }

    @Test
    public void featuredAdviceOpensAfterTheIntroAndItsCloseStartsLocationUpdates() throws Exception {
        // Location permission is granted so the map can register the location listener that the
        // last assertions count.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Idle.until(() -> MainActivity.pendingDestacat != null && MapConfig.mapMct.map != null, 10000));
        // Drains every activity started so far, so the next read is the one started by the
        // dialog's button.
        while (app.getNextStartedActivity() != null) {
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = app.getNextStartedActivity();
        assertEquals(ConsellDestacatActivity.class.getName(), next.getComponent().getClassName());

        // Covered by the advice, the map stops its location updates.
        main.pause().stop();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // No listener is left once the map is paused and stopped.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        ConsellDestacatActivity destacat = Robolectric.buildActivity(ConsellDestacatActivity.class, next).setup().get();
        assertEquals("Abans de sortir de viatge", ((TextView) destacat.findViewById(R.id.consell_titol)).getText().toString());
        assertTrue(html(destacat).contains("Descanseu cada dues hores."));
        destacat.findViewById(R.id.tancar).performClick();
        assertTrue(destacat.isFinishing());
        // Exactly one listener after the close, so updates restart once without a duplicate.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
