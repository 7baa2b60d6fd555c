package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;
import app.mct.layer.ElementsAdapter;
import app.mct.layer.WmsLayer;
import app.transit.AppUtils;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.mct.negoci.ElementsViewFlipper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import server.StandInServer;
import tiles.TileOverlayOptions;
import tiles.UrlTileProvider;

/**
 * Job 16: from the drawer, the goods restrictions of the chosen date by category and road, a row
 * shown on the map with its layer and card, the legend's two exclusive entries, the WMS date filter,
 * refresh, position and the saved map position.
 */
@RunWith(RobolectricTestRunner.class)
public class MercaderiesLlistaActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The clock moves too, so the flipper's animations end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> rows(ElementsAdapter adapter, String group) {
        List<String> out = new ArrayList<>();
        for (InfoItem item : adapter.groupItems.get(group)) {
            out.add((item.isRoadHeader ? "" : "  ") + item.road);
        }
        return out;
    }

    /** Robolectric's ViewAnimator swaps children without animating; this keeps the real flips. */
    @Implements(ViewAnimator.class)
    public static class AnimatedFlips extends ShadowViewGroup {
    }

    @Test
    @Config(shadows = AnimatedFlips.class)
    public void restrictionsOfTheChosenDateByCategoryOnTheMapRefreshedAndSaved() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MapConfig.titleText.length() > 0);
        main.findViewById(R.id.drawer_menu_mercaderies).performClick();
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(MercaderiesLlistaActivity.class.getName()));
        ActivityController<MercaderiesLlistaActivity> controller = Robolectric.buildActivity(MercaderiesLlistaActivity.class, open).setup();
        MercaderiesLlistaActivity a = controller.get();
        CameraDatabaseHelper prefs = CameraDatabaseHelper.getInstance(a);

        assertTrue(((TextView) a.findViewById(R.id.mct_llista_restriccio_text)).getText().toString().startsWith("Restriccions a la circulaci"));
        Calendar day = Calendar.getInstance();
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), prefs.getProperty("mercaderies_date"));
        await(() -> a.dataLoaded);

        // The next Sunday: every restriction of the data applies
        day.add(Calendar.DAY_OF_MONTH, (Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7);
        a.findViewById(R.id.mct_merc_data).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, prefs.getProperty("mercaderies_date"));
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + " " + a.getResources().getStringArray(R.array.llistat_mercaderies_mesos)[day.get(Calendar.MONTH)]
                + " " + day.get(Calendar.YEAR), ((TextView) a.findViewById(R.id.mct_merc_data_text)).getText().toString());
        await(() -> a.dataLoaded);

        ExpandableListView list = a.findViewById(R.id.merc_explistview);
        ElementsAdapter adapter = (ElementsAdapter) list.getExpandableListAdapter();
        assertEquals(List.of("general", "perilloses", "transports", "vehicles"), adapter.groupNames);
        System.out.println("ROWS " + rows(adapter, "general") + rows(adapter, "perilloses") + rows(adapter, "transports") + rows(adapter, "vehicles"));

        // One group open at a time
        list.expandGroup(0);
        list.expandGroup(3);
        assertFalse(list.isGroupExpanded(0));

        // The other legend entry switches the restrictions off; a tap on a row switches them on again
        MapaMercaderies map = MapConfig.mapMercaderies;
        map.legendLayers.get(10).switchView.setChecked(true);
        assertFalse(map.legendLayers.get(9).switchView.isChecked());
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
        list.performItemClick(list.getChildAt(flat), flat, 0);
        ViewFlipper flipper = a.findViewById(R.id.mercFlipper);
        assertEquals(1, flipper.getDisplayedChild());
        await(() -> map.legendLayers.get(9).switchView.isChecked());
        assertFalse(map.legendLayers.get(10).switchView.isChecked());
        await(() -> map.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        ElementsViewFlipper card = a.findViewById(R.id.ElementFlipper);
        System.out.println("SELECTED " + map.selectedId + " " + card.getChildCount() + " " + card.getCurrentView());
        org.robolectric.shadows.ShadowLog.stream = System.out;

        // The restriction layer's tiles carry the date filter and load
        Field options = WmsLayer.class.getDeclaredField("tileOptions");
        options.setAccessible(true);
        UrlTileProvider tiles = (UrlTileProvider) ((TileOverlayOptions) options.get(map.mapLayers.get(10))).getTileProvider();
        String filterDate = AppUtils.addDaysToDate(date, -1);
        assertTrue(tiles.getTileUrl(258, 190, 9).toString().contains("CQL_FILTER=(cite:data>='" + filterDate + "T00:00:00')AND(cite:data<='" + filterDate + "T23:59:59')"));
        assertNotNull(tiles.getTile(258, 190, 9));
        System.out.println("TILE " + tiles.getTileUrl(258, 190, 9) + " " + tiles.getTile(258, 190, 9).data.length);

        a.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        assertFalse(a.isFinishing());

        // Refresh reloads and waits for the data
        a.findViewById(R.id.refresh_button).performClick();
        assertFalse(a.dataLoaded);
        await(() -> a.dataLoaded && a.findViewById(R.id.refresh_button).getAnimation() == null);

        // Position: the road and km point of the fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.98);
        fix.setLongitude(2.82);
        fix.setTime(System.currentTimeMillis());
        a.findViewById(R.id.mct_show_position).performClick();
        shadowOf((LocationManager) a.getSystemService(LocationManager.class)).simulateLocation(fix);
        await(() -> a.findViewById(R.id.posicio_latitud) != null);
        assertEquals("AP-7", ((TextView) a.findViewById(R.id.content_frame).findViewById(R.id.road_id)).getText().toString());

        controller.pause().stop();
        assertEquals("" + map.map.getCameraPosition().zoom, prefs.getProperty("Mapa_1_zoom"));
        assertEquals("" + map.map.getCameraPosition().target.latitude, prefs.getProperty("Mapa_1_lat"));
    }
}
