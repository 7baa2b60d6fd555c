/*
 * open() builds the activity, checks that PAGE is the first URL loaded, and returns the
 * WebViewClient set on its WebView. The tests then call that client's callbacks directly instead
 * of loading real pages.
 */
package cat.gencat.mobi.transit.mct.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cat.gencat.mobi.transit.R;

/**
 * Job 14: the accessibility page, its script after each page, navigation only to the listed
 * hosts with http upgraded to https, and back through the page history before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilitatActivityTest {

    private static final String PAGE = "https://transit.gencat.cat/ca/menu_ajuda/accessibilitat/accessibilitat-app-transit/index.html";

    private AccessibilitatActivity activity;
    private WebView page;
    private ShadowWebView shadow;

    private WebViewClient open() {
        activity = Robolectric.buildActivity(AccessibilitatActivity.class).setup().get();
        page = activity.findViewById(R.id.webview_accessibilitat);
        shadow = shadowOf(page);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        return shadow.getWebViewClient();
    }

    @Test
    public void eachPageGetsTheScriptAndBackWalksTheHistoryBeforeLeaving() {
        WebViewClient client = open();
        View blocker = activity.findViewById(R.id.blocker_webview_accessibilitat);
        // Page start shows the blocker view. Page finish injects a javascript: URL into the same
        // WebView and hides the blocker.
        client.onPageStarted(page, PAGE, null);
        assertEquals(View.VISIBLE, blocker.getVisibility());
        client.onPageFinished(page, PAGE);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:(function() {"));
        assertEquals(View.GONE, blocker.getVisibility());

        shadow.setCanGoBack(true);
        activity.findViewById(R.id.menu_button_back).performClick();
        // While history exists, the back button and the key press (down then up) give two goBack
        // calls in all, and the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        // With no history left, the same button finishes the activity.
        activity.findViewById(R.id.menu_button_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationGoesOnlyToTheListedHostsAndHttpBecomesHttps() {
        WebViewClient client = open();
        // False lets the WebView load the URL itself.
        for (String allowed : new String[] {"https://web.gencat.cat/ca/inici", "https://www.boe.es/eli/es/rdl/2015/10/30/6"}) {
            assertFalse(allowed, client.shouldOverrideUrlLoading(page, allowed));
        }
        // True, with PAGE still the last URL, means the client loaded nothing. A www host under
        // PAGE's own domain is refused too, so hosts are matched as listed, not by domain.
        for (String denied : new String[] {"https://www.transit.gencat.cat/ca/", "https://example.com/", "mailto:sct@gencat.cat"}) {
            assertTrue(denied, client.shouldOverrideUrlLoading(page, denied));
            assertEquals(PAGE, shadow.getLastLoadedUrl());
        }
        // For http on a listed host, the client returns true and loads the https form itself.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://eur-lex.europa.eu/legal-content/CA/?uri=CELEX:32016R0679"));
        assertEquals("https://eur-lex.europa.eu/legal-content/CA/?uri=CELEX:32016R0679", shadow.getLastLoadedUrl());
    }
}
