/*
 * Goods-transport restriction entry, shown as a card with description, road, start and end pk,
 * direction and a note. Setters normalise input before the card reads it. setRoad swaps missing
 * roads for a localized no-road label, and createView compares against that label to hide the
 * kilometre row. setSentit turns a numeric code into direction text, and the pk setters store both
 * the number and its formatted text. compareByPk supplies start-pk ordering to InfoItem.compareTo.
 */
package app.alerts.panel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.transit.AppUtils;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SCTApplication;

/**
 * Goods-transport entry. pkStart and pkEnd are primitives kept alongside preformatted text, and
 * the constructor sets zoomLevel to 6.
 */
public class Goods extends InfoItem {
    public String category;
    public String description;
    public String direction;
    public String note;
    public double pkEnd;
    public String pkEndText;
    public double pkStart;
    public String pkStartText;
    /**
     * The raw code passed to setSentit, kept alongside the derived direction text.
     */
    public int sentitCode;

    public Goods() {
        this.zoomLevel = 6;
        this.isRoadHeader = false;
    }

    /**
     * Amounts to ascending pkStart: 1 when this start is greater, -1 when smaller, and 0 when
     * equal or when the other item is not Goods. For example, 4.0 against 7.5 gives -1.
     */
    @Override
    public int compareByPk(InfoItem o) {
        if ((o instanceof Goods) && this.pkStart > ((Goods) o).pkStart) {
            return 1;
        }
        if (!(o instanceof Goods) || this.pkStart >= ((Goods) o).pkStart) {
            return 0;
        }
        return -1;
    }

    @Override
    public View createView(Context context) {
        // Any exception while filling the card results in null.
        try {
            View fitxaView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mct_fitxa_info_mercaderia, null);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_descripcio)).setText(this.description);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_carretera)).setText(this.road);
            // If the road equals the localized no-road label that setRoad assigns, the kilometre
            // row is hidden.
            if (context.getResources().getString(R.string.mct_no_carretera).equalsIgnoreCase(this.road)) {
                fitxaView.findViewById(R.id.mct_fitxa_mer_km).setVisibility(View.GONE);
            } else {
                ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_pk_ini)).setText(new StringBuilder("Km ").append(this.pkStartText).toString());
                ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_pk_fi)).setText(new StringBuilder("Km ").append(this.pkEndText).toString());
            }
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_sentit)).setText(this.direction);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_mer_capcals)).setText(this.note);
            return fitxaView;
        } catch (Exception e) {
            Log.i("Error Afectacio", "Error fent la fitxa de una mercaderia");
            return null;
        }
    }

    @Override
    public void setRoad(String road) {
        // Null, empty and "X" in any case all count as no road. The label comes through the
        // application instance, so no Context is needed.
        if (road == null || "".equalsIgnoreCase(road) || "X".equalsIgnoreCase(road)) {
            road = SCTApplication.getInstance().getResources().getString(R.string.mct_no_carretera);
        }
        this.road = road;
    }

    public void setSentit(int sentit) {
        this.sentitCode = sentit;
        // Codes 0, 1 and 2 get fixed labels. Any other value, including negatives, gets the
        // generic fallback label.
        switch (sentit) {
            case 0:
                this.direction = "Sentit creixent";
                return;
            case 1:
                this.direction = "Sentit decreixent";
                return;
            case 2:
                this.direction = "Ambdós sentits";
                return;
            default:
                this.direction = "Altre sentit";
                return;
        }
    }

    /**
     * A null argument throws on unboxing. The text form comes from AppUtils.formatDecimal, while
     * compareByPk uses the raw double.
     */
    public void setPkEnd(Double pkEnd) {
        this.pkEnd = pkEnd.doubleValue();
        this.pkEndText = AppUtils.formatDecimal(pkEnd);
    }

    public void setPkStart(Double pkStart) {
        this.pkStart = pkStart.doubleValue();
        this.pkStartText = AppUtils.formatDecimal(pkStart);
    }
}
