/*
 * Hosts PaymentDataFragment for a fine and shares one RespostaLoginConsultaDTO with it. onCreate
 * installs a fragment factory so that a restored fragment gets the same DTO, adds the fragment
 * only on a fresh start, and then fills the DTO from the intent extras. setIniciatPagament3ds
 * records a flag, and on back that flag is written into the extras passed to openNextScreen.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import payment.ui.PaymentDataFragment;
import app.util.Logger;

public class TramitsActivityPagament extends BaseTramitsActivity {

    /* package-private */ static final String EXTRA_INICIAT_PAGAMENT_3DS =
            "cat.gencat.mobi.transit.tramits.ui.TramitsActivityPagament.EXTRA_INICIAT_PAGAMENT_3DS";
    /**
     * Final and shared with the fragment; the fragment is handed this instance before loadBundle
     * fills it.
     */
    private final RespostaLoginConsultaDTO response = new RespostaLoginConsultaDTO();
    private final String TAG = TramitsActivityPagament.class.getSimpleName();
    private Bundle extras;
    private boolean iniciatPagament3ds = false;

    /**
     * If reading the extras throws, the error is logged and the activity finishes.
     */
    private void loadBundle() {
        try {
            extras = getIntent().getExtras();
            response.setBundle(extras);
        } catch (Exception exception) {
            Logger.errorWithTag(TAG, "error al recuperar dades");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is stored under EXTRA_INICIAT_PAGAMENT_3DS before the screen closes, so
        // openNextScreen receives it.
        extras.putBoolean(EXTRA_INICIAT_PAGAMENT_3DS, iniciatPagament3ds);
        super.onBackPressed();
        openNextScreen(extras);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // After recreation the fragment manager restores the payment fragment itself; it is built
        // here with the same response, which loadBundle fills below.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                if (className.equals(PaymentDataFragment.class.getName())) {
                    return new PaymentDataFragment(response);
                }
                return super.instantiate(classLoader, className);
            }
        });
        // The factory must be set before super.onCreate, because that is where the fragment
        // manager restores saved fragments.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tramits_activity_pagament_with_fragments);

        // Only on a fresh start: after recreation the restored fragment is already in the
        // container, and adding another would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PaymentDataFragment(response))
                    .commit();
        }

        initViews();

        loadBundle();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * onBackPressed reads this flag; it stays false until this is called.
     */
    public void setIniciatPagament3ds(final boolean iniciat) {
        iniciatPagament3ds = iniciat;
    }
}
