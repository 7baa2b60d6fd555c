/*
 * Drives the driver-identification screen through shared helpers. They open the screen from the
 * fine screen after a login or with an empty expedient, fill text fields and pick spinner items.
 * They also type a municipality and return files from the document picker, and a reflective call
 * reads the request the form would send. The tests cover a full send where the server first
 * rejects the phone, and how the company, passport and foreign-address modes change validity and
 * the request. They also cover attachment checks and validation of each field as it is typed. The
 * server is stopped after each test.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQRTest.ANNA;
import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQRTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.IdentificacioPeticioDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import retrofit.mime.TypedFile;
import server.StandInServer;

/** Job 20: la identificació del conductor, oberta des de la pantalla de la multa. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityIdentificacioConductorsTest {

    @Before
    public void setUp() throws Exception {
        // Device setup is shared with the QR test; the storage write permission is added on top of
        // it before each test.
        new TramitsActivityInfoQRTest().setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** El servidor substitut torna a començar: els altres tests tenen el conductor per identificar. */
    @After
    public void tearDown() {
        StandInServer.stop();
        // Idle pooled OkHttp connections are closed so the next test does not reuse one that
        // points to the stopped server.
        ConnectionPool.getDefault().evictAll();
    }

    /** Entra amb el codi QR i obre el tràmit amb el seu botó de la pantalla de la multa. */
    static <T extends Activity> T openFromMultes(int button, Class<T> screen) throws InterruptedException {
        // Always logs in as ANNA, so the opened screen gets her expedient SCT/2025000123 - 7; the
        // allegations test uses this helper too.
        TramitsActivityMultes multes = Robolectric.buildActivity(TramitsActivityMultes.class, login(ANNA)).setup().get();
        multes.findViewById(button).performClick();
        // The screen is built from the Intent the button started, and then the main looper is
        // drained so work posted during setup has run before the caller inspects it.
        T activity = Robolectric.buildActivity(screen, shadowOf(multes).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Per a les regles que no envien res: la pantalla amb un expedient buit. */
    private static TramitsActivityIdentificacioConductors form() {
        // The extras come from a new, unfilled response DTO, so no expedient data is on screen and
        // the tests using it send nothing.
        Intent intent = new Intent().putExtras(new RespostaLoginConsultaDTO().getBundle());
        return Robolectric.buildActivity(TramitsActivityIdentificacioConductors.class, intent).setup().get();
    }

    /** Els ids d'aquesta pantalla pel seu nom curt: id("et_nom") és R.id.tramits_identificacio_et_nom. */
    private static int id(String name) {
        // Resources.getIdentifier returns 0 for an unknown name, so a misspelt short name gives an
        // id that finds no view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("tramits_identificacio_" + name, "id", "cat.gencat.mobi.transit");
    }

    /**
     * Sets the text and returns the field so callers can read its error flag; the id must belong
     * to a TramitsLayoutEditText or the cast fails.
     */
    static TramitsLayoutEditText field(Activity a, int id, String text) {
        TramitsLayoutEditText field = (TramitsLayoutEditText) a.findViewById(id);
        field.setText(text);
        return field;
    }

    private static void select(Activity a, String spinner, String item) {
        ((TramitsLayoutSpinners) a.findViewById(id("spinner_" + spinner))).setSelection(item);
        // Draining the looper lets work posted by the selection change run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TramitsLayoutAutoCompleteTextView municipi(Activity a, String text) {
        TramitsLayoutAutoCompleteTextView municipi = (TramitsLayoutAutoCompleteTextView) a.findViewById(id("autocomplete_municipi"));
        // The text goes into the inner edit text; the returned view is used to read the
        // municipality's error flag.
        municipi.editText.setText(text);
        return municipi;
    }

    /** El selector de documents torna aquest arxiu a la pantalla, com ho faria el dispositiu. */
    private static void attach(Activity a, String name, int bytes) throws Exception {
        // The name sets the file's extension and the byte count sets its size, both of which the
        // screen checks.
        File file = new File(a.getCacheDir(), name);
        Files.write(file.toPath(), new byte[bytes]);
        a.findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment).performClick();
        ShadowActivity shadow = shadowOf(a);
        // As with a camera start, the picker Intent is also in the plain started queue and is
        // dropped there; the result then hands back the file as a file Uri.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IdentificacioPeticioDTO fillDto(TramitsActivityIdentificacioConductors a) throws Exception {
        // The private fillDto(Object) is called by reflection to read what the form would send
        // without contacting the server.
        Method fill = TramitsActivityIdentificacioConductors.class.getDeclaredMethod("fillDto", Object.class);
        fill.setAccessible(true);
        IdentificacioPeticioDTO dto = new IdentificacioPeticioDTO();
        fill.invoke(a, dto);
        return dto;
    }

    @Test
    public void identifiesTheDriverWithTheFileAddressAndShowsTheResult() throws Exception {
        TramitsActivityIdentificacioConductors a = openFromMultes(R.id.tramits_multes_btn_identif_conductors, TramitsActivityIdentificacioConductors.class);
        View send = a.findViewById(id("btn_enviar"));
        assertFalse(send.isEnabled());
        // Ticking the address box copies the expedient's address into the form, so the street name
        // becomes Major.
        a.findViewById(id("cb_adress")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Major", ((TramitsLayoutEditText) a.findViewById(id("et_nomVia"))).getText());
        select(a, "tipusDoc", "NIF");
        field(a, id("et_nom"), "Joan");
        field(a, id("et_primerCognom"), "Garcia");
        // A lowercase NIF letter is accepted, and send is enabled once the phone below is filled.
        field(a, id("et_numeroDoc"), "12345678z");
        field(a, id("et_correuElectronic"), "joan@example.cat");
        TramitsLayoutEditText telefon = field(a, id("et_telefon"), "555123456");
        assertTrue(send.isEnabled());
        attach(a, "permis.jpg", 10);

        // El servidor rebutja el telèfon: el camp queda marcat, l'error a la llista i l'enviament aturat.
        send.performClick();
        // With 555123456 the server's reply lists the phone error; the field keeps its error flag
        // and send is disabled.
        assertTrue(Idle.until(() -> a.validacionsLayout.getVisibility() == View.VISIBLE, 10000));
        assertEquals("- El número de telèfon no és vàlid", a.llistaValidacionsText.getText().toString());
        assertTrue(telefon.getHayError());
        assertFalse(send.isEnabled());

        // 655123456 is accepted, so the second send starts the result screen and the form
        // finishes.
        telefon.setText("655123456");
        send.performClick();
        ShadowActivity shadow = shadowOf(a);
        assertTrue(Idle.until(() -> shadow.peekNextStartedActivity() != null, 10000));
        Intent result = shadow.getNextStartedActivity();
        assertEquals(TramitsActivityPantallaValidacions.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT")
                .startsWith("S'ha registrat la identificació de Joan Garcia com a conductor de l'expedient SCT/2025000123 - 7"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void formValidityAndRequestFollowTheChosenModes() throws Exception {
        TramitsActivityIdentificacioConductors a = form();
        View send = a.findViewById(id("btn_enviar"));
        // Empresa, adreça a Espanya: el municipi ha de ser un de la província triada.
        a.findViewById(id("cb_rao_social")).performClick();
        // Company mode hides the person's name field.
        assertFalse(a.findViewById(id("et_nom")).isShown());
        field(a, id("et_rao_social_nom"), "Transports Rius SL");
        select(a, "tipusVia", "Avinguda");
        field(a, id("et_nomVia"), "de la Riera");
        field(a, id("et_numeroCarrer"), "45");
        select(a, "provincia", "Barcelona");
        field(a, id("et_codiPostal"), "08201");
        field(a, id("et_correuElectronic"), "flota@example.cat");
        // The municipality is checked against the chosen province: Sabadel is flagged and Sabadell
        // is not.
        assertTrue(municipi(a, "Sabadel").getHayError());
        assertFalse(municipi(a, "Sabadell").getHayError());
        // Everything else is filled, so send waits only for the CIF.
        assertFalse(send.isEnabled());
        field(a, id("et_rao_social_cif"), "B12345674");
        assertTrue(send.isEnabled());
        IdentificacioPeticioDTO dto = fillDto(a);
        // The joined values, in order: company name, document type code 02, the CIF, document
        // country ESP, road type AV, province 08, municipality 08187 and postal code 08201.
        assertEquals("Transports Rius SL 02 B12345674 ESP AV 08 08187 08201", String.join(" ", dto.getIdeConRaoSocial(),
                dto.getIdeConCodiTipDocIdent(), dto.getIdeConDocIdent(), dto.getIdeConDocIdentCodiPais(), dto.getIdeConAdrCodiTipVia(),
                dto.getIdeConAdrCodiProv(), dto.getIdeConAdrCodiMun(), dto.getIdeConAdrCP()));

        // Persona amb passaport i adreça a l'estranger: país del passaport, província i municipi escrits.
        a.findViewById(id("cb_rao_social")).performClick();
        select(a, "tipusDoc", "Passaport");
        select(a, "passaport_pais", "Itàlia");
        field(a, id("et_nom"), "Giulia");
        field(a, id("et_primerCognom"), "Rossi");
        field(a, id("et_numeroDoc"), "ya1234567");
        select(a, "pais", "Itàlia");
        // A foreign address country hides the province spinner, so the province and the
        // municipality are typed in and send stays disabled until both are filled.
        assertFalse(a.findViewById(id("spinner_provincia")).isShown());
        assertFalse(send.isEnabled());
        field(a, id("et_provincia"), "Torino");
        field(a, id("et_municipi"), "Torino");
        assertTrue(send.isEnabled());
        dto = fillDto(a);
        // The company name and the postal code, both filled in company mode, come back empty,
        // which gives the leading and trailing spaces; the document number is uppercased, and both
        // country codes are ITA.
        assertEquals(" Giulia Rossi 04 YA1234567 ITA ITA Torino Torino ", String.join(" ", dto.getIdeConRaoSocial(), dto.getIdeConNom(),
                dto.getIdeConCognom1(), dto.getIdeConCodiTipDocIdent(), dto.getIdeConDocIdent(), dto.getIdeConDocIdentCodiPais(),
                dto.getIdeConAdrCodiPais(), dto.getIdeConAdrCodiProv(), dto.getIdeConAdrCodiMun(), dto.getIdeConAdrCP()));
    }

    @Test
    public void attachmentsAreCheckedAndSentWithTheirMimeType() throws Exception {
        TramitsActivityIdentificacioConductors a = form();
        attach(a, "foto.png", 10);
        // A PNG is refused with the wrong-file message.
        assertEquals(a.getString(R.string.tramits_dialeg_arxiu_incorrecte_missatge), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        attach(a, "gran.pdf", 5 * 1024 * 1024 + 1);
        // 5 × 1024 × 1024 + 1 bytes is one byte past five MiB and is refused with the size
        // message.
        assertEquals(a.getString(R.string.tramits_dialeg_arxiu_tamany_incorrecte), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        attach(a, "permis.jpg", 10);
        attach(a, "contracte.pdf", 10);
        // The two accepted files come back in order, with the MIME types image/jpg and
        // application/pdf, and slot 2 is null because nothing else was attached.
        TypedFile[] files = a.buildFiles(1, fillDto(a));
        assertEquals("image/jpg permis.jpg", files[0].mimeType() + " " + files[0].file().getName());
        assertEquals("application/pdf contracte.pdf", files[1].mimeType() + " " + files[1].file().getName());
        assertNull(files[2]);
        for (int i = 3; i <= 5; i++) {
            attach(a, "doc" + i + ".jpg", 10);
        }
        // Two files plus three more fill all five slots, and the add icon is then disabled.
        assertEquals("1 1 1 1 1", String.join(" ", a.attachmentsLayout.getIsMCurrentArxius()));
        assertFalse(a.findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment).isEnabled());
    }

    @Test
    public void fieldsValidateAsTheyAreTyped() {
        TramitsActivityIdentificacioConductors a = form();
        // Each row is an id, a text and the expected error flag. A digit in the name, an empty
        // first surname, an incomplete e-mail, a +34 prefix, a four-digit postal code and a blank
        // street are errors. An empty second surname or an empty phone is not.
        Object[][] cases = {
                {id("et_nom"), "Joan", false}, {id("et_nom"), "J0an", true},
                {id("et_primerCognom"), "", true}, {id("et_segonCognom"), "", false},
                {id("et_correuElectronic"), "joan@example.cat", false}, {id("et_correuElectronic"), "joan@", true},
                {id("et_telefon"), "", false}, {id("et_telefon"), "600123456", false},
                {id("et_telefon"), "+34600123456", true}, {id("et_codiPostal"), "08001", false},
                {id("et_codiPostal"), "0800", true}, {id("et_nomVia"), " ", true},
        };
        for (Object[] c : cases) {
            assertEquals(c[0] + " " + c[1], c[2], field(a, (Integer) c[0], (String) c[1]).getHayError());
        }
        // El número de document es valida pel tipus triat.
        String[][] documents = {{"NIF", "12345678Z", "12345678A"}, {"NIE", "X1234567L", "X1234567A"}, {"CIF", "B12345674", "B12345675"}, {"Passaport", "YA1234567", ""}};
        // Each row holds a document type, a valid number and an invalid one; for a passport the
        // invalid value is empty.
        for (String[] d : documents) {
            select(a, "tipusDoc", d[0]);
            assertFalse(d[1], field(a, id("et_numeroDoc"), d[1]).getHayError());
            assertTrue(d[0], field(a, id("et_numeroDoc"), d[2]).getHayError());
        }
        // La icona d'error obre el missatge amb el nom del camp com a títol.
        field(a, id("et_correuElectronic"), "joan@").icon.performClick();
        // The icon click posts the dialog, so the looper is drained before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog title is the field's hint and its message is the validation text for a wrong
        // e-mail.
        assertEquals(a.getString(R.string.tramits_hint_correu), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(a.getString(R.string.tramits_seterror_layouts_validacio_email_incorrecte), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
