package cat.gencat.mobi.transit.mct.ui;

import static cat.gencat.mobi.transit.mct.ui.MainActivityMapTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Constructor;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQR;
import com.android.volley.Response;
import server.StandInServer;

/**
 * Job 8: the drawer, config.js and the intro dialog of MainActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    private MainActivity activity;
    private ShadowApplication app;

    @Before
    public void open() throws Exception {
        StandInServer.start();
        MapConfig.titleText = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
        while (app.getNextStartedActivity() != null) {
            // The legal notice of the first run.
        }
    }

    @Test
    public void drawerOpensEachScreenAndConfigShowsTheGoodsItemWithItsTexts() throws Exception {
        activity.getSupportActionBar().getCustomView().findViewById(R.id.menu_button).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.main_layout);
        View panel = activity.findViewById(R.id.left_panel);
        for (int i = 0; i < 20; i++) {
            // The drawer slides as the frames go by.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(panel));
        assertTrue(waitFor(() -> !MapConfig.titleText.isEmpty(), 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_menu_mercaderies).getVisibility());
        assertTrue(MapConfig.titleText.startsWith("<p>Restriccions a la circulació de vehicles de mercaderies</p>Consulteu"));
        assertEquals("Informació més detallada a la <p>resolució anual de restriccions</p> del Servei Català de Trànsit.", MapConfig.subtitleText);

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
        assertNull(app.getNextStartedActivity());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        app.grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.drawer_menu_multes).performClick();
        assertEquals(TramitsActivityInfoQR.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void configJsShowsOrHidesTheGoodsItemAndKeepsTheTextsWhoseMarkerIsMissing() throws Exception {
        Response.Listener<String> config = null;
        for (int i = 1; config == null; i++) {
            Class<?> c = Class.forName(MainActivity.class.getName() + "$" + i);
            if (Response.Listener.class.isAssignableFrom(c) && c.getEnclosingMethod().getName().equals("loadConfig")) {
                Constructor<?> constructor = c.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                config = (Response.Listener<String>) constructor.newInstance(activity);
            }
        }
        View goods = activity.findViewById(R.id.drawer_menu_mercaderies);
        MapConfig.titleText = "títol";
        MapConfig.subtitleText = "peu";
        config.onResponse("var SHOW_RESTRICCIONS = false;");
        assertEquals(View.GONE, goods.getVisibility());
        assertEquals("títol", MapConfig.titleText);

        config.onResponse("var SHOW_RESTRICCIONS = true;\nvar HTML_RESTRICCIONS =\"<b>Avís</b> m&eacutes \\\"ara\\\"\";");
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals("<p>Avís</p> més \"ara\"", MapConfig.titleText);
        assertEquals("peu", MapConfig.subtitleText);
    }

    @Test
    public void introDialogAsksForLocationSettingsAndOpensTheFeaturedAdvice() throws Exception {
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.mct_dialeg_int_titol), shadowOf(intro).getTitle().toString());
        LocationManager location = activity.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(waitFor(() -> MainActivity.pendingDestacat != null, 10000));

        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsellDestacatActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(intro, settings);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", app.getNextStartedActivity().getAction());
    }
}
