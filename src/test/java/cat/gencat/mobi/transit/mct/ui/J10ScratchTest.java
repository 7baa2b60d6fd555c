package cat.gencat.mobi.transit.mct.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.db.CameraDatabaseHelper;
import cat.gencat.mobi.transit.R;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J10ScratchTest {
    static void save(Activity a, String f) throws Exception {
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        StandInServer.start();
        CameraDatabaseHelper store = CameraDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"CAM003", "CAM001", "CAM005"}) store.addCamera(id);
        MainActivity main = LlistaElementsActivityTest.openLoadedMap();
        main.findViewById(R.id.mct_show_llista_elements).performClick();
        LlistaElementsActivity list = Robolectric.buildActivity(LlistaElementsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ExpandableListView) list.findViewById(R.id.lvExp)).expandGroup(1);
        save(list, "/tmp/j10-llista.png");
        list.findViewById(R.id.search_button).performClick();
        save(list, "/tmp/j10-cerca.png");
        main.findViewById(R.id.drawer_menu_cameres).performClick();
        FavoriteCameresActivity fav = Robolectric.buildActivity(FavoriteCameresActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        save(fav, "/tmp/j10-mosaic.png");
        fav.findViewById(R.id.mct_cam_municipi).performClick();
        save(fav, "/tmp/j10-municipi.png");
        StandInServer.stop();
    }
}
