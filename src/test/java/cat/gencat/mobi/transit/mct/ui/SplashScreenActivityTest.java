package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cat.gencat.mobi.transit.Idle;

/**
 * Job 1: the launcher's splash opens MainActivity after its timer; on the first run MainActivity
 * opens the legal notice with FIRST_TIME, and on later runs it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private Intent nextStarted(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        while ((next = app.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void splashOpensMainActivityAfterItsTimerAndFinishes() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent main = nextStarted(10000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The timer's thread finishes the splash just after it starts MainActivity.
        assertTrue(Idle.until(splash::isFinishing, 10000));
    }

    @Test
    public void legalNoticeOpensOnFirstRunOnly() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent legal = app.getNextStartedActivity();
        assertEquals(AvisLegalActivity.class.getName(), legal.getComponent().getClassName());
        assertEquals("yes", legal.getStringExtra("FIRST_TIME"));
        while (app.getNextStartedActivity() != null) {
        }

        // A later start finds the mark isFirstRun left, so the map opens without the notice.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            assertFalse(new ComponentName(RuntimeEnvironment.getApplication(), AvisLegalActivity.class).equals(next.getComponent()));
        }
    }
}
