/*
 * Arrencada de l'aplicació sota Robolectric (no és un test: surefire no l'executa sol).
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.activity=.mct.ui.HelpActivity]
 * Engega el servidor substitut, obre SplashScreenActivity, deixa córrer el seu temporitzador fins a
 * MainActivity, espera que el mapa tingui les dades i desa a target/start/ un PNG de cada pantalla
 * i la llista d'activitats iniciades (activitats.txt). Amb start.activity obre aquesta activitat del
 * manifest amb el mateix entorn.
 */
package cat.gencat.mobi.transit.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.mct.ui.MainActivity;
import cat.gencat.mobi.transit.mct.ui.SplashScreenActivity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File OUT = new File("target/start");
    private final List<String> started = new ArrayList<>();
    private final List<Intent> pending = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StandInServer.start();
        OUT.mkdirs();
        for (File old : OUT.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            open(new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name));
        } else {
            open(new Intent(app, SplashScreenActivity.class));
            // El temporitzador del splash obre MainActivity al cap d'un segon, des d'un altre fil.
            for (long end = System.currentTimeMillis() + 10000; pending.isEmpty() && System.currentTimeMillis() < end; ) {
                settle(100);
            }
        }
        // Segueix les activitats iniciades (MainActivity, l'avís legal de la primera vegada...).
        for (int i = 0; i < 10 && !pending.isEmpty(); i++) {
            open(pending.remove(0));
        }
        Files.write(new File(OUT, "activitats.txt").toPath(), String.join("\n", started).concat("\n").getBytes(StandardCharsets.UTF_8));
        StandInServer.stop();
    }

    /** Crea l'activitat, espera que estigui a punt, en desa el PNG i recull les que ha iniciat. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        String cls = intent.getComponent().getClassName();
        started.add(cls + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        do {
            settle(100);
        } while (!ready(activity) && System.currentTimeMillis() < end);
        settle(300);
        if (activity instanceof MainActivity) {
            System.out.println("StartApp: dades del mapa " + (ready(activity) ? "carregades" : "no carregades en 20 s"));
        }
        save(activity, new File(OUT, activity.getClass().getSimpleName() + ".png"));
    }

    /** El mapa és a punt quan cada capa WFS té les dades i es mostra la data d'actualització. */
    private static boolean ready(Activity activity) {
        if (!(activity instanceof MainActivity)) {
            return true;
        }
        if (MapConfig.mapMct == null || MapConfig.mapMct.mapLayers.isEmpty()) {
            return false;
        }
        for (LayerItem layer : MapConfig.mapMct.mapLayers.values()) {
            if (layer instanceof WfsLayer && !((WfsLayer) layer).dataLoaded) {
                return false;
            }
        }
        return activity.findViewById(R.id.mct_actualitzacio_dades).getVisibility() == View.VISIBLE;
    }

    /** Buida el looper principal (les respostes de Volley hi arriben des d'altres fils) i recull les activitats iniciades. */
    private void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    pending.add(next);
                } else {
                    started.add(next.toString());
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void save(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
