package cat.gencat.mobi.transit.tramits.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cat.gencat.mobi.transit.R;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class J14ScratchTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    static Intent login(String qr) throws Exception {
        TramitsActivityInfoQR activity = Robolectric.buildActivity(TramitsActivityInfoQR.class).setup().get();
        activity.findViewById(R.id.tramits_activity_infoqr_btn_continuar).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent scanIntent = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(scanIntent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> { Intent i = shadow.getNextStartedActivity(); if (i != null && i.getComponent().getClassName().endsWith("Multes")) next[0] = i; return next[0] != null; }));
        return next[0];
    }

    static Intent open(Intent multesIntent, int button) {
        TramitsActivityMultes multes = Robolectric.buildActivity(TramitsActivityMultes.class, multesIntent).setup().get();
        multes.findViewById(button).performClick();
        return shadowOf(multes).getNextStartedActivity();
    }

    static TramitsLayoutEditText et(Activity a, int id) { return (TramitsLayoutEditText) a.findViewById(id); }
    static void dump(Activity a) {
        StringBuilder b = new StringBuilder("DUMP ");
        for (java.lang.reflect.Field f : TramitsActivityIdentificacioConductors.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                Object v = f.get(a);
                if (v instanceof TramitsLayoutEditText) b.append(f.getName()).append(((View) v).isShown() ? "" : "(h)").append('=').append(((TramitsLayoutEditText) v).getHayError() ? "E" : "ok").append("[").append(((TramitsLayoutEditText) v).getText()).append("] ");
                if (v instanceof TramitsLayoutSpinners) b.append(f.getName()).append(((View) v).isShown() ? "" : "(h)").append('=').append(((TramitsLayoutSpinners) v).getHayError() ? "E" : "ok").append("[").append(((TramitsLayoutSpinners) v).spinner.getSelectedItem()).append("] ");
                if (v instanceof TramitsLayoutAutoCompleteTextView) b.append(f.getName()).append(((View) v).isShown() ? "" : "(h)").append('=').append(((TramitsLayoutAutoCompleteTextView) v).getHayError() ? "E" : "ok").append("[").append(((TramitsLayoutAutoCompleteTextView) v).getText()).append("] ");
            } catch (Exception e) { b.append(e); }
        }
        System.out.println(b);
    }

    @Test
    public void explore() throws Exception {
        Intent m = login("https://sct.example/qr?serveiterrit=SCT&numexpedient=2025000123&nif=12345678Z&paraulapas=K7P4Q2");
        //System.out.println("MKEYS " + new java.util.ArrayList<>(m.getExtras().keySet()) + m + " " + m.getExtras().getString("cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_ADR_NOM") + " nom " + m.getExtras().getString("cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO.EXTRA_BO_CONS_INF_NOM"));
        //for (String k : m.getExtras().keySet()) if (k.contains("ADR") || k.contains("INF_NOM")) System.out.println("M " + k + "=" + m.getExtras().get(k));
        Intent ide = open(m, R.id.tramits_multes_btn_identif_conductors);
        System.out.println("IDE intent " + ide);
        TramitsActivityIdentificacioConductors a = Robolectric.buildActivity(TramitsActivityIdentificacioConductors.class, ide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View send = a.findViewById(R.id.tramits_identificacio_btn_enviar);
        System.out.println("send enabled " + send.isEnabled());
        dump(a);
        cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO d = new cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO(); d.setBundle(ide.getExtras());
        System.out.println("DTO adr " + d.getBoConsInfAdrNom() + " " + d.getBoConsInfAdrPais() + " " + d.getBoConsInfAdrMun());
        ((CheckBox) a.findViewById(R.id.tramits_identificacio_cb_adress)).performClick();
        System.out.println("checked " + ((CheckBox) a.findViewById(R.id.tramits_identificacio_cb_adress)).isChecked());
        dump(a);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after adress send enabled " + send.isEnabled());
        dump(a);
        ((TramitsLayoutSpinners) a.findViewById(R.id.tramits_identificacio_spinner_tipusDoc)).setSelection("NIF");
        shadowOf(Looper.getMainLooper()).idle();
        et(a, R.id.tramits_identificacio_et_nom).setText("Joan");
        et(a, R.id.tramits_identificacio_et_primerCognom).setText("Garcia");
        et(a, R.id.tramits_identificacio_et_numeroDoc).setText("12345678z");
        et(a, R.id.tramits_identificacio_et_correuElectronic).setText("joan@example.cat");
        shadowOf(Looper.getMainLooper()).idle();
        dump(a);
        System.out.println("send enabled " + send.isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "permis.jpg");
        java.nio.file.Files.write(f.toPath(), new byte[]{1,2,3,4});
        a.findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        System.out.println("PICK " + pick.intent + " " + pick.requestCode);
        sa.getNextStartedActivity(); org.robolectric.shadows.ShadowAlertDialog.reset();
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ARX " + java.util.Arrays.toString(a.attachmentsLayout.getStringArxiusNom()) + java.util.Arrays.toString(a.attachmentsLayout.getIsMCurrentArxius()));
        et(a, R.id.tramits_identificacio_et_telefon).setText("555123456");
        send.performClick();
        idleUntil(() -> a.validacionsLayout.getVisibility() == View.VISIBLE || sa.peekNextStartedActivity() != null);
        System.out.println("VAL " + a.nErrorsText.getText() + " / " + a.llistaValidacionsText.getText() + " next " + sa.peekNextStartedActivity());
        dump(a);
        System.out.println("send enabled " + send.isEnabled());
        et(a, R.id.tramits_identificacio_et_telefon).setText("655123456");
        send.performClick();
        idleUntil(() -> sa.peekNextStartedActivity() != null);
        Intent res = sa.getNextStartedActivity();
        System.out.println("RES " + res + " " + res.getStringExtra("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT"));
        TramitsActivityPantallaValidacions pv = Robolectric.buildActivity(TramitsActivityPantallaValidacions.class, res).setup().get();
    }

    static void sel(Activity a, int id, String item) { ((TramitsLayoutSpinners) a.findViewById(id)).setSelection(item); shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void company() throws Exception {
        Intent m = login("https://sct.example/qr?serveiterrit=SCT&numexpedient=2025000456&nif=B12345674&paraulapas=M3X9R5");
        Intent ide = open(m, R.id.tramits_multes_btn_identif_conductors);
        TramitsActivityIdentificacioConductors a = Robolectric.buildActivity(TramitsActivityIdentificacioConductors.class, ide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View send = a.findViewById(R.id.tramits_identificacio_btn_enviar);
        ShadowActivity sa = shadowOf(a);
        // error icon tap
        et(a, R.id.tramits_identificacio_et_correuElectronic).setText("xx");
        et(a, R.id.tramits_identificacio_et_correuElectronic).icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment df = (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("INFO_VALIDACIO_DIALEG");
        System.out.println("ICON dialog " + df + " " + (df == null ? "" : df.getDialog()));
        if (df != null) { android.app.Dialog d = df.getDialog(); System.out.println("DLG " + (d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getTitle() + " / " + shadowOf((android.app.AlertDialog) d).getMessage() : d)); df.dismiss(); }
        ((CheckBox) a.findViewById(R.id.tramits_identificacio_cb_rao_social)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dump(a);
        et(a, R.id.tramits_identificacio_et_rao_social_nom).setText("Transports del Vallès SL");
        et(a, R.id.tramits_identificacio_et_rao_social_cif).setText("B12345674");
        et(a, R.id.tramits_identificacio_et_correuElectronic).setText("flota@example.cat");
        sel(a, R.id.tramits_identificacio_spinner_pais, "França");
        dump(a);
        sel(a, R.id.tramits_identificacio_spinner_tipusVia, "Carrer");
        et(a, R.id.tramits_identificacio_et_nomVia).setText("Rue de Rivoli");
        et(a, R.id.tramits_identificacio_et_numeroCarrer).setText("5");
        et(a, R.id.tramits_identificacio_et_provincia).setText("Paris");
        et(a, R.id.tramits_identificacio_et_municipi).setText("Paris");
        et(a, R.id.tramits_identificacio_et_codiPostal_no_espanya).setText("75001");
        shadowOf(Looper.getMainLooper()).idle();
        dump(a);
        System.out.println("send enabled " + send.isEnabled());
        send.performClick();
        idleUntil(() -> a.validacionsLayout.getVisibility() == View.VISIBLE || sa.peekNextStartedActivity() != null);
        System.out.println("VAL " + a.nErrorsText.getText() + " / " + a.llistaValidacionsText.getText() + " next " + sa.peekNextStartedActivity());
        Intent res = sa.getNextStartedActivity();
        if (res != null) System.out.println("RES " + res.getStringExtra("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT"));
    }

    @Test
    public void passportAndAttachments() throws Exception {
        Intent m = login("https://sct.example/qr?serveiterrit=SCT&numexpedient=2025000123&nif=12345678Z&paraulapas=K7P4Q2");
        Intent ide = open(m, R.id.tramits_multes_btn_identif_conductors);
        TramitsActivityIdentificacioConductors a = Robolectric.buildActivity(TramitsActivityIdentificacioConductors.class, ide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        sel(a, R.id.tramits_identificacio_spinner_tipusDoc, "Passaport");
        dump(a);
        sel(a, R.id.tramits_identificacio_spinner_passaport_pais, "Itàlia");
        et(a, R.id.tramits_identificacio_et_numeroDoc).setText("YA1234567");
        sel(a, R.id.tramits_identificacio_spinner_provincia, "Girona");
        ((TramitsLayoutAutoCompleteTextView) a.findViewById(R.id.tramits_identificacio_autocomplete_municipi)).editText.setText("olo");
        dump(a);
        ((TramitsLayoutAutoCompleteTextView) a.findViewById(R.id.tramits_identificacio_autocomplete_municipi)).editText.setText("olot");
        dump(a);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity sa = shadowOf(a);
        String[] names = {"a.png", "b.pdf", "c.jpg", "d.jpg", "e.jpg", "f.jpg", "g.jpg"};
        for (String n : names) {
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            java.nio.file.Files.write(f.toPath(), new byte[n.equals("b.pdf") ? 6 * 1024 * 1024 : 10]);
            a.findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment).performClick();
            ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
            sa.getNextStartedActivity();
            if (pick == null) { System.out.println("NO PICK for " + n); continue; }
            sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.DialogFragment df = (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DIALEG_NO_ARXIU_VALIDAT");
            System.out.println("ATT " + n + " req " + pick.requestCode + " " + java.util.Arrays.toString(a.attachmentsLayout.getStringArxiusNom()) + " dlg " + (df == null ? null : shadowOf((android.app.AlertDialog) df.getDialog()).getMessage()));
            if (df != null) { df.dismiss(); shadowOf(Looper.getMainLooper()).idle(); }
        }
        System.out.println("icons enabled " + a.findViewById(R.id.tramits_layout_doc_arxius_ic_new_attachment).isEnabled());
    }
}
