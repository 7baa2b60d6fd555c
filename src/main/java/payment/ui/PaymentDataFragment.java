/*
 * Shows the expedient number, amount and due date of a payment taken from the login query result,
 * collects an email, and hands over to the web payment step. onCreateView inflates the layout and
 * binds the views. onViewCreated then fills the fields, attaches listeners and sets the continue
 * button, so binding must happen first. Every edit of the email re-evaluates the button from the
 * input's error flag. Continue writes the email into the shared userData and replaces the
 * container with PaymentWebFragment, which receives the same object.
 */
package payment.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.ui.InfoDialogFragment;
import cat.gencat.mobi.transit.tramits.ui.TramitsLayoutEditText;
import cat.gencat.mobi.transit.tramits.ui.TramitsTextView;

import app.util.Logger;

import text.TextBuilder;

/**
 * The fragment is its own click and text listener, so onClick tells the two buttons apart by view
 * id.
 */
public class PaymentDataFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private final String tag = PaymentDataFragment.class.getSimpleName();
    private TramitsTextView expedientView;
    private TramitsTextView amountView;
    private TramitsTextView dateView;
    private TramitsLayoutEditText emailInput;
    private Button cancelButton;
    private Button continueButton;

    /**
     * This same object is handed to PaymentWebFragment, which later reads the email that onClick
     * stores here.
     */
    private final RespostaLoginConsultaDTO userData;

    public PaymentDataFragment(RespostaLoginConsultaDTO userData) {
        this.userData = userData;
    }

    private void populateFields() {
        // Any exception while reading userData or formatting shows an error dialog instead of
        // crashing, and fields set before the failure keep their text.
        try {
            // The expedient is formatted through a string resource mask with its three parts in
            // this order.
            expedientView.setText(getString(R.string.tramits_txt_expedient_num_mask, userData.getBoConsExpST(), userData.getBoConsExpNum(), userData.getBoConsExpDC()));
            amountView.setText(new TextBuilder().append(userData.getBoConsPagImportPagar()).build());
            dateView.setText(new TextBuilder().append(userData.getBoConsPagDataMax()).build());
        } catch (Exception e) {
            InfoDialogFragment.newInstanceWithTitle(null, getString(R.string.tramits_dialeg_error_greu_ws_sms_standard)).show(getActivity().getSupportFragmentManager(), "TAG_ERROR");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this callback acts, once per edit, after the text has changed.
        updateContinueButton();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateFields();
        setListeners();
        // Sets the button state before any typing, so an input that starts with an error leaves
        // continue disabled.
        updateContinueButton();
    }

    private void updateContinueButton() {
        continueButton.setEnabled(isEmailValid());
    }

    /**
     * Validity comes entirely from the input widget's own error flag; no check is made here.
     */
    private boolean isEmailValid() {
        return !emailInput.getHayError();
    }

    private void bindViews(View container) {
        expedientView = container.findViewById(R.id.tramits_pagament_tv_expedient);
        amountView = container.findViewById(R.id.tramits_pagament_tv_import);
        dateView = container.findViewById(R.id.tramits_pagament_tv_data);
        emailInput = container.findViewById(R.id.tramits_pag_et_mail_3DS);
        cancelButton = container.findViewById(R.id.tramits_pagament_btn_sortir);
        continueButton = container.findViewById(R.id.tramits_pagament_btn_continuar_3DS);
    }

    private void setListeners() {
        emailInput.setContext(getActivity());
        emailInput.editText.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment has no activity are ignored.
        if (getActivity() == null)
            return;
        switch (v.getId()) {
            case R.id.tramits_pagament_btn_sortir:
                getActivity().onBackPressed();
                break;
            case R.id.tramits_pagament_btn_continuar_3DS:
                Fragment webFragment = new PaymentWebFragment(userData);
                // The web fragment receives the hosting activity's intent extras as its arguments.
                webFragment.setArguments(getActivity().getIntent().getExtras());
                // The email is stored before commit, and since commit is asynchronous, the web
                // fragment's onCreateView runs later and sees it.
                userData.setBoUsuMail(emailInput.getText());
                Logger.debugWithTag(tag, "Navegant");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment, "Pagament3DS").commit();
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds it. Binding here makes
        // the fields non-null by the time onViewCreated runs.
        View root = inflater.inflate(R.layout.tramits_fragment_dades_rebut, container, false);
        bindViews(root);

        return root;
    }
}
