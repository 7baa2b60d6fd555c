package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO;

/** Job 22: la pantalla del resultat d'un tràmit i on porta. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityPantallaValidacionsTest {

    private static final String PREFIX = "cat.gencat.mobi.transit.tramits.ui.";
    private static final String DESC = "S'ha fet el pagament de 100,00 € de l'expedient SCT/2025000123 - 7.";

    private static TramitsActivityPantallaValidacions open(String validacio, boolean confirmacio, boolean iniciat3ds) {
        Intent intent = new Intent().putExtra(AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT, DESC)
                .putExtra(PREFIX + "TramitsActivityPantallaValidacions.EXTRA_VALIDACIO_PAGAMENT", validacio)
                .putExtra(PREFIX + "TramitsActivityPantallaValidacions.EXTRA_REBUT_CONFIRMACIO_BO", confirmacio)
                .putExtra(PREFIX + "TramitsActivityPagament.EXTRA_INICIAT_PAGAMENT_3DS", iniciat3ds);
        return Robolectric.buildActivity(TramitsActivityPantallaValidacions.class, intent).setup().get();
    }

    private static String texts(TramitsActivityPantallaValidacions a) {
        return ((TextView) a.findViewById(R.id.tramits_validacions_tv_desc_result)).getText() + " | "
                + ((TextView) a.findViewById(R.id.tramits_validacions_tv_info_correu)).getText();
    }

    private static String next(TramitsActivityPantallaValidacions a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheResultAndLeadsOn() {
        // Sense validació de pagament: només la descripció del servidor; el botó torna a la multa.
        TramitsActivityPantallaValidacions a = open(null, true, false);
        assertEquals(DESC + " | ", texts(a));
        a.findViewById(R.id.tramits_validacions_btn).performClick();
        assertEquals(TramitsActivityMultes.class.getName(), next(a));
        assertFalse(a.isFinishing());

        // Pagament validat i confirmat: la descripció i l'avís del correu.
        a = open("OK", true, false);
        String correu = a.getString(R.string.tramits_txt_info_enviar_correu_pagament);
        assertEquals(DESC + " | " + correu, texts(a));

        // Pagament validat sense confirmació: el text fix en lloc de la descripció; enrere, amb el
        // pagament 3DS iniciat, porta a la pantalla del codi QR.
        a = open("OK", false, true);
        assertEquals(a.getString(R.string.tramits_txt_fet_pagament_sense_confirmacio) + " | " + correu, texts(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(TramitsActivityInfoQR.class.getName(), next(a));
    }
}
