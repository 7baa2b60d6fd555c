/*
 * isValidUrl accepts the full QR link. It rejects the link without paraulapas, the link with an
 * extra trailing parameter, and plain text.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void qrLink() {
        Context context = RuntimeEnvironment.getApplication();
        // The paraulapas value holds an '=' of its own, and the link still passes.
        String link = "https://multes.example/qr?serveiterrit=08&nif=12345678Z&paraulapas=a=b&numexpedient=1234";
        assertTrue(AppUtils.isValidUrl(context, link));
        assertFalse(AppUtils.isValidUrl(context, "https://multes.example/qr?serveiterrit=08&nif=12345678Z&numexpedient=1234"));
        assertFalse(AppUtils.isValidUrl(context, link + "&solt"));
        assertFalse(AppUtils.isValidUrl(context, "No hay datos"));
    }
}
