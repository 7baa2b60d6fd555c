/*
 * Opens HelpActivity under Robolectric and drives it only with dispatched touches and clicks,
 * reading the ViewFlipper's displayed child and isFinishing after each step.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cat.gencat.mobi.transit.R;

/**
 * Job 11: the four help screens move with swipes, a swipe past the last closes the help, and
 * each screen's close image closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * A horizontal swipe made of one ACTION_DOWN and one ACTION_UP 100 ms apart at y 300, with no
     * move events between them. When fromX is less than toX the swipe goes rightwards, which means
     * back.
     */
    private static void swipe(HelpActivity help, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        help.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        help.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void swipesMoveThroughTheScreensAndPastTheLastClose() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewFlipper flipper = help.findViewById(R.id.ViewFlipper);
        // A rightward swipe on the first screen has no earlier screen to go to, so it stays at 0.
        swipe(help, 50, 250);
        assertEquals(0, flipper.getDisplayedChild());
        // A left swipe then a right swipe goes to screen 1 and back to 0.
        swipe(help, 250, 50);
        swipe(help, 50, 250);
        assertEquals(0, flipper.getDisplayedChild());
        // Three leftward swipes reach indexes 1, 2 and 3, and 3 is the last of the four screens.
        for (int screen = 1; screen <= 3; screen++) {
            swipe(help, 250, 50);
            assertEquals(screen, flipper.getDisplayedChild());
        }
        assertFalse(help.isFinishing());
        // One more leftward swipe past the last screen finishes the activity.
        swipe(help, 250, 50);
        assertTrue(help.isFinishing());
    }

    @Test
    public void eachCloseImageClosesTheHelp() {
        // Builds a fresh activity for each image, because each click finishes the activity it is
        // in.
        for (int id : new int[] {R.id.tancar, R.id.tancar2, R.id.tancar3, R.id.tancar4}) {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            help.findViewById(id).performClick();
            assertTrue(help.isFinishing());
        }
    }
}
