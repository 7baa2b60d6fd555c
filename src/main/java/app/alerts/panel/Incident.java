/*
 * Traffic incident entry. It builds a card whose title comes from type, subtype and level,
 * followed by cause, road, start and end pk, direction, and a footer naming the provider and the
 * schedule's time and date. compareByPk orders by start pk. getCause and getDirection turn the
 * literal text "null" into an empty string. If building the card fails, it falls back to
 * InfoItem.createView, which returns null.
 */
package app.alerts.panel;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.transit.AppUtils;

import cat.gencat.mobi.transit.R;

import java.text.DecimalFormat;

public class Incident extends InfoItem {
    public String cause;
    public String schedule;
    public String direction;
    /**
     * Boxed values, so null in pkStart makes compareByPk and formatPkStart throw.
     */
    public Double pkEnd;
    public Double pkStart;
    public int providerCode;
    public int level;

    @Override
    public int compareByPk(InfoItem o) {
        // Ascending by pkStart; a non-Incident or an equal start gives 0.
        if ((o instanceof Incident) && this.pkStart.doubleValue() > ((Incident) o).pkStart.doubleValue()) {
            return 1;
        }
        if ((o instanceof Incident) && this.pkStart.doubleValue() < ((Incident) o).pkStart.doubleValue()) {
            return -1;
        }
        return 0;
    }

    @Override
    public View createView(Context context) {
        try {
            Resources res = context.getResources();
            View fitxaView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mct_fitxa_info_afectacio, null);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_descripcio)).setText(AppUtils.getAffectationTitle(this.type, this.subtype, this.level));
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_causa)).setText(getCause());
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_carretera)).setText(this.road);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_pk_ini)).setText(new StringBuilder("Km ").append(this.pkStart).toString());
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_pk_fi)).setText(new StringBuilder("Km ").append(this.pkEnd).toString());
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_sentit)).setText(getDirection());
            // The footer places element 1 followed by "h", then element 0. The array therefore
            // needs at least two entries, or the catch takes over.
            String[] horari = AppUtils.splitDateTime(this.schedule);
            ((TextView) fitxaView.findViewById(R.id.mct_fitxa_afec_footer)).setText(new StringBuilder(String.valueOf(res.getString(R.string.mct_proveidor))).append(" ").append(res.getString(res.getIdentifier("mct_fonts_" + this.providerCode, "string", context.getPackageName()))).append(" ").append(res.getString(R.string.mct_ales)).append(" ").append(horari[1]).append("h ").append(res.getString(R.string.mct_del)).append(" ").append(horari[0]).toString());
            return fitxaView;
        } catch (Exception e) {
            Log.i("Error Afectacio", "Error fent la fitxa de una afectacio.");
            // The base createView returns null, so a failed card still ends as null for the
            // caller.
            return super.createView(context);
        }
    }

    public String getDirection() {
        // Only the literal text "null" is blanked; a real null reference throws here.
        if (this.direction.equals("null")) {
            return "";
        }
        return this.direction;
    }

    public String getCause() {
        if (this.cause.equals("null")) {
            return "";
        }
        return this.cause;
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 12.3456 gives "12.35" and 3.0
     * gives "3". The decimal separator follows the default locale.
     */
    public String formatPkStart() {
        return new DecimalFormat("#.##").format(this.pkStart);
    }

    public String formatPkEnd() {
        return new DecimalFormat("#.##").format(this.pkEnd);
    }

    public String getDescription() {
        return AppUtils.getAffectationTitle(this.type, this.subtype, this.level);
    }
}
