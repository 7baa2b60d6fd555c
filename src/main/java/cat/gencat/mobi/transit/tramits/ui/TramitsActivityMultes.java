/*
 * Shows a traffic fine file built from the starting intent's extras. onCreate binds the views,
 * then processResponse wraps the extras in a RespostaLoginConsultaDTO and branches on its trimmed
 * result code. With "1" it enables the data button, applies the three permission codes and fills
 * the text views. With "0" it only applies the permissions, and with "-1" it shows an error and
 * closes. applyPermits enables or dims the payment, driver identification and allegation buttons,
 * and it stores the text each matching info button later shows. Each action button opens another
 * activity with the bundle held by response, so processResponse must have run before any of them
 * is tapped.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import text.TextBuilder;
import app.util.AppUtils;
import app.util.Logger;

public class TramitsActivityMultes extends BaseTramitsActivity implements View.OnClickListener {

    private static final String TAG = TramitsActivityMultes.class.getSimpleName();

    private TextView tvInfractor;
    private TextView tvExpedient;
    private TextView tvFase;
    private TextView tvPagament;
    private Button btnDades;
    private ImageButton btnIdentifFaseInfo;
    private Button btnIdentifConductors;
    private ImageButton btnIdentifConductorsInfo;
    private Button btnPresentacioExpedients;
    private ImageButton btnPresentacioExpedientsInfo;
    private Button btnPagament;
    private ImageButton btnPagamentInfo;

    /**
     * Filled by applyPermits and shown by the info buttons in onClick. They stay null until
     * processResponse gets result "1" or "0".
     */
    private String pagamentInfoText;
    private String identificacioInfoText;
    private String presentacioInfoText;

    /**
     * Set only by processResponse. getBundle reads it, so every open method needs it set first.
     */
    private RespostaLoginConsultaDTO response;

    /**
     * Each permission code is trimmed and compared with its exact OK value, so " PERM-OK-PAG "
     * passes for payment. Any other value, including a different letter case, disables the button,
     * dims it to 30% opacity and picks the refusal text. An allowed button keeps its current
     * alpha. A null code throws, because trim is called on it.
     */
    private void applyPermits(RespostaLoginConsultaDTO response) {
        int pagamentInfoResource;
        int identificacioInfoResource;
        int presentacioInfoResource;

        if (response.getBoCodiPermisPag().trim().equals("PERM-OK-PAG")) {
            btnPagament.setEnabled(true);
            pagamentInfoResource = R.string.tramits_dialeg_permis_pagament_ok;
        } else {
            btnPagament.setEnabled(false);
            btnPagament.setAlpha(0.3f);
            pagamentInfoResource = R.string.tramits_dialeg_permis_pagament_ko;
        }
        pagamentInfoText = getString(pagamentInfoResource);

        if (response.getBoCodiPermisIde().trim().equals("PERM-OK-IDE")) {
            btnIdentifConductors.setEnabled(true);
            identificacioInfoResource = R.string.tramits_dialeg_permis_identificacio_ok;
        } else {
            btnIdentifConductors.setEnabled(false);
            btnIdentifConductors.setAlpha(0.3f);
            identificacioInfoResource = R.string.tramits_dialeg_permis_identificacio_ko;
        }
        identificacioInfoText = getString(identificacioInfoResource);

        if (response.getBoCodiPermisAle().trim().equals("PERM-OK-ALE")) {
            btnPresentacioExpedients.setEnabled(true);
            presentacioInfoResource = R.string.tramits_dialeg_permis_allegacions_ok;
        } else {
            btnPresentacioExpedients.setEnabled(false);
            btnPresentacioExpedients.setAlpha(0.3f);
            presentacioInfoResource = R.string.tramits_dialeg_permis_allegacions_ko;
        }
        presentacioInfoText = getString(presentacioInfoResource);
    }

    /**
     * Returns the bundle stored in the DTO by setBundle. Each open method forwards it as the next
     * activity's extras.
     */
    private Bundle getBundle() {
        return response.getBundle();
    }

    /**
     * Only reached through the phase-info button. initViews sets that button to GONE, so normally
     * it gets no taps.
     */
    private void startIdentificacioTramitacio() {
        new InfoDialogFragment.PhaseInfoDialog(this).showPhaseInfo();
    }

    /**
     * Each call replaces any earlier response with a new DTO over the given bundle. The result
     * code is trimmed before the switch, so " 1" counts as "1". A code other than -1, 1 or 0
     * leaves the screen as initViews set it: the data button stays disabled and the info texts
     * stay null.
     */
    public void processResponse(Bundle bundle) {

        response = new RespostaLoginConsultaDTO();
        response.setBundle(bundle);

        Logger.info("Objeto recibido en ProcesaRespostaLogin:" + response.toString());
        switch (response.getBoResult().trim()) {
            case "-1":
                AppUtils.showBoResultError(response, this);
                // The screen closes right after the error, so no permission or data is applied.
                finish();
                break;
            case "1":
                btnDades.setEnabled(true);
                applyPermits(response);
                fillData();
                break;
            case "0":
                // The permissions are applied, but the data button stays disabled and the text
                // views keep their layout text.
                applyPermits(response);
                break;
            default:
                break;
        }
    }

    /**
     * Back never closes the screen directly; it asks for logout confirmation in a dialog. The
     * toolbar home button is routed here too.
     */
    @Override
    public void onBackPressed() {
        ExitConfirmDialog.newInstance(getString(R.string.tramits_dialeg_titol_atencio),
                getString(R.string.tramits_dialeg_missatge_logout)).show(getSupportFragmentManager(), "DIALEG_SORTIR");
    }

    /**
     * Action buttons open their activity and return at once. The three permission-info buttons
     * only choose a title and the text applyPermits stored, then all reach the one dialog call
     * below. Unknown ids return with nothing done.
     */
    @Override
    public void onClick(View v) {
        String infoDialogTitle;
        String infoDialogText;
        switch (v.getId()) {
            case R.id.tramits_multes_btn_dades:
                openConsultaExpedients();
                return;
            case R.id.tramits_multes_btn_identif_conductors:
                openIdentificacioConductors();
                return;
            case R.id.tramits_multes_btn_identif_conductors_info_fase_tramitacio:
                startIdentificacioTramitacio();
                return;
            case R.id.tramits_multes_btn_identif_conductors_info:
                infoDialogTitle = getString(R.string.tramits_dialeg_titol_identificacio);
                infoDialogText = identificacioInfoText;
                break;
            case R.id.tramits_multes_btn_presentacio_expedients:
                openAllegacions();
                return;
            case R.id.tramits_multes_btn_presentacio_expedients_info:
                infoDialogTitle = getString(R.string.tramits_dialeg_titol_presentacio);
                infoDialogText = presentacioInfoText;
                break;
            case R.id.tramits_multes_btn_pagament:
                openPagament();
                return;
            case R.id.tramits_multes_btn_pagament_info:
                infoDialogTitle = getString(R.string.tramits_dialeg_titol_pagament);
                infoDialogText = pagamentInfoText;
                break;
            default:
                return;
        }
        // All three info texts share this one dialog tag.
        InfoDialogFragment.newInstanceWithTitle(infoDialogTitle, infoDialogText)
                .show(getSupportFragmentManager(), "MULTES_DIALOG_INFO_DESC_PERM");
    }

    /**
     * The views must be bound before processResponse, because applyPermits and fillData write to
     * them. With no extras at all, an error dialog is shown and no response is built.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tramits_activity_multes);

        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) processResponse(extras);
        else {
            InfoDialogFragment.newInstance(null,
                    getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), true)
                    .show(getSupportFragmentManager(), "TAG_DIALEG_IMPROVABLE");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The data button starts disabled until processResponse gets result "1". Every button, the
     * data one included, sends its clicks to this activity's onClick.
     */
    @Override
    protected void initViews() {
        tvInfractor = findViewById(R.id.tramits_multes_tv_infractor);
        tvExpedient = findViewById(R.id.tramits_multes_tv_expedient);

        btnDades = findViewById(R.id.tramits_multes_btn_dades);
        btnDades.setEnabled(false);

        tvFase = findViewById(R.id.tramits_multes_tv_fase);
        tvPagament = findViewById(R.id.tramits_multes_tv_pagament);

        //BOTÓ INVISIBLE!!
        btnIdentifFaseInfo = findViewById(R.id.tramits_multes_btn_identif_conductors_info_fase_tramitacio);
        btnIdentifFaseInfo.setOnClickListener(this);
        btnIdentifFaseInfo.setVisibility(View.GONE);

        btnIdentifConductors = findViewById(R.id.tramits_multes_btn_identif_conductors);
        btnIdentifConductors.setOnClickListener(this);
        btnIdentifConductorsInfo = findViewById(R.id.tramits_multes_btn_identif_conductors_info);
        btnIdentifConductorsInfo.setOnClickListener(this);

        btnPresentacioExpedients = findViewById(R.id.tramits_multes_btn_presentacio_expedients);
        btnPresentacioExpedients.setOnClickListener(this);
        btnPresentacioExpedientsInfo = findViewById(R.id.tramits_multes_btn_presentacio_expedients_info);
        btnPresentacioExpedientsInfo.setOnClickListener(this);

        btnPagament = findViewById(R.id.tramits_multes_btn_pagament);
        btnPagament.setOnClickListener(this);
        btnPagamentInfo = findViewById(R.id.tramits_multes_btn_pagament_info);
        btnPagamentInfo.setOnClickListener(this);

        btnDades.setOnClickListener(this);
    }

    /**
     * Builds the offender line with name and document, the case number, the phase and the payment
     * status from response. Any exception is logged and stops the remaining steps. Views set
     * before the failure keep their new text, and the rest keep the layout text.
     */
    public void fillData() {
        try {
            StringBuilder sbNom = new StringBuilder();

            // Uses the company name when it is non-empty. Otherwise it joins first name and
            // surnames with two spaces; for example, "A", "B" and an empty second surname give "A
            // B  ". A failure here is only logged, and the line is still built from what was
            // appended so far.
            try {
                if (!response.getBoConsInfRaoSocial().equals("")) {
                    sbNom.append(response.getBoConsInfRaoSocial());

                } else {
                    sbNom.append(response.getBoConsInfNom());
                    sbNom.append("  ");
                    sbNom.append(response.getBoConsInfCognom1());
                    sbNom.append("  ");

                    if (!response.getBoConsInfCognom2().equals("")) {
                        sbNom.append(response.getBoConsInfCognom2());
                    }
                }

            } catch (Exception error) {
                Logger.error("TramitsActivityMultes.java: error al construir sbNom ->" + error.toString());
            }

            TextBuilder textBuilder = new TextBuilder();

            textBuilder.appendResource(R.string.tramits_txt_expedient_de)
                    .append("  ").appendText(sbNom.toString())
                    .append("  ").appendResource(R.string.tramits_txt_amb);

            // A document type is placed between double spaces. Without one, the generic document
            // label is added, with toggleBrackets called before and after it.
            if (!response.getBoConsInfTipDocIdent().equals("")) {
                textBuilder.append("  ")
                        .append(response.getBoConsInfTipDocIdent())
                        .append("  ");
            } else {
                textBuilder.toggleBrackets().appendResource(R.string.tramits_txt_document).toggleBrackets();
            }

            textBuilder.appendText(response.getBoConsInfDocIdent());

            tvInfractor.setText(textBuilder.build());

            // The case number joins three fields as ST/Num - DC; for example, 12, 345 and 6 give
            // "12/345 - 6".
            tvExpedient.setText(new TextBuilder()
                    .appendResource(R.string.tramits_txt_num_exp)
                    .append(" ").appendText("  " + response.getBoConsExpST() + "/" +
                    response.getBoConsExpNum() + " - " +
                    response.getBoConsExpDC()).build());
            tvFase.setText(new TextBuilder()
                    .appendResource(R.string.tramits_txt_fase_tramit)
                    .appendText("  " + response.getBoConsExpFase()).build());

            SpannableString pagamentText;
            // Uses the same payment permission check as applyPermits. When payment is refused, the
            // line says the status does not allow the action. Otherwise it shows the paid value
            // and the amount to pay followed by the euro symbol string.
            if (!response.getBoCodiPermisPag().trim().equals("PERM-OK-PAG")) {
                pagamentText = new TextBuilder().appendResource(R.string.tramits_txt_estat_exp)
                        .append("  ").appendEmphasizedResource(R.string.tramits_txt_no_majuscules).append(" ")
                        .appendResource(R.string.tramits_txt_permet_realitzar).build();
            } else {
                pagamentText = new TextBuilder().appendResource(R.string.tramits_txt_el_pagament)
                        .append(" ").appendText(" " + response.getBoConsExpPagat() + " ")
                        .append(" ").appendResource(R.string.tramits_txt_realitzat)
                        .append(" ").appendResource(R.string.tramits_txt_a_pagar_sancio)
                        .append(" ").appendText(response.getBoConsPagImportPagar() + getString(R.string.tramits_txt_euros_simbol))
                        .build();
            }

            tvPagament.setText(pagamentText);
        } catch (Exception exception) {
            Logger.errorWithTag(TAG, "error al recuperar dades");
        }
    }

    /**
     * Each open method starts its target activity with the response bundle as extras, so response
     * must already be set by processResponse.
     */
    public void openAllegacions() {
        Intent intent = new Intent(this, TramitsActivityAllegacions.class);
        intent.putExtras(getBundle());
        startActivity(intent);
    }

    public void openConsultaExpedients() {
        Intent intent = new Intent(this, TramitsActivityConsultaExpedients.class);
        intent.putExtras(getBundle());
        startActivity(intent);
    }

    public void openIdentificacioConductors() {
        Intent intent = new Intent(this, TramitsActivityIdentificacioConductors.class);
        intent.putExtras(getBundle());
        startActivity(intent);
    }

    public void openPagament() {
        Intent intent = new Intent(this, TramitsActivityPagament.class);
        intent.putExtras(getBundle());
        startActivity(intent);
    }
}
