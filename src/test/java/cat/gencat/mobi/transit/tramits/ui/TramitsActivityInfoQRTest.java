/*
 * Drives TramitsActivityInfoQR end to end under Robolectric. setUpDevice starts StandInServer and
 * gives the device a camera with its permission; scan presses Continue, catches the scanner intent
 * and feeds back a result with the scanned text; login then waits for the screen that the login
 * answer opens. dialogMessage waits for the next alert and returns its text, and dades flattens
 * the login extras into one line. The QR prefix, the ANNA and EMPRESA query tails, setUpDevice,
 * login and dialogMessage are also used by the fine and payment tests, so changing their shape
 * affects those classes too.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.squareup.okhttp.ConnectionPool;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import server.StandInServer;

/** Job 17: l'entrada als tràmits amb el codi QR de la carta, contra el servei REST substitut. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityInfoQRTest {

    /**
     * Scanned text up to numexpedient=; each test appends one of the query tails below to make a
     * complete link.
     */
    private static final String QR = "https://sct.example/qr?serveiterrit=SCT&numexpedient=";
    /**
     * Query tails holding the file number, nif and paraulapas of two files the server knows; they
     * are package visible so the fine and payment tests log in with the same data.
     */
    static final String ANNA = "2025000123&nif=12345678Z&paraulapas=K7P4Q2", EMPRESA = "2025000456&nif=B12345674&paraulapas=M3X9R5";
    /**
     * Kept as a literal rather than a resource, because the same text is expected both for a file
     * number the server does not know and for an ERROR-APPSESSIONTOKEN-ERR answer.
     */
    private static final String QR_NO_VIGENT = "El codi QR no es vigent o \u00e9s incorrecte";

    /** Servidor substitut en marxa i un dispositiu amb càmera i el permís de fer-la servir. */
    @Before
    public void setUpDevice() throws Exception {
        StandInServer.start();
        // scan relies on Continue going straight to the scanner, so the device reports a camera
        // and the camera permission is already granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Continua obre l'escàner; el seu resultat torna a la pantalla com el tornaria el dispositiu. */
    private static TramitsActivityInfoQR scan(int resultCode, String contents) {
        // setup() takes the screen through create, start and resume, so its Continue button
        // responds to the click.
        TramitsActivityInfoQR activity = Robolectric.buildActivity(TramitsActivityInfoQR.class).setup().get();
        activity.findViewById(R.id.tramits_activity_infoqr_btn_continuar).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent scanIntent = shadow.getNextStartedActivityForResult().intent;
        // The scanner intent also sits in the plain started-activity queue; taking it out here
        // stops the peek in login from succeeding on the scanner instead of on the screen opened
        // after the answer.
        shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanIntent.getAction());
        // The screen's result handler gets the scanned text under SCAN_RESULT, as it would from
        // the scanner; a cancelled result with no text makes the screen finish.
        shadow.receiveResult(scanIntent, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
        return activity;
    }

    /** Entra amb el codi QR d'un expedient i torna l'intent que obre la pantalla de la multa. */
    static Intent login(String expedient) throws InterruptedException {
        // origen=carta is an extra key after the three that the login uses, and the parser ignores
        // unknown keys.
        ShadowActivity shadow = shadowOf(scan(Activity.RESULT_OK, QR + expedient + "&origen=carta"));
        // The login answer comes back asynchronously, so the test polls until a started activity
        // appears and fails if Idle.until gives up at its 10000 limit.
        assertTrue(Idle.until(() -> shadow.peekNextStartedActivity() != null, 10000));
        return shadow.getNextStartedActivity();
    }

    static String dialogMessage() throws InterruptedException {
        // Clearing first means only an alert shown after this call counts, not one left over from
        // an earlier scan in the same test.
        ShadowAlertDialog.reset();
        assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Rebuilds the login extras through RespostaLoginConsultaDTO and joins six fields with single
     * spaces: the file number from the answer, then the service, file number, identifier and
     * password taken from the QR, then whether the app session token equals the server's session
     * token.
     */
    private static String dades(Intent multes) {
        RespostaLoginConsultaDTO d = new RespostaLoginConsultaDTO();
        d.setBundle(multes.getExtras());
        return String.join(" ", d.getBoConsExpNum(), d.getAppQRSerTer(), d.getAppQRExp(), d.getAppQRIdentificador(),
                d.getAppQRContrasenya(), String.valueOf(d.getAppSessionToken().equals(d.getBoSessionToken())));
    }

    @Test
    public void scannedQrLogsInAndOpensTheFine() throws Exception {
        Intent multes = login(ANNA);
        assertEquals(TramitsActivityMultes.class.getName(), multes.getComponent().getClassName());
        // The file number appears twice because both the answer and the QR carry it; the final
        // true shows that the server session token became the app session token.
        assertEquals("2025000123 SCT 2025000123 12345678Z K7P4Q2 true", dades(multes));

        // Tornar de l'escàner sense cap codi tanca la pantalla.
        assertTrue(scan(Activity.RESULT_CANCELED, null).isFinishing());
    }

    @Test
    public void eachFailureShowsItsMessage() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A link with only numexpedient lacks the service, nif and password, so the screen shows
        // the incorrect-login message.
        scan(Activity.RESULT_OK, "https://sct.example/qr?numexpedient=2025000123");
        assertEquals(c.getString(R.string.tramits_dialeg_error_login_incorrecte), dialogMessage());
        scan(Activity.RESULT_OK, QR + ANNA.replace("K7P4Q2", "XXXXXX"));
        assertEquals("La paraula de pas del codi QR no és correcta", dialogMessage());
        scan(Activity.RESULT_OK, QR + ANNA.replace("2025000123", "2025999999"));
        assertEquals(QR_NO_VIGENT, dialogMessage());
        // StandInServer reads its minimum app version from this property, and 9.0.0 is above the
        // app's 1.4.1, so the login fails as obsolete.
        System.setProperty("standin.minVersioApp", "9.0.0");
        scan(Activity.RESULT_OK, QR + ANNA);
        String missatge = dialogMessage();
        // The property is cleared before asserting, so a failed assertion cannot leave later tests
        // facing an obsolete-version answer.
        System.clearProperty("standin.minVersioApp");
        assertEquals(c.getString(R.string.tramits_dialeg_error_greu_ws_sms_versio_obsoleta), missatge);
        // Sense connexions obertes d'abans, la nova rep el certificat no reconegut.
        StandInServer.useUntrustedCertificate(true);
        ConnectionPool.getDefault().evictAll();
        scan(Activity.RESULT_OK, QR + ANNA);
        missatge = dialogMessage();
        StandInServer.useUntrustedCertificate(false);
        assertEquals(c.getString(R.string.tramits_dialeg_missatge_sense_certificat), missatge);
        // With no active network the screen shows the no-connection message; this case comes last
        // because any later scan in this test would hit it too.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scan(Activity.RESULT_OK, QR + ANNA);
        assertEquals(c.getString(R.string.tramits_dialeg_missatge_sense_connexio), dialogMessage());
    }

    @Test
    public void linkValuesAndEveryKindOfAnswer() throws Exception {
        TramitsActivityInfoQR qr = Robolectric.buildActivity(TramitsActivityInfoQR.class).setup().get();
        // El valor és tot el que segueix el primer '='; una clau repetida es queda l'últim; les desconegudes no compten.
        Method parse = TramitsActivityInfoQR.class.getDeclaredMethod("parseQrUrl", String.class);
        parse.setAccessible(true);
        // Traced: nif=1 is overwritten by nif=2, x=y is dropped and paraulapas keeps a=b, which
        // gives service SCT, file 7, identifier 2 and password a=b.
        parse.invoke(qr, "https://sct.example/qr?nif=1&serveiterrit=SCT&x=y&numexpedient=7&paraulapas=a=b&nif=2");
        RespostaLoginConsultaDTO answer = new RespostaLoginConsultaDTO();
        // The padded result " 1 " still counts as success and opens the fine screen; the answer
        // has no file number, so dades starts with an empty field and the line begins with a
        // space.
        answer.setBoResult(" 1 ");
        answer.setBoSessionToken("t");
        qr.onExpedientResponse(answer);
        assertEquals(" SCT 7 2 a=b true", dades(shadowOf(qr).getNextStartedActivity()));

        // A null answer falls back to the standard serious-error message.
        qr.onExpedientResponse(null);
        assertEquals(qr.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), dialogMessage());
        answer.setBoResult("0");
        // This code produces the same not-valid-QR text as an unknown file, not the description
        // sent with it.
        answer.setBoCodiResult("ERROR-APPSESSIONTOKEN-ERR");
        answer.setBoDescResult("Sessió desconeguda");
        qr.onExpedientResponse(answer);
        assertEquals(QR_NO_VIGENT, dialogMessage());
    }
}
