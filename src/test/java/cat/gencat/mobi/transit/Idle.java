package cat.gencat.mobi.transit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: run the main looper until a condition holds, read a screen's text. */
public final class Idle {

    private Idle() {
    }

    /** Idles the main looper, with 50 ms real sleeps, until done holds or millis pass; says whether it holds. */
    public static boolean until(BooleanSupplier done, long millis) throws InterruptedException {
        return until(done, millis, 0, null);
    }

    /**
     * As above, but each round moves the clock step ms, so animations end, and then runs frame if given
     * (e.g. draws the window: the sliding panels settle in draw). Step 0 only idles, every 50 ms.
     */
    public static boolean until(BooleanSupplier done, long millis, long step, Runnable frame) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (step > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (frame != null) {
                frame.run();
            }
            Thread.sleep(step > 0 ? step : 50);
        }
        return done.getAsBoolean();
    }

    /** The text of the activity's TextView id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
