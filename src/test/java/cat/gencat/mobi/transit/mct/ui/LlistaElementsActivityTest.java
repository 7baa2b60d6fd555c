package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;
import app.mct.layer.ElementsAdapter;
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import server.StandInServer;

/**
 * Job 9: the elements list opened from the map, its sections grouped by road, the search mode's
 * filter and a tap that shows the element on the map's card.
 */
@RunWith(RobolectricTestRunner.class)
public class LlistaElementsActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // As at a first start: drop the map store (a singleton) and default centre an earlier test's map left.
        Field store = CameraDatabaseHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        MapaMCT.defaultCenter = new LatLng(41.818772, 1.641947);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The map as a returning user sees it, once every WFS layer has its markers. */
    static MainActivity openLoadedMap() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("mct.ui.MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("RanBefore", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> {
            for (LayerItem layer : MapConfig.mapMct.mapLayers.values()) {
                if (layer instanceof WfsLayer && !((WfsLayer) layer).dataLoaded) return false;
            }
            return !MapConfig.mapMct.mapLayers.isEmpty();
        }, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Each group's rows: a road header as "[road]", an element by its title. */
    private static List<String> rows(ElementsAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            rows.add(adapter.getGroup(g) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                InfoItem item = (InfoItem) adapter.getChild(g, c);
                rows.add(item.isRoadHeader ? "[" + item.road + "]" : item.title);
            }
        }
        return rows;
    }

    private static String search(LlistaElementsActivity list, String query) {
        ((android.widget.TextView) list.findViewById(R.id.search_box)).setText(query);
        list.findViewById(R.id.search_action_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsVisibleElementsByRoadFiltersThemAndShowsTheTappedOneOnTheMap() throws Exception {
        MainActivity main = openLoadedMap();
        main.findViewById(R.id.mct_show_llista_elements).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        LlistaElementsActivity list = Robolectric.buildActivity(LlistaElementsActivity.class, opened).setup().get();
        ExpandableListView listView = list.findViewById(R.id.lvExp);
        ElementsAdapter adapter = (ElementsAdapter) listView.getExpandableListAdapter();

        // Sections in their fixed order; within each, a header per road, sorted by road, then
        // municipality, then km point (AP-7: Girona's camera before Martorell's).
        assertEquals(List.of("incidencies:", "[A-2]", "AF0007", "[AP-7]", "AF0001", "[C-16]", "AF0005", "AF0006",
                "[C-25]", "AF0008", "[C-32]", "AF0002", "[N-II]", "AF0009",
                "cameres:", "[A-2]", "CAM004", "[AP-7]", "CAM002", "CAM001", "[C-16]", "CAM005", "[C-25]", "CAM006",
                "[C-32]", "CAM003", "[N-240]", "CAM007",
                "panells:", "[A-2]", "PMV003", "[AP-7]", "PMV001", "[C-16]", "PMV004", "[C-32]", "PMV002", "[N-II]", "PMV005",
                "obres:", "[A-2]", "AF0003", "[N-240]", "AF0004"), rows(adapter));

        // One group open at a time.
        listView.expandGroup(0);
        listView.expandGroup(2);
        assertFalse(listView.isGroupExpanded(0));
        assertTrue(listView.isGroupExpanded(2));

        // The search mode filters by road, direction or km point and tells the count.
        list.findViewById(R.id.search_button).performClick();
        assertEquals("S'han trobat 4 elements", search(list, "ap-7"));
        assertEquals(List.of("incidencies:", "[AP-7]", "AF0001", "cameres:", "[AP-7]", "CAM002", "CAM001",
                "panells:", "[AP-7]", "PMV001"), rows(adapter));
        assertEquals("S'han trobat 3 elements", search(list, "lleida"));
        assertEquals(List.of("incidencies:", "[A-2]", "AF0007", "cameres:", "[N-240]", "CAM007", "obres:", "[A-2]", "AF0003"), rows(adapter));
        assertEquals("S'han trobat 2 elements", search(list, "120"));
        assertEquals(List.of("incidencies:", "[AP-7]", "AF0001", "panells:", "[C-16]", "PMV004"), rows(adapter));
        search(list, "cap element enlloc");
        assertEquals(0, adapter.getGroupCount());
        assertTrue(ShadowToast.showedToast(list.getString(R.string.llistat_elements_buit)));
        // Brackets and plus signs are plain text.
        assertEquals("S'han trobat 0 elements", search(list, "C-16 ("));
        assertEquals("S'han trobat 0 elements", search(list, "AP-7+"));
        list.findViewById(R.id.search_back_button).performClick();
        assertEquals(4, adapter.getGroupCount());

        // A tap on a camera closes the list and shows it on the map's card; back returns.
        listView.expandGroup(1);
        int flat = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 3));
        listView.performItemClick(null, flat, 0);
        assertTrue(list.isFinishing());
        assertEquals("CAM002", MapConfig.mapMct.selectedId);
        main.onBackPressed();
        assertEquals(LlistaElementsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
