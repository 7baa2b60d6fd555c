/*
 * Checks TramitsActivityMultes with the intent that a real QR login produces, reusing setUpDevice,
 * login, dialogMessage and the ANNA and EMPRESA data from TramitsActivityInfoQRTest. Each test
 * reads the labels the screen fills from the login extras, then presses buttons and checks the
 * screen they start or the dialog they show. The last test skips the server and builds the intent
 * from a RespostaLoginConsultaDTO bundle, so that the permission codes can be set by hand.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQRTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cat.gencat.mobi.transit.Idle;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;

/** Job 18: la pantalla de la multa amb l'expedient que ha tornat el login pel codi QR. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityMultesTest {

    @Before
    public void setUp() throws Exception {
        // setUpDevice is an instance method; it starts StandInServer, which login needs, and gives
        // the device a camera.
        new TramitsActivityInfoQRTest().setUpDevice();
    }

    private static TramitsActivityMultes open(Intent intent) {
        return Robolectric.buildActivity(TramitsActivityMultes.class, intent).setup().get();
    }

    /**
     * Presses an info button and returns the text of the alert it raises, as read by
     * dialogMessage.
     */
    private static String info(TramitsActivityMultes multes, int id) throws InterruptedException {
        multes.findViewById(id).performClick();
        return dialogMessage();
    }

    @Test
    public void fineShowsTheFileAndOpensEachProcedureWithItsData() throws Exception {
        TramitsActivityMultes multes = open(login(ANNA));
        // The expected texts keep the double spaces that the screen puts around the holder's name,
        // the document type and its number.
        assertEquals("L'expedient figura a nom de  Anna  Puig  Serra  amb  NIF  12345678Z", Idle.text(multes, R.id.tramits_multes_tv_infractor));
        assertEquals("Núm. d'expedient:   SCT/2025000123 - 7", Idle.text(multes, R.id.tramits_multes_tv_expedient));
        assertEquals("Fase de tramitació:  Notificada la denúncia", Idle.text(multes, R.id.tramits_multes_tv_fase));
        // For this file the payment label shows that nothing has been paid, along with the amount
        // still due.
        assertEquals("El pagament  NO  s'ha realitzat. Import a pagar de la sanció: 100,00 €", Idle.text(multes, R.id.tramits_multes_tv_pagament));

        ShadowActivity shadow = shadowOf(multes);
        // buttons and screens are paired by index, and each button must start its screen carrying
        // the file number from the login.
        int[] buttons = {R.id.tramits_multes_btn_dades, R.id.tramits_multes_btn_identif_conductors,
                R.id.tramits_multes_btn_presentacio_expedients, R.id.tramits_multes_btn_pagament};
        Class<?>[] screens = {TramitsActivityConsultaExpedients.class, TramitsActivityIdentificacioConductors.class,
                TramitsActivityAllegacions.class, TramitsActivityPagament.class};
        for (int i = 0; i < buttons.length; i++) {
            multes.findViewById(buttons[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2025000123", next.getStringExtra(RespostaLoginConsultaDTO.EXTRA_BO_CONS_EXP_NUM));
        }
        // For this file the payment info reports that paying is allowed.
        assertEquals(multes.getString(R.string.tramits_dialeg_permis_pagament_ok), info(multes, R.id.tramits_multes_btn_pagament_info));
        // El botó de les fases està amagat al codi; el seu diàleg és el de les fases de la tramitació.
        multes.findViewById(R.id.tramits_multes_btn_identif_conductors_info_fase_tramitacio).performClick();
        // This is a plain dialog with its own layout, so its text is read through ShadowDialog and
        // DialogtextView rather than as an alert message.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogtextView)).getText().length() > 0);

        // Enrere demana confirmació; Sortir torna a la pantalla del codi QR.
        multes.onBackPressed();
        assertEquals(multes.getString(R.string.tramits_dialeg_missatge_logout), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the positive button's handler queued run before the
        // test checks that it started the QR screen and finished this one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TramitsActivityInfoQR.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(multes.isFinishing());
    }

    @Test
    public void companyFileShowsItsNameAndNoPayment() throws Exception {
        TramitsActivityMultes multes = open(login(EMPRESA));
        // For a company the label shows CIF where a person's file shows NIF; this file does not
        // allow payment and leaves the allegations button disabled.
        assertEquals("L'expedient figura a nom de  Transports del Vallès SL  amb  CIF  B12345674", Idle.text(multes, R.id.tramits_multes_tv_infractor));
        assertEquals("L'estat de l'expedient  NO permet fer el pagament.", Idle.text(multes, R.id.tramits_multes_tv_pagament));
        assertFalse(multes.findViewById(R.id.tramits_multes_btn_presentacio_expedients).isEnabled());

        // La fletxa amunt també demana confirmació abans de sortir.
        shadowOf(multes).clickMenuItem(android.R.id.home);
        assertEquals(multes.getString(R.string.tramits_dialeg_missatge_logout), dialogMessage());
        // The confirmation only appears; the screen stays open until an answer is given.
        assertFalse(multes.isFinishing());
    }

    @Test
    public void eachButtonFollowsItsTrimmedPermissionCode() throws Exception {
        // Un resultat "0" aplica els permisos però deixa el botó de dades desactivat.
        RespostaLoginConsultaDTO r = new RespostaLoginConsultaDTO();
        r.setBoResult("0");
        // The codes carry spaces and a newline yet still enable identification and allegations, so
        // the screen trims them before comparing; PERM-OK-PAGAT disables payment, dims the button
        // to alpha 0.3 and switches its info text to the KO message.
        r.setBoCodiPermisIde(" PERM-OK-IDE ");
        r.setBoCodiPermisAle("PERM-OK-ALE\n");
        r.setBoCodiPermisPag("PERM-OK-PAGAT");
        // The DTO bundle becomes the intent's extras directly, so no login or server call is
        // involved.
        TramitsActivityMultes multes = open(new Intent().putExtras(r.getBundle()));
        assertTrue(multes.findViewById(R.id.tramits_multes_btn_identif_conductors).isEnabled());
        assertTrue(multes.findViewById(R.id.tramits_multes_btn_presentacio_expedients).isEnabled());
        assertFalse(multes.findViewById(R.id.tramits_multes_btn_pagament).isEnabled());
        assertEquals(0.3f, multes.findViewById(R.id.tramits_multes_btn_pagament).getAlpha(), 0.001f);
        assertFalse(multes.findViewById(R.id.tramits_multes_btn_dades).isEnabled());
        assertEquals(multes.getString(R.string.tramits_dialeg_permis_pagament_ko), info(multes, R.id.tramits_multes_btn_pagament_info));
    }
}
