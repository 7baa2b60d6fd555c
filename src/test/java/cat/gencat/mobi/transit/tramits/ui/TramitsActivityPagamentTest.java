/*
 * Covers the payment screen from login to a paid file. The Config swaps in PostedWebView, which
 * records what the payment screen posts to its WebView instead of loading it. The main test logs
 * in through the QR screen, opens the fine and then payment, types an address and presses
 * Continue. It then posts the recorded form itself with page, and passes each avisa message to the
 * recorded JavaScript bridge from a background thread. It ends by delivering the resulting intent
 * back to the still-open QR screen and checking that the new fine screen shows the file as paid.
 * tearDown stops the server after each test because paying changes its state.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.ConnectionPool;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import server.StandInServer;

/** Job 22: el pagament amb la pàgina 3DS, obert des del botó de pagament de la multa. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TramitsActivityPagamentTest.PostedWebView.class)
public class TramitsActivityPagamentTest {

    /** El WebView no carrega res aquí: es guarda el formulari que envia a la pàgina 3DS i el pont que la pàgina té. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Target URL, raw form body and JavaScript bridge, as they stood when the page was posted.
         */
        String url;
        byte[] body;
        Object bridge;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            body = postData;
            // Read at post time, which is when the page would start using it.
            bridge = getJavascriptInterface("androidWebView");
        }
    }

    @Before
    public void setUp() throws Exception {
        new TramitsActivityInfoQRTest().setUpDevice();
    }

    /** El pagament queda fet al servidor substitut: els altres tests tornen a tenir l'expedient per pagar. */
    @After
    public void tearDown() {
        StandInServer.stop();
        // evictAll drops pooled connections to the stopped server so that the next test opens
        // fresh ones once setUpDevice starts it again.
        ConnectionPool.getDefault().evictAll();
    }

    /**
     * Opens the fine screen from the login intent, presses pay and builds the payment screen from
     * the intent that press started; the controller is returned so that a caller can recreate it.
     */
    private static ActivityController<TramitsActivityPagament> openPagament(Intent multesIntent) {
        TramitsActivityMultes multes = Robolectric.buildActivity(TramitsActivityMultes.class, multesIntent).setup().get();
        multes.findViewById(R.id.tramits_multes_btn_pagament).performClick();
        return Robolectric.buildActivity(TramitsActivityPagament.class, shadowOf(multes).getNextStartedActivity()).setup();
    }

    /** La pàgina del banc: rep el formulari i el seu guió avisa l'aplicació amb cada missatge. */
    private static List<String> page(PostedWebView web) throws Exception {
        // Posts the recorded body to the recorded URL as a form, as the WebView would, and reads
        // the reply as UTF-8 HTML.
        HttpURLConnection c = (HttpURLConnection) new URL(web.url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(web.body);
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        List<String> missatges = new ArrayList<>();
        // Collects the JSON object passed to each avisa call; the dot does not cross line ends and
        // the greedy .* runs to the last }); on the line, so a line avisa({"a":1}); yields
        // {"a":1}.
        for (Matcher m = Pattern.compile("avisa\\((\\{.*\\})\\);").matcher(html); m.find(); ) {
            missatges.add(m.group(1));
        }
        return missatges;
    }

    @Test
    public void paymentThroughThe3dsPageLeavesTheFilePaid() throws Exception {
        // The QR screen is built by hand instead of through login because its controller must stay
        // alive: the payment result is later delivered back to this same instance with newIntent.
        ActivityController<TramitsActivityInfoQR> qr = Robolectric.buildActivity(TramitsActivityInfoQR.class).setup();
        ShadowActivity qrShadow = shadowOf(qr.get());
        qr.get().findViewById(R.id.tramits_activity_infoqr_btn_continuar).performClick();
        Intent scan = qrShadow.getNextStartedActivityForResult().intent;
        qrShadow.getNextStartedActivity();
        qrShadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "https://sct.example/qr?serveiterrit=SCT&numexpedient=" + TramitsActivityInfoQRTest.ANNA));
        Idle.until(() -> qrShadow.peekNextStartedActivity() != null, 10000);
        Intent multes = qrShadow.getNextStartedActivity();

        TramitsActivityPagament pagament = openPagament(multes).get();
        // The header shows the file reference, the amount and a date, all taken from the login
        // extras.
        assertEquals("Expedient núm. SCT/2025000123 - 7 100,00 23/06/2025", Idle.text(pagament, R.id.tramits_pagament_tv_expedient) + " "
                + Idle.text(pagament, R.id.tramits_pagament_tv_import) + " " + Idle.text(pagament, R.id.tramits_pagament_tv_data));
        ((TramitsLayoutEditText) pagament.findViewById(R.id.tramits_pag_et_mail_3DS)).setText("pagador+multes@example.cat");
        pagament.findViewById(R.id.tramits_pagament_btn_continuar_3DS).performClick();
        // Runs what the Continue press queued on the main looper, so the form has been posted to
        // the WebView before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // El formulari porta la sessió del login, el correu escrit i les dades de l'aplicació com a camp json.
        PostedWebView web = Shadow.extract(pagament.findViewById(R.id.webview3ds));
        String body = new String(web.body, StandardCharsets.UTF_8);
        // The body is json= followed by the URL-encoded JSON, so substring(5) drops exactly those
        // five characters before decoding.
        assertTrue(body.startsWith("json="));
        JsonObject sent = JsonParser.parseString(URLDecoder.decode(body.substring(5), "UTF-8")).getAsJsonObject();
        // The session token sent is the one the login put into the fine screen's intent.
        assertEquals(multes.getStringExtra(AbsRespostaGlobalDTO.EXTRA_BO_SESSION_TOKEN), sent.get("appSessionToken").getAsString());
        // Besides the typed address, the form carries the app version 1.4.1 and the language tag
        // ca_Es.
        assertEquals("pagador+multes@example.cat 1.4.1 ca_Es", sent.get("usuMail").getAsString() + " " + sent.get("appVersio").getAsString()
                + " " + sent.get("appIdioma").getAsString());

        // El guió de la pàgina crida androidWebView des del seu fil; tancarFinestra torna enrere.
        List<String> missatges = page(web);
        // The page produces two messages, and the first confirms that the receipt will go to the
        // address typed above.
        assertEquals(2, missatges.size());
        assertTrue(missatges.get(0), missatges.get(0).contains("Rebreu el justificant a pagador+multes@example.cat"));
        // El pont que la pàgina veu és el que hi havia quan es va carregar.
        Object js = web.bridge;
        assertNotNull(js);
        // notifyWebView is looked up by name and made accessible because the bridge's class is
        // only known at run time.
        Method notify = js.getClass().getMethod("notifyWebView", String.class);
        notify.setAccessible(true);
        // The calls run on their own thread, as a page script would, and join waits for all of
        // them before the main looper is idled, so everything the bridge queued for the main
        // thread is there when it runs.
        Thread pagina = new Thread(() -> {
            try {
                for (String m : missatges) {
                    notify.invoke(js, m);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        pagina.start();
        pagina.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the closing message finishes the payment screen.
        assertTrue(pagament.isFinishing());

        // La pantalla del QR, oberta a sota, rep l'intent, torna a consultar l'expedient i el mostra pagat.
        Intent tornada = shadowOf(pagament).getNextStartedActivity();
        assertEquals(TramitsActivityInfoQR.class.getName(), tornada.getComponent().getClassName());
        // The returned intent goes to the QR screen that is still open, which queries the file
        // again and starts a fresh fine screen.
        qr.newIntent(tornada);
        Idle.until(() -> qrShadow.peekNextStartedActivity() != null, 10000);
        TramitsActivityMultes pagada = Robolectric.buildActivity(TramitsActivityMultes.class, qrShadow.getNextStartedActivity()).setup().get();
        // After paying, the file no longer allows payment and the payment button is disabled.
        assertEquals("L'estat de l'expedient  NO permet fer el pagament.", Idle.text(pagada, R.id.tramits_multes_tv_pagament));
        assertFalse(pagada.findViewById(R.id.tramits_multes_btn_pagament).isEnabled());
    }

    @Test
    public void continueNeedsAValidMailAndCancelGoesBackToTheFine() throws Exception {
        // Girada la pantalla, el fragment que es restaura té les dades de l'expedient.
        TramitsActivityPagament pagament = openPagament(TramitsActivityInfoQRTest.login(TramitsActivityInfoQRTest.ANNA)).recreate().get();
        assertEquals("Expedient núm. SCT/2025000123 - 7 100,00 23/06/2025", Idle.text(pagament, R.id.tramits_pagament_tv_expedient) + " "
                + Idle.text(pagament, R.id.tramits_pagament_tv_import) + " " + Idle.text(pagament, R.id.tramits_pagament_tv_data));
        TramitsLayoutEditText mail = pagament.findViewById(R.id.tramits_pag_et_mail_3DS);
        View continuar = pagament.findViewById(R.id.tramits_pagament_btn_continuar_3DS);
        // Continue stays disabled for an empty address, a domain without a dot, a missing domain,
        // trailing text and a blank; only a complete address enables it.
        assertFalse(continuar.isEnabled());
        for (String dolent : new String[]{"pagador@example", "pagador@", "pagador@example.cat x", " "}) {
            mail.setText(dolent);
            assertFalse(dolent, continuar.isEnabled());
        }
        mail.setText("pagador@example.cat");
        assertTrue(continuar.isEnabled());
        mail.setText("");
        assertFalse(continuar.isEnabled());

        // Sortir finishes the payment screen and returns to the fine screen with the same file
        // number.
        pagament.findViewById(R.id.tramits_pagament_btn_sortir).performClick();
        assertTrue(pagament.isFinishing());
        Intent next = shadowOf(pagament).getNextStartedActivity();
        assertEquals(TramitsActivityMultes.class.getName(), next.getComponent().getClassName());
        assertEquals("2025000123", next.getStringExtra(RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_NUM));
    }
}
