package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.alerts.panel.CameraItem;
import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;
import app.mct.layer.CameraListAdapter;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import server.StandInServer;

/**
 * Job 10: the favourite cameras opened from the drawer, newest first, in the mosaic and the lists
 * by municipality and by road; a tap shows the camera on the map and back returns to that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCameresActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The rows of a list: a header by its text in brackets, a camera by its id. */
    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            InfoItem item = (InfoItem) adapter.getItem(i);
            rows.add(item.isMunicipiHeader ? "[" + ((CameraItem) item).municipality + "]" : item.isRoadHeader ? "[" + item.road + "]" : item.title);
        }
        return rows;
    }

    private static FavoriteCameresActivity open(Intent intent) {
        return Robolectric.buildActivity(FavoriteCameresActivity.class, intent).setup().get();
    }

    private static List<String> titles(List<InfoItem> items) {
        List<String> titles = new ArrayList<>();
        for (InfoItem item : items) titles.add(item.title);
        return titles;
    }

    @Test
    public void showsLoadedFavouritesNewestFirstInThreeViewsAndReturnsFromTheMapToTheSameTab() throws Exception {
        CameraDatabaseHelper store = CameraDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"CAM003", "CAM001", "GONE99", "CAM005"}) store.addCamera(id);
        MainActivity main = LlistaElementsActivityTest.openLoadedMap();
        main.findViewById(R.id.drawer_menu_cameres).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        FavoriteCameresActivity favourites = open(opened);

        // filterItemsByIds follows the ids' order, not the layers'; the store drops what is gone.
        assertEquals(List.of("CAM007", "CAM002"), titles(favourites.filterItemsByIds(new ArrayList<>(Arrays.asList("CAM007", "GONE99", "CAM002")))));
        assertEquals(List.of("CAM003", "CAM001", "CAM005"), store.getCameras());
        GridView mosaic = favourites.findViewById(R.id.cameres_mosaic_view);
        assertEquals(List.of("CAM005", "CAM001", "CAM003"), titles(((CameraListAdapter) mosaic.getAdapter()).getCameras()));
        ListView byMunicipi = favourites.findViewById(R.id.cameres_municipi_view);
        assertEquals(List.of("[Berga]", "CAM005", "[Martorell]", "CAM001", "[Mataró]", "CAM003"), rows(byMunicipi.getAdapter()));
        ListView byRoad = favourites.findViewById(R.id.cameres_via_view);
        assertEquals(List.of("[AP-7]", "CAM001", "[C-16]", "CAM005", "[C-32]", "CAM003"), rows(byRoad.getAdapter()));

        // The road tab, then a tap on its second camera: the map shows it on the card.
        favourites.findViewById(R.id.mct_cam_via).performClick();
        ViewFlipper flipper = favourites.findViewById(R.id.camFlipper);
        assertEquals(byRoad, flipper.getCurrentView());
        byRoad.performItemClick(null, 3, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        assertEquals("CAM005", MapConfig.mapMct.selectedId);

        // Back from the map opens the favourites again on the road tab.
        main.onBackPressed();
        favourites = open(shadowOf(main).getNextStartedActivity());
        assertEquals(favourites.findViewById(R.id.cameres_via_view), ((ViewFlipper) favourites.findViewById(R.id.camFlipper)).getCurrentView());
        assertEquals(-1, MapConfig.mapMct.currentIndex);

        // Favourites none of which is loaded, then none at all: each has its message.
        for (String id : new String[] {"CAM003", "CAM001", "CAM005"}) store.removeCamera(id);
        store.addCamera("GONE99");
        open(opened);
        assertTrue(ShadowToast.showedToast(favourites.getString(R.string.camera_favorit_no_cameres)));
        store.removeCamera("GONE99");
        open(opened);
        assertTrue(ShadowToast.showedToast(favourites.getString(R.string.camera_favorit_no_favorit)));
    }
}
