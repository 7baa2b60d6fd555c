/*
 * Shows the outcome of a procedure taken from the intent extras. Both the button and back move on
 * through openNextScreen with those same extras. showResult picks the texts: a payment validation
 * with confirmation adds the email note and still shows the received description. Without
 * confirmation it shows a fixed payment message instead. The options menu is reported as created,
 * and every item selection is reported as handled with nothing else done.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;
import app.util.Logger;

public class TramitsActivityPantallaValidacions extends BaseTramitsActivity implements View.OnClickListener {

    TextView tvDescResult;
    TextView tvInfoCorreu;
    Button btnValidacio;
    private Bundle extras;

    /**
     * extras is set by showResult during onCreate, so both exits forward what the screen received.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openNextScreen(extras);
    }

    @Override
    public void onClick(View v) {
        openNextScreen(extras);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tramits_activity_pantalla_validacions);

        initViews();

        showResult();
    }

    /**
     * Returning true without inflating anything shows an empty menu. onOptionsItemSelected
     * likewise consumes every item, including home.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    protected void initViews() {
        btnValidacio = findViewById(R.id.tramits_validacions_btn);
        tvDescResult = findViewById(R.id.tramits_validacions_tv_desc_result);
        tvInfoCorreu = findViewById(R.id.tramits_validacions_tv_info_correu);

        btnValidacio.setOnClickListener(this);
    }

    /**
     * If the validation extra holds any non-null string and confirmation is true, the email note
     * is set and descResult is shown. If it is present and confirmation is false or missing
     * (getBoolean defaults to false), fixed texts are set and the method returns early. If it is
     * absent, only descResult is shown.
     */
    public void showResult() {
        extras = getIntent().getExtras();
        Logger.info(extras.toString());
        String descResult = extras.getString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT");
        String validacioPagament = extras.getString("cat.gencat.mobi.transit.tramits.ui.TramitsActivityPantallaValidacions.EXTRA_VALIDACIO_PAGAMENT");
        boolean rebutConfirmacio = extras.getBoolean("cat.gencat.mobi.transit.tramits.ui.TramitsActivityPantallaValidacions.EXTRA_REBUT_CONFIRMACIO_BO");

        if (validacioPagament != null && rebutConfirmacio) {
            tvInfoCorreu.setText(R.string.tramits_txt_info_enviar_correu_pagament);
        } else if (validacioPagament != null && !rebutConfirmacio) {
            tvDescResult.setText(R.string.tramits_txt_fet_pagament_sense_confirmacio);
            tvInfoCorreu.setText(R.string.tramits_txt_info_enviar_correu_pagament);
            return;
        }

        tvDescResult.setText(descResult);

    }
}
