/*
 * Checks the expedient detail screen as a user reads it. Each login Intent opens the fine screen,
 * and its data button starts the detail screen. All the visible text lines are then compared with
 * the expected text: for a private person, for a company, and for an expedient without the
 * infraction hour.
 */
package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQRTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;

/** Job 19: el detall de l'expedient, obert amb el botó de dades de la pantalla de la multa. */
@RunWith(RobolectricTestRunner.class)
public class TramitsActivityConsultaExpedientsTest {

    /** Les línies que es veuen, en l'ordre de la pantalla. */
    private static String lines(View view) {
        // Children are walked depth-first in their order, so the lines come out in layout order;
        // containers are walked whatever their own visibility.
        if (view instanceof ViewGroup) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(lines(((ViewGroup) view).getChildAt(i)));
            }
            return text.toString();
        }
        // Only a TextView's own visibility is tested; each visible one adds its text and a
        // newline, which is why every expected block ends in a newline, and any other leaf view
        // adds nothing.
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
    }

    /**
     * Builds the fine screen from the login Intent, clicks its data button, then builds the detail
     * screen from the Intent that the click started and returns the lines under the content root.
     */
    private static String details(Intent login) throws Exception {
        TramitsActivityMultes multes = Robolectric.buildActivity(TramitsActivityMultes.class,
                login).setup().get();
        multes.findViewById(R.id.tramits_multes_btn_dades).performClick();
        // getNextStartedActivity takes the Intent recorded by the click, so each call to details
        // starts from a fresh queue entry.
        return lines(Robolectric.buildActivity(TramitsActivityConsultaExpedients.class, shadowOf(multes).getNextStartedActivity())
                .setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void everyDetailLineOfTheFile() throws Exception {
        // The QR test's device setup must run before the screens are built.
        new TramitsActivityInfoQRTest().setUpDevice();
        // For ANNA every optional line appears: qualification, points lost, last notification and
        // payment deadline; the company case below drops those lines and shows the line that
        // payment is not allowed instead, and the spacing between labels and values is matched
        // exactly.
        assertEquals("""
                Núm. d'expedient:  SCT/2025000123 - 7
                Fase de tramitació:  Notificada la denúncia
                El pagament  NO  s'ha realitzat.
                L'expedient figura a nom de  Anna  Puig  Serra  amb  NIF  12345678Z
                amb adreça a  Carrer Major, 12, 2n 1a, 08001 Barcelona , 08001 , Barcelona (Espanya)
                Infracció comesa el dia  20/05/2025  a les  10:35 h, a  AP-7 km 141,2 , Sentit Barcelona
                La matrícula és  1234 KLM
                El precepte infringit és  RGC art. 48
                Infracció qualificada com a  Greu
                Fet denunciat:  Circular a 142 km/h on el límit és 120 km/h
                Aquesta infracció  comporta la pèrdua de  2  punts
                Resultat de la darrera notificació:  03/06/2025
                L'import nominal és  200,00 €
                Teniu fins al dia  23/06/2025  per pagar l'import de  100,00 €
                """, details(login(ANNA)));

        // Sense qualificació ni notificació, sense punts i sense permís de pagament.
        assertEquals("""
                Núm. d'expedient:  SCT/2025000456 - 3
                Fase de tramitació:  Pendent d'identificar el conductor
                El pagament  SÍ  s'ha realitzat.
                L'expedient figura a nom de  Transports del Vallès SL  amb  CIF  B12345674
                amb adreça a  Avinguda de la Riera, 45, 08201 Sabadell , 08201 , Barcelona (Espanya)
                Infracció comesa el dia  02/06/2025  a les  18:05 h, a  C-16 km 20,0
                La matrícula és  5678 JHG
                El precepte infringit és  RGC art. 18
                Fet denunciat:  Utilitzar el telèfon mòbil durant la conducció
                Aquesta infracció  NO  comporta la pèrdua de  punts
                L'import nominal és  200,00 €
                L'estat de l'expedient  NO permet fer el pagament.
                """, details(login(EMPRESA)));

        // Sense l'hora de la infracció, la resta del detall es mostra igual.
        assertTrue(details(login(ANNA).putExtra(RespostaLoginConsultaDTO.EXTRA_BO_CONS_MULTA_HORA, ""))
                .contains("Infracció comesa el dia  20/05/2025  a les   h, a  AP-7 km 141,2 , Sentit Barcelona\n"));
    }
}
