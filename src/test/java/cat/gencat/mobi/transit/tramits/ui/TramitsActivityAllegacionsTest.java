/*
 * Drives the allegations screen opened from the fine screen, reusing the login and field helpers
 * of the driver-identification test. One test fills the form, attaches a camera photo and sends
 * it. The server first rejects the phone, and after the phone is cleared the result screen starts.
 * The other test checks two cases: an empty permission answer leaves the form usable, and a
 * successful call without a body shows the service error dialog.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityIdentificacioConductorsTest.field;
import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityIdentificacioConductorsTest.openFromMultes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.connector.ITramitsRemoteServices;
import retrofit.Callback;

/** Job 21: les al·legacions, obertes des de la pantalla de la multa. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityAllegacionsTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the QR test's device setup so every test here starts from the same state as the
        // other screens' tests.
        new TramitsActivityInfoQRTest().setUpDevice();
    }

    @Test
    public void sendsTheAllegationsWithAPhotoAndShowsTheResult() throws Exception {
        TramitsActivityAllegacions a = openFromMultes(R.id.tramits_multes_btn_presentacio_expedients, TramitsActivityAllegacions.class);
        assertEquals("Expedient núm. SCT/2025000123 - 7", ((TextView) a.findViewById(R.id.tramits_allegacions_tv_expedient)).getText().toString());
        View send = a.findViewById(R.id.tramits_allegacions_btn_enviar);
        // Send stays disabled until the four fields below are filled.
        assertFalse(send.isEnabled());
        field(a, R.id.tramits_allegacions_et_exposo, "Que el vehicle estava aturat.");
        field(a, R.id.tramits_allegacions_et_sollicito, "Que s'arxivi l'expedient.");
        field(a, R.id.tramits_allegacions_et_mail, "anna@example.cat");
        // The phone field is kept so it can be cleared once the server has rejected 555123456.
        TramitsLayoutEditText telefon = field(a, R.id.tramits_allegacions_et_telefon, "555123456");
        assertTrue(send.isEnabled());

        // La càmera desa la foto on la pantalla li ha dit i torna sense dades.
        a.findViewById(R.id.tramits_layout_doc_arxius_ic_camera).performClick();
        ShadowActivity shadow = shadowOf(a);
        // A start for a result is recorded both in the for-result queue and in the plain queue;
        // the plain copy is dropped so the later peek sees only the result screen.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        // The result Intent is null, so the only photo the screen can find is the 100 bytes
        // written here at the EXTRA_OUTPUT path it gave the camera.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[100]);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 0 of the attachment list reads "1" once the photo is taken in.
        assertEquals("1", a.attachmentsLayout.getIsMCurrentArxius()[0]);

        send.performClick();
        // With 555123456 the reply carries a validation error: the list becomes visible with its
        // text and send is disabled.
        assertTrue(Idle.until(() -> a.layoutValidacions.getVisibility() == View.VISIBLE, 10000));
        assertEquals("- El número de telèfon no és vàlid", a.tvListaValidacions.getText().toString());
        assertFalse(send.isEnabled());

        // An empty phone is accepted, so the second send goes through.
        telefon.setText("");
        send.performClick();
        // Waits, up to the 10000 limit, for the result screen to be started rather than checking
        // at once, because the reply arrives asynchronously.
        assertTrue(Idle.until(() -> shadow.peekNextStartedActivity() != null, 10000));
        Intent result = shadow.getNextStartedActivity();
        assertEquals(TramitsActivityPantallaValidacions.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT")
                .startsWith("S'han registrat les al·legacions a l'expedient SCT/2025000123 - 7"));
    }

    @Test
    public void anInterruptedPermissionRequestAndAnEmptyAnswerLeaveTheFormUsable() throws Exception {
        TramitsActivityAllegacions a = openFromMultes(R.id.tramits_multes_btn_presentacio_expedients, TramitsActivityAllegacions.class);
        // El sistema torna una petició de permís interrompuda amb les llistes buides.
        a.onRequestPermissionsResult(40, new String[0], new int[0]);
        // Reaching this line means request code 40 with empty permission and result arrays did not
        // throw; the form is then filled as usual.
        field(a, R.id.tramits_allegacions_et_exposo, "Que el vehicle estava aturat.");
        field(a, R.id.tramits_allegacions_et_sollicito, "Que s'arxivi l'expedient.");
        field(a, R.id.tramits_allegacions_et_mail, "anna@example.cat");

        // El servidor respon bé però sense cos: surt el missatge d'error del servei.
        Field services = TramitsActivityAllegacions.class.getDeclaredField("remoteServices");
        services.setAccessible(true);
        // The proxy answers any call by invoking its last argument, the Retrofit Callback, with
        // success(null, null): a successful call with no response body; the call itself returns
        // null.
        services.set(a, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ITramitsRemoteServices.class}, (proxy, method, args) -> {
            ((Callback<Object>) args[args.length - 1]).success(null, null);
            return null;
        }));
        a.findViewById(R.id.tramits_allegacions_btn_enviar).performClick();
        // The error dialog shows the standard service error text; the dialogMessage helper reads
        // the message of the latest dialog.
        assertEquals(a.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), TramitsActivityInfoQRTest.dialogMessage());
    }
}
