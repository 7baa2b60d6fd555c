package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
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

import app.alerts.panel.Goods;
import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;
import app.mct.layer.ElementsAdapter;
import app.mct.layer.MercaderiesManager;
import app.mct.layer.WmsLayer;
import app.transit.AppUtils;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.Idle;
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

    /** The screen, drawn while waiting as the device draws it (the sliding panels settle in draw). */
    private View screen;

    /**
     * Fails the test when done does not hold within the limits handed to Idle.until. The lambda
     * renders the whole screen into a bitmap of the screen's own size, so it needs a laid-out
     * view: Bitmap.createBitmap rejects a width or height of zero.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        // The clock moves too, so the animations end
        assertTrue(Idle.until(done, 15000, 50, () -> {
            // Only the first test assigns screen; the second polls with nothing to draw.
            if (screen != null) {
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }));
    }

    /**
     * Flattens one group to strings, with road headers bare and the restrictions under them
     * indented by two spaces. A header followed by one restriction on the same road therefore
     * reads as "AP-7", "  AP-7".
     */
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
        // The server has to be up before any activity is built, because both screens load their
        // data from it during setup.
        StandInServer.start();
        // Granted before the activities exist, as the position step near the end relies on
        // location updates reaching this screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // A non-empty MapConfig.titleText is the sign that the main screen has loaded, and the
        // drawer is used only after that.
        await(() -> MapConfig.titleText.length() > 0);
        main.findViewById(R.id.drawer_menu_mercaderies).performClick();
        // The main screen can start other activities before this one, such as the legal notice on
        // a first run. Started intents are therefore drained until the one for
        // MercaderiesLlistaActivity appears; if it never does, open ends up null and the loop
        // throws.
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(MercaderiesLlistaActivity.class.getName()));
        // Built from the captured intent, so the screen receives exactly what the drawer sent.
        ActivityController<MercaderiesLlistaActivity> controller = Robolectric.buildActivity(MercaderiesLlistaActivity.class, open).setup();
        MercaderiesLlistaActivity a = controller.get();
        // From here on, await draws this screen while it polls.
        screen = a.getWindow().getDecorView();
        CameraDatabaseHelper prefs = CameraDatabaseHelper.getInstance(a);

        assertTrue(((TextView) a.findViewById(R.id.mct_llista_restriccio_text)).getText().toString().startsWith("Restriccions a la circulaci"));
        Calendar day = Calendar.getInstance();
        // The stored date is year-month-day with a 1-based month and no padding, so 5 March 2025
        // is stored as "2025-3-5".
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), prefs.getProperty("mercaderies_date"));
        await(() -> a.dataLoaded);

        // The next Sunday: every restriction of the data applies
        day.add(Calendar.DAY_OF_MONTH, (Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7);
        // The offset always lands on a Sunday 7 to 13 days ahead. On a Wednesday (day 4) it is
        // (1-4+7)%7+7 = 11 days, and on a Sunday it is 0+7 = 7 days.
        a.findViewById(R.id.mct_merc_data).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's listener posts its work, and idling the main looper runs it before
        // the stored preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, prefs.getProperty("mercaderies_date"));
        // The month name comes from the array indexed by the 0-based Calendar.MONTH, between the
        // day and the year.
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + " " + a.getResources().getStringArray(R.array.llistat_mercaderies_mesos)[day.get(Calendar.MONTH)]
                + " " + day.get(Calendar.YEAR), ((TextView) a.findViewById(R.id.mct_merc_data_text)).getText().toString());
        // A new date triggers a reload, so the list is read only once dataLoaded holds again.
        await(() -> a.dataLoaded);

        ExpandableListView list = a.findViewById(R.id.merc_explistview);
        ElementsAdapter adapter = (ElementsAdapter) list.getExpandableListAdapter();
        assertEquals(List.of("general", "perilloses", "transports", "vehicles"), adapter.groupNames);
        // Only the chosen day's restrictions (the weekend ones too), grouped by road
        assertEquals(List.of("AP-7", "  AP-7", "C-32", "  C-32"), rows(adapter, "general"));
        assertEquals(List.of("C-16", "  C-16", "N-II", "  N-II"), rows(adapter, "perilloses"));
        assertEquals(List.of("A-2", "  A-2", "C-25", "  C-25"), rows(adapter, "transports"));
        assertEquals(List.of("AP-7", "  AP-7", "N-240", "  N-240"), rows(adapter, "vehicles"));

        // One group open at a time
        list.expandGroup(0);
        // Opening group 3 closes group 0, so only "vehicles" is expanded, and the flat position
        // computed below depends on that.
        list.expandGroup(3);
        assertFalse(list.isGroupExpanded(0));

        // The other legend entry switches the restrictions off; a tap on a row switches them on again
        MapaMercaderies map = MapConfig.mapMercaderies;
        map.legendLayers.get(10).switchView.setChecked(true);
        assertFalse(map.legendLayers.get(9).switchView.isChecked());
        // Child 1 of group 3 is the first restriction under the AP-7 header. Its flat position
        // also serves as the getChildAt index, which matches only while the list's first visible
        // position is 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
        list.performItemClick(list.getChildAt(flat), flat, 0);
        ViewFlipper flipper = a.findViewById(R.id.mercFlipper);
        // The flipper moves to the map child at once, while the legend and the sliding panel
        // change later and are awaited.
        assertEquals(1, flipper.getDisplayedChild());
        await(() -> map.legendLayers.get(9).switchView.isChecked());
        assertFalse(map.legendLayers.get(10).switchView.isChecked());
        await(() -> map.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        // The map marks the tapped restriction by its title, which holds the feature id.
        assertEquals(((InfoItem) adapter.getChild(3, 1)).title, map.selectedId);
        assertTrue(((ElementsViewFlipper) a.findViewById(R.id.ElementFlipper)).getChildCount() > 0);

        // The restriction layer's tiles carry the date filter and load
        Field options = WmsLayer.class.getDeclaredField("tileOptions");
        options.setAccessible(true);
        UrlTileProvider tiles = (UrlTileProvider) ((TileOverlayOptions) options.get(map.mapLayers.get(10))).getTileProvider();
        // The filter spans the whole day before the stored date, as AppUtils.addDaysToDate returns
        // it, from 00:00:00 to 23:59:59.
        String filterDate = AppUtils.addDaysToDate(date, -1);
        assertTrue(tiles.getTileUrl(258, 190, 9).toString().contains("CQL_FILTER=(cite:data>='" + filterDate + "T00:00:00')AND(cite:data<='" + filterDate + "T23:59:59')"));
        assertNotNull(tiles.getTile(258, 190, 9));

        // Back on the map child returns to the list instead of closing the screen.
        a.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        assertFalse(a.isFinishing());

        // Refresh reloads and waits for the data
        a.findViewById(R.id.refresh_button).performClick();
        // The click clears dataLoaded straight away, before the reload finishes.
        assertFalse(a.dataLoaded);
        // The refresh button's spin animation is removed only after the data arrives, so both
        // conditions are waited for.
        await(() -> a.dataLoaded && a.findViewById(R.id.refresh_button).getAnimation() == null);

        // Position: the road and km point of the fix, which only this map gets (the main map,
        // covered by this screen, has stopped its location updates)
        mainScreen.pause().stop();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.98);
        fix.setLongitude(2.82);
        fix.setTime(System.currentTimeMillis());
        // The position request is made first, and the simulated fix then reaches this screen's
        // location listener.
        a.findViewById(R.id.mct_show_position).performClick();
        shadowOf((LocationManager) a.getSystemService(LocationManager.class)).simulateLocation(fix);
        await(() -> a.findViewById(R.id.posicio_latitud) != null);
        // road_id is looked up inside content_frame, where the position card holds the road of the
        // fix.
        assertEquals("AP-7", ((TextView) a.findViewById(R.id.content_frame).findViewById(R.id.road_id)).getText().toString());

        // Pausing and stopping the screen saves the camera, stored as the plain string of the
        // float zoom and the double latitude.
        controller.pause().stop();
        assertEquals("" + map.map.getCameraPosition().zoom, prefs.getProperty("Mapa_1_zoom"));
        assertEquals("" + map.map.getCameraPosition().target.latitude, prefs.getProperty("Mapa_1_lat"));
    }

    @Test
    public void dateFormatParsingAndCategoryBuckets() throws Exception {
        StandInServer.start();
        MercaderiesLlistaActivity a = Robolectric.buildActivity(MercaderiesLlistaActivity.class).setup().get();
        // formatDate is private, so it is called through reflection.
        Method format = MercaderiesLlistaActivity.class.getDeclaredMethod("formatDate", String.class);
        format.setAccessible(true);
        // "2025-3-5" has month 3, which indexes the month array at 2, giving "5 <month> 2025".
        assertEquals("5 " + a.getResources().getStringArray(R.array.llistat_mercaderies_mesos)[2] + " 2025", format.invoke(a, "2025-3-5"));
        // Month 13 has no name in the array, and the input comes back unchanged, as does text that
        // is not a date.
        assertEquals("2025-13-5", format.invoke(a, "2025-13-5"));
        assertEquals("avui", format.invoke(a, "avui"));

        // No stored date: today, unpadded, and it is stored
        CameraDatabaseHelper prefs = CameraDatabaseHelper.getInstance(a);
        // An empty stored date counts as no date.
        prefs.updateProperty("mercaderies_date", "");
        Calendar c = Calendar.getInstance();
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        // getDateTime falls back to today at midnight and writes today's unpadded date back to the
        // preferences.
        assertEquals(today + " 00:00:00", MercaderiesManager.getDateTime(prefs));
        assertEquals(today, prefs.getProperty("mercaderies_date"));

        // A feature without geometry is skipped; coordinates come as lon,lat; type 7 is in no category
        await(() -> a.dataLoaded);
        MercaderiesManager manager = a.mapDataController;
        // Emptied so that the size check counts only the features parsed below.
        manager.items = new ArrayList<>();
        Method parse = MercaderiesManager.class.getDeclaredMethod("parseFeatures", JSONObject.class);
        parse.setAccessible(true);
        // Five features: r.2 has no geometry, and r.5 has vehicle type 7. Coordinates are given
        // longitude first.
        parse.invoke(manager, new JSONObject("{features:["
                + "{id:'r.1',geometry:{coordinates:[2.5,41.6]},properties:{id_tipus_vehicle:3,via:'C-17',mct_capcalp:'Vehicles',mct_capcals:'Nota'}},"
                + "{id:'r.2',properties:{id_tipus_vehicle:3,via:'C-58'}},"
                + "{id:'r.3',geometry:{coordinates:[1.5,42]},properties:{id_tipus_vehicle:1,via:'C-58'}},"
                + "{id:'r.4',geometry:{coordinates:[1.5,42]},properties:{id_tipus_vehicle:3,via:'B-23'}},"
                + "{id:'r.5',geometry:{coordinates:[1.5,42]},properties:{id_tipus_vehicle:7,via:'C-31'}}]}"));
        // Four items remain, because only r.2 is dropped; r.5 is kept as an item even though no
        // category list shows it.
        assertEquals(4, manager.items.size());
        Goods first = manager.items.get(0);
        // [2.5,41.6] becomes latitude 41.6 and longitude 2.5, and mct_capcalp and mct_capcals
        // become the category and the note.
        assertEquals("r.1 C-17 Vehicles Nota 41.6 2.5", first.title + " " + first.road + " " + first.category + " " + first.note
                + " " + first.position.latitude + " " + first.position.longitude);
        ElementsAdapter adapter = (ElementsAdapter) ((ExpandableListView) a.findViewById(R.id.merc_explistview)).getExpandableListAdapter();
        // Parsing refreshes the adapter: type 1 (r.3) fills "transports", type 3 fills "vehicles",
        // and no group exists for type 7.
        assertEquals(List.of("transports", "vehicles"), adapter.groupNames);
        // Roads are sorted, so B-23 comes before C-17 although it was parsed later.
        assertEquals(List.of("B-23", "  B-23", "C-17", "  C-17"), rows(adapter, "vehicles"));
    }
}
