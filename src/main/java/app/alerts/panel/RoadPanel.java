/*
 * Models one roadside information panel as an alert item and turns it into an Android card view.
 * createView inflates a layout and fills it from the public fields. The kilometre and direction
 * lines come from getKmLabel and getDirectionLabel. Pictograms and the data source are looked up
 * as resources by numeric code, and the timestamp is split with AppUtils. compareByPk orders
 * panels along the road by kilometre.
 */
package app.alerts.panel;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.transit.AppUtils;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SCTApplication;

public class RoadPanel extends InfoItem {

    public double kilometer; //Guarda el número de kilómetro con decimales
    public int direction; // 0 = creixent, altre valor = decreixent
    public int pictogram4;
    public String message1;
    public String message2;
    public String message3;
    /**
     * Appended to "ic_mct_panell_" to find a drawable by name in createView; for example 7 selects
     * ic_mct_panell_7.
     */
    public int pictogram1;
    public int pictogram2;
    public String providerInfo; //Data i hora de la informació
    public int pictogram3;
    /**
     * Looked up as string resource "mct_fonts_" + code for the footer; a code with no such string
     * makes createView return null.
     */
    public int fontCode; //Codi de font
    public String extraText;

    public RoadPanel() {
    }

    /**
     * Orders panels by ascending kilometre, so 3.0 against 12.5 gives -1. Any other InfoItem type,
     * or a NaN kilometre, compares as equal (0) because neither comparison holds.
     */
    @Override
    public int compareByPk(InfoItem another) {
        if (another instanceof RoadPanel) {
            double thisDouble = kilometer;
            double anotherDouble = ((RoadPanel) another).kilometer;
            if (thisDouble > anotherDouble) {
                return 1;
            } else if (thisDouble < anotherDouble) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns null instead of a view when any step outside the pictogram blocks throws, so callers
     * must handle null.
     */
    @Override
    public View createView(Context context) {

        View view = null;

        try {
            Resources resources = context.getResources();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.mct_fitxa_info_panell, null);
            TextView textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_carretera);
            textRoadPanel.setText(road);

            // PK
            textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_pk);
            textRoadPanel.setText("Km " + this.getKmLabel());

            // SENTIT
            textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_sentit);
            textRoadPanel.setText(this.getDirectionLabel());

            // PICTOGRAMA 1
            try {
                // getIdentifier returns 0 when no drawable has that name, and getDrawable then
                // throws; this local catch leaves the image empty instead of dropping the card.
                int drawableId = resources.getIdentifier("ic_mct_panell_" + pictogram1, "drawable", context.getPackageName());
                ImageView pictogramaIma = (ImageView) view.findViewById(R.id.mct_fitxa_pan_pictograma_1);
                pictogramaIma.setImageDrawable(resources.getDrawable(drawableId));

            } catch (Exception e) {
            }

            // PICTOGRAMA 2
            try {
                int drawableId = resources.getIdentifier("ic_mct_panell_" + pictogram2, "drawable", context.getPackageName());
                ImageView pictogrmaIma = (ImageView) view.findViewById(R.id.mct_fitxa_pan_pictograma_2);
                pictogrmaIma.setImageDrawable(resources.getDrawable(drawableId));

            } catch (Exception e) {
            }

            // MISSATGE1
            if (!"null".equalsIgnoreCase(message1)) {
                // Skipped when the message is the text "null" in any letter case; putting the
                // literal first means a null field never throws here.
                textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_missatge_1);
                textRoadPanel.setText(message1);
            }

            // MISSATGE2
            if (!"null".equalsIgnoreCase(message2)) {
                textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_missatge_2);
                textRoadPanel.setText(message2);
            }

            // MISSATGE3
            if (!"null".equalsIgnoreCase(message3)) {
                textRoadPanel = (TextView) view.findViewById(R.id.mct_fitxa_pan_missatge_3);
                textRoadPanel.setText(message3);
            }


            // PAN-Footer
            String fontText = "";
            String[] formatDate = AppUtils.splitDateTime(this.providerInfo);
            // If mct_fonts_<fontCode> is missing, getIdentifier gives 0, getString throws and the
            // outer catch discards the card. Only element 0 of the split date-time is shown.
            fontText = resources.getString(R.string.mct_proveidor) + " " + resources.getString(resources.getIdentifier("mct_fonts_" + this.fontCode, "string", context.getPackageName())) + " " + resources.getString(R.string.mct_el) + " " + formatDate[0];
            TextView pifoo = (TextView) view.findViewById(R.id.mct_fitxa_pan_footer);
            pifoo.setText(fontText);


        } catch (Exception e) {
            // Si capta alguna excepció, no carrega la fitxa
            Log.i("Error Afectacio", "Error fent la fitxa de un panell.");
            // Discarding the partly filled view makes failure all-or-nothing for everything
            // outside the pictogram blocks.
            view = null;
        }

        return view;
    }

    /**
     * Kilometre -1 marks an unknown position and yields an empty label, so the card shows just "Km
     * ". Otherwise Java's double formatting applies, e.g. 12.0 becomes "12.0".
     */
    public String getKmLabel() {
        if (kilometer == -1) {
            return "";
        } else {
            return (kilometer + "");
        }
    }

    /**
     * Direction 0 maps to the creixent string and any other value to decreixent. Resources come
     * from the SCTApplication singleton, not a Context, so that instance must exist.
     */
    public String getDirectionLabel() {
        Resources resources = null;
        int resid = -1;
        // Obtenim la paraula sentit creixent o decreixent
        if (this.direction == 0) {
            resources = SCTApplication.getInstance().getResources();
            resid = R.string.creixent;
        } else {
            resources = SCTApplication.getInstance().getResources();
            resid = R.string.decreixent;
        }
        return (resources.getString(resid));
    }
}
