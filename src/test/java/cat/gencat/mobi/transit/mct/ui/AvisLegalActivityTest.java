/*
 * open() starts the activity, setting FIRST_TIME only when a value is given, and checks that the
 * asset page is loaded. assertHelpOpened checks that HelpActivity was started next and that the
 * notice is finishing. The first-run test builds three fresh activities, one for each way out:
 * continue, a key after scrolling, and back after scrolling.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cat.gencat.mobi.transit.R;

/**
 * Job 12: the legal notice shows AvisLegal.html. On the first run (FIRST_TIME "yes") continue
 * opens the help, while back stays hidden and a key only toasts until the notice has been scrolled
 * to its end; started from the menu, back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AvisLegalActivityTest {

    /**
     * getNextStartedActivity takes each started intent off this shared queue, so an assertion sees
     * only starts not yet read.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private AvisLegalActivity open(String firstTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvisLegalActivity.class);
        if (firstTime != null) {
            intent.putExtra("FIRST_TIME", firstTime);
        }
        AvisLegalActivity avis = Robolectric.buildActivity(AvisLegalActivity.class, intent).setup().get();
        WebView page = avis.findViewById(R.id.webViewAvisLegal);
        assertEquals("file:///android_asset/AvisLegal.html", shadowOf(page).getLastLoadedUrl());
        return avis;
    }

    private void assertHelpOpened(AvisLegalActivity avis) {
        assertEquals(HelpActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(avis.isFinishing());
    }

    @Test
    public void firstRunContinueOpensTheHelpWhileBackAndKeysWaitForTheEnd() {
        AvisLegalActivity avis = open("yes");
        avis.findViewById(R.id.button_continua).performClick();
        assertHelpOpened(avis);

        avis = open("yes");
        View back = avis.findViewById(R.id.menu_button_back);
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, back.getVisibility());
        avis.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Cal llegir l'avís legal", ShadowToast.getTextOfLatestToast());
        // The earlier help start was already taken off the queue, so null here means the key
        // started nothing.
        assertNull(app.getNextStartedActivity());
        assertFalse(avis.isFinishing());

        // The page is recorded, not laid out, so its scroll view reports reaching the end itself.
        ScrollViewExt scroll = avis.findViewById(R.id.layout_avislegal);
        // A y equal to the bottom of the scroll view's first child counts as reaching the end.
        scroll.onScrollChanged(0, scroll.getChildAt(0).getBottom(), 0, 0);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Once the end is reached, even the menu key leads to the help, not only back.
        avis.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertHelpOpened(avis);

        avis = open("yes");
        scroll = avis.findViewById(R.id.layout_avislegal);
        scroll.onScrollChanged(0, scroll.getChildAt(0).getBottom(), 0, 0);
        avis.findViewById(R.id.menu_button_back).performClick();
        assertHelpOpened(avis);
    }

    @Test
    public void fromTheMenuBackClosesIt() {
        AvisLegalActivity avis = open(null);
        // Opened without FIRST_TIME, continue is gone and back is shown from the start.
        assertEquals(View.GONE, avis.findViewById(R.id.button_continua).getVisibility());
        assertEquals(View.VISIBLE, avis.findViewById(R.id.menu_button_back).getVisibility());
        avis.findViewById(R.id.menu_button_back).performClick();
        assertTrue(avis.isFinishing());
        // Closing from the menu starts no other activity.
        assertNull(app.getNextStartedActivity());
    }
}
