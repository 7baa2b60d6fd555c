package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO;
import cat.gencat.mobi.transit.tramits.ui.InfoDialogFragment;

/**
 * Utilitats dels tràmits: l'enllaç del QR, la xarxa i els diàlegs amb la resposta del servidor.
 */
public class AppUtils {

    /** Els paràmetres de l'enllaç del QR que llegeix TramitsActivityInfoQR.parseQrUrl. */
    private static final String[] QR_PARAMS = {"serveiterrit", "nif", "paraulapas", "numexpedient"};

    /**
     * Pantalla que marca en els seus camps els errors de validació del servidor.
     */
    public interface FieldErrorMarker {
        void markFieldError(String field, String descError);
    }

    /**
     * Accepta un enllaç http o https amb consulta on cada parell porta '=' i hi són, amb valor,
     * serveiterrit, nif, paraulapas i numexpedient. Per exemple
     * "https://host/qr?serveiterrit=08&nif=12345678Z&paraulapas=abc&numexpedient=123".
     */
    public static boolean isValidUrl(Context context, String url) {
        if (url == null || !URLUtil.isNetworkUrl(url)) return false;
        String[] parts = url.split("\\?");
        if (parts.length < 2) return false;
        Set<String> keys = new HashSet<>();
        for (String pair : parts[1].split("&")) {
            int index = pair.indexOf("=");
            if (index <= 0) return false;
            if (index + 1 < pair.length()) keys.add(pair.substring(0, index));
        }
        return keys.containsAll(Arrays.asList(QR_PARAMS));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showDialog(String missatge, FragmentActivity activity) {
        InfoDialogFragment.newInstanceWithMessage(missatge).show(activity.getSupportFragmentManager(), "DIALEG_INFO");
    }

    /**
     * Mostra la descripció del resultat que envia el servidor, o el missatge d'error general si no
     * n'envia cap.
     */
    public static void showBoResultError(AbsRespostaGlobalDTO resposta, FragmentActivity activity) {
        String desc = resposta.getBoDescResult();
        showDialog(desc == null || desc.trim().isEmpty() ? activity.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard) : desc, activity);
    }

    /**
     * Cada validació del servidor és "campVALERR:descripció". La descripció s'afegeix a la llista,
     * el camp es marca a la pantalla i la capa de validacions es fa visible amb el nombre d'errors.
     * Una validació sense ':' només es llista.
     */
    public static void showValidationErrors(AbsRespostaGlobalDTO resposta, FieldErrorMarker pantalla, LinearLayout layoutValidacions,
                                            TextView tvLlistaValidacions, TextView tvNErrors) {
        String[] validacions = resposta.getBoValidacions() == null ? new String[0] : resposta.getBoValidacions();
        StringBuilder llista = new StringBuilder();
        for (String validacio : validacions) {
            int index = validacio.indexOf(':');
            String desc = index < 0 ? validacio : validacio.substring(index + 1).trim();
            llista.append("- ").append(desc).append('\n');
            if (index > 0) pantalla.markFieldError(validacio.substring(0, index).trim(), desc);
        }
        tvNErrors.setText(validacions.length == 1 ? "1 error" : validacions.length + " errors");
        tvLlistaValidacions.setText(llista.toString().trim());
        layoutValidacions.setVisibility(View.VISIBLE);
    }
}
