/*
 * Collects the identification of a driver, either a person or a legal entity, for the case passed
 * in the launching intent, and posts it with up to five attachments to a REST service. onCreate
 * loads lookup lists from the local database, binds views, attaches watchers and spinner
 * listeners, and then reads the case data. Every text change and server field error recomputes the
 * submit button through isFormValid, which reads the hayError flag of each visible field. The
 * country spinner switches the address block between a Spain layout (province spinner,
 * municipality autocomplete, postal code) and a free-text foreign layout. fillDto turns the shown
 * labels into codes through dbHelper.getCodi before sending, and handleResponse or markFieldError
 * act on the reply.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.connector.ITramitsRemoteServices;
import cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO;
import cat.gencat.mobi.transit.tramits.domini.IdentificacioPeticioDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaValidacionsDTO;
import database.TramitsDatabaseHelper;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The activity is the one item-selected listener for all five spinners and tells them apart by
 * view id in onItemSelected. It is also the shared TextWatcher for the plain text fields.
 */
public class TramitsActivityIdentificacioConductors extends AttachmentActivity implements AdapterView.OnItemSelectedListener, TextWatcher {

    private ITramitsRemoteServices remoteServices;
    private TramitsDatabaseHelper dbHelper;
    private TextView expedientText;
    private TextView requisitsInfo;
    private TextView codiPostalLabel;
    /**
     * Holds the case data built from the intent extras. checkAdressBO reads its stored address
     * from here.
     */
    private RespostaLoginConsultaDTO expedientConsulta;
    /**
     * Session token read from the case data and copied into every request DTO. It stays null if
     * reading it fails, and in that case the activity finishes.
     */
    private String sessionToken;
    /**
     * The launch extras. handleResponse adds the result description to them before forwarding them
     * to the next screen, and onBackPressed hands them to openNextScreen.
     */
    private Bundle extrasBundle;
    private List<String> identificadorsList;
    private List<String> tipusViaList;
    private List<String> paisos;
    private List<String> provincies;
    /**
     * Municipalities of the selected province, replaced on each province change. It stays null
     * until a province has been chosen, and while it is null validateMunicipi flags nothing.
     */
    private List<String> municipis;
    private CheckBox raoSocialCheckBox;
    private CheckBox adressCheckBox;
    private TramitsLayoutSpinners tipusDocSpinner;
    private TramitsLayoutSpinners tipusViaSpinner;
    private TramitsLayoutSpinners provinciaSpinner;
    private TramitsLayoutSpinners paisSpinner;
	private TramitsLayoutSpinners passaportPaisSpinner;
    private TramitsLayoutAutoCompleteTextView municipiAutoComplete;
    private TramitsLayoutEditText nomViaText;
    private TramitsLayoutEditText nomText;
    private TramitsLayoutEditText numeroCarrerText;
    private TramitsLayoutEditText primerCognomText;
    private TramitsLayoutEditText segonCognomText;
    private TramitsLayoutEditText telefonText;
    private TramitsLayoutEditText mailText;
    private TramitsLayoutEditText codiPostalText;
    private TramitsLayoutEditText codiPostalNoEspanyaText;
    private TramitsLayoutEditText numeroDocText;
    private TramitsLayoutEditText raoSocialNomText;
    private TramitsLayoutEditText raoSocialCifText;
    private TramitsLayoutEditText provinciaText;
    private TramitsLayoutEditText municipiText;
    private View nomLabel;
    private View primerCognomLabel;
    private View segonCognomLabel;
    private View tipusDocLabel;
    private View numDocLabel;
    private Button enviarButton;
    /**
     * When true, the next province selection event reloads the municipality list. checkAdressBO
     * sets it to false so that exactly one event is skipped, and onItemSelected sets it back to
     * true after each province event.
     */
    private boolean skipProvinciaSelection;
    /**
     * Makes onTipusDocSelected reset numeroDocText only on the first placeholder selection, not on
     * later ones.
     */
    private boolean firstTipusDocSelection;
    /**
     * Panel that lists server validation errors. handleResponse fills it on result "0", and the
     * send paths hide it.
     */
    public LinearLayout validacionsLayout;
    public TextView nErrorsText;
    public TextView llistaValidacionsText;
    OkHttpClient httpClient;
    private RestAdapter restAdapter;
    private static final String TAG = TramitsActivityAllegacions.class.getSimpleName();

    public TramitsActivityIdentificacioConductors() {
        this.httpClient = new OkHttpClient();
        // The read timeout is 20 * 3000 = 60000 ms, which is 60 seconds per response read.
        long TIMEOUT = 20 * 3000;
        this.httpClient.setReadTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        this.restAdapter = new RestAdapter.Builder().setEndpoint("https://restwebservices.example/REST_WEB_SERVICES/services/RESTService").setClient(new OkClient(this.httpClient)).build();
        this.restAdapter = new RestAdapter.Builder().setEndpoint("https://restwebservices.example/REST_WEB_SERVICES/services/RESTService").setClient(new OkClient(this.httpClient)).build();
        // The service proxy is built in the constructor, so it exists before onCreate and before
        // any send.
        this.remoteServices = restAdapter.create(ITramitsRemoteServices.class);
        // Both flags start true, so the first province event loads municipalities and the first
        // placeholder document-type event also resets the number field.
        this.skipProvinciaSelection = true;
        this.firstTipusDocSelection = true;
    }

    /**
     * Must run after initViews, because it writes into expedientText.
     */
    private void loadExpedientData() {
        this.expedientConsulta = new RespostaLoginConsultaDTO();
        this.extrasBundle = getIntent().getExtras();
        // The DTO getters read from this bundle, so every later getBo* call depends on the extras
        // being set here first.
        this.expedientConsulta.setBundle(this.extrasBundle);
        // If the case number cannot be read, the failure is only logged and the header text is
        // left as it was.
        try {
            this.expedientText.setText(getString(R.string.tramits_txt_expedient_num) + " " + this.expedientConsulta.getBoConsExpST() + "/" + this.expedientConsulta.getBoConsExpNum() + " - " + this.expedientConsulta.getBoConsExpDC());
        } catch (Exception e) {
            Logger.error(TAG + ": no hi ha " + "EXTRA_BO_CONS_EXP_NUM" + " en el bundle del intent que va iniciar la actividad ->" + e.toString());
        }
        // If the token cannot be read, the activity logs the failure and finishes, because no
        // request could carry a session.
        try {
            this.sessionToken = this.expedientConsulta.getBoSessionToken();
        } catch (Exception e) {
            Logger.error(TAG + ": appSessioToken -> " + this.sessionToken);
            finish();
        }
    }

    /**
     * Clears the flag on these eight widgets so they do not hold the submit button disabled at
     * start. It needs passaportPaisSpinner, so it must run after initSpinners.
     */
    private void resetErrors() {
        this.telefonText.setHayError(false);
        this.segonCognomText.setHayError(false);
        this.raoSocialNomText.setHayError(false);
        this.raoSocialCifText.setHayError(false);
        this.codiPostalNoEspanyaText.setHayError(false);
        this.passaportPaisSpinner.setHayError(false);
        this.provinciaText.setHayError(false);
        this.municipiText.setHayError(false);
    }

    /**
     * Runs on a province change. The placeholder disables the municipality autocomplete and resets
     * the spinner. A real province is mapped to its code, its municipalities are loaded into the
     * autocomplete, and focus moves there.
     */
    private void updateMunicipis() {
        // findProvincia returns the list's own spelling of the placeholder, or the literal
        // placeholder if the list lacks it, so this comparison works either way.
        if (this.provinciaSpinner.getSelectedItem().equals(findProvincia("Selecciona una prov\u00edncia"))) {
            this.municipiAutoComplete.setEnabled(false);
            this.provinciaSpinner.reset();
            return;
        }
        this.provinciaSpinner.setError(null);
        this.municipiAutoComplete.setEnabled(true);
        String provinciaSelected = this.provinciaSpinner.getSelectedItem();
        String codiProv = this.dbHelper.getCodi("T_SCT_TRAMITS_PROVINCIES", provinciaSelected);
        this.municipis = this.dbHelper.getValues("T_SCT_TRAMITS_MUNICIPIS", null, codiProv);
        this.municipiAutoComplete.setAdapter(this.municipis);
        this.municipiAutoComplete.editText.requestFocus();
    }

    /**
     * Espanya and the placeholder both select the Spain layout, and any other country selects the
     * foreign one. Because setAdressMode clears province and municipality each time, changing
     * country discards those entries.
     */
    private void updatePaisState() {
        if (this.paisSpinner.getSelectedItem().equals(findPais("Espanya")) || this.paisSpinner.getSelectedItem().equals(findPais("Selecciona un pais"))) {
            setAdressMode(true);
            // The placeholder also disables the province spinner and resets the country spinner.
            // It returns before the country error is cleared, so a pending error stays on the
            // spinner.
            if (this.paisSpinner.getSelectedItem().equals(findPais("Selecciona un pais"))) {
                this.provinciaSpinner.setEnabled(false);
                this.paisSpinner.reset();
                return;
            }
            this.provinciaSpinner.setEnabled(true);
        } else {
            setAdressMode(false);
        }
        this.paisSpinner.setError(null);
    }

    /**
     * Returns false as soon as any relevant flag is set. Which identity fields count depends on
     * the legal-entity checkbox. Address widgets count only while shown. For example, with the
     * checkbox ticked and the CIF field flagged, it returns false at the first else-if, whatever
     * the personal fields hold.
     */
    private boolean isFormValid() {
        if (!this.raoSocialCheckBox.isChecked()) {
            if (this.tipusDocSpinner.getHayError() || this.numeroDocText.getHayError() || this.nomText.getHayError() || this.primerCognomText.getHayError()) {
                return false;
            }
        } else if (this.raoSocialCifText.getHayError() || this.raoSocialNomText.getHayError()) {
            return false;
        }
        if (this.mailText.getHayError() || this.tipusViaSpinner.getHayError() || this.paisSpinner.getHayError() || this.nomViaText.getHayError() || this.numeroCarrerText.getHayError() || this.segonCognomText.getHayError() || this.telefonText.getHayError()) {
            return false;
        }
        // The Spanish postal code counts only in Spain mode. The foreign postal code is never
        // checked here, which matches the optional label that setAdressMode puts on it.
        if (!isCodiPostalNoEspanyaShown() && this.codiPostalText.getHayError()) {
            return false;
        }
        if (isProvinciaTextShown() && this.provinciaText.getHayError()) {
            return false;
        }
        if (isMunicipiTextShown() && this.municipiText.getHayError()) {
            return false;
        }
        if (isMunicipiAutoShown() && this.municipiAutoComplete.getHayError()) {
            return false;
        }
        if (isProvinciaSpinnerShown() && this.provinciaSpinner.getHayError()) {
            return false;
        }
        // The passport country blocks the form only when the spinner is visible and flagged.
        return !isPassaportPaisShown() || !this.passaportPaisSpinner.getHayError();
    }

    /**
     * View.isShown is true only when the view and each ancestor are visible. Through these
     * helpers, a field hidden by a mode switch is skipped by validation and not picked by fillDto
     * or markFieldError.
     */
    private boolean isMunicipiAutoShown() {
        return this.municipiAutoComplete.isShown();
    }

    private boolean isAdressChecked() {
        return this.adressCheckBox.isChecked();
    }

    private boolean isRaoSocialChecked() {
        return this.raoSocialCheckBox.isChecked();
    }

    private boolean isCodiPostalNoEspanyaShown() {
        return this.codiPostalNoEspanyaText.isShown();
    }

    private boolean isMunicipiTextShown() {
        return this.municipiText.isShown();
    }

    private boolean isProvinciaTextShown() {
        return this.provinciaText.isShown();
    }

    private boolean isPassaportPaisShown() {
        return this.passaportPaisSpinner.isShown();
    }

    private boolean isProvinciaSpinnerShown() {
        return this.provinciaSpinner.isShown();
    }

    /**
     * paisSpinner is assigned before findPais runs, because findPais clears that spinner's error
     * on a match. The spinner is made non-focusable so that requestFocus calls elsewhere land on
     * text fields. Exceptions are logged and rethrown so that initSpinners shows the database
     * error dialog.
     */
    private void initPaisSpinner(String pais) {
        try {
            this.paisSpinner = findViewById(R.id.tramits_identificacio_spinner_pais);
            String selectedPais = findPais(pais);
            this.paisSpinner.setContext(this);
            this.paisSpinner.setItems(this.paisos, this);
            // The starting country comes from the paisos list spelling of the argument, or the
            // placeholder if it is absent.
            this.paisSpinner.setSelection(selectedPais);
            this.paisSpinner.spinner.setFocusable(false);
            this.paisSpinner.spinner.setFocusableInTouchMode(false);
            this.paisSpinner.spinner.setPrompt(getString(R.string.tramits_pais));
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Both this spinner and paisSpinner use the same paisos list. This one starts hidden or shown
     * according to the layout, and onTipusDocSelected and markFieldError change its visibility.
     */
    private void initPassaportPaisSpinner() {
        try {
            this.passaportPaisSpinner = findViewById(R.id.tramits_identificacio_spinner_passaport_pais);
            this.passaportPaisSpinner.setContext(this);
            this.passaportPaisSpinner.setItems(this.paisos, this);
            this.passaportPaisSpinner.spinner.setPrompt(getString(R.string.tramits_txt_prompt_pais_passaport));
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
            throw e;
        }
    }

    private void initProvinciaSpinner() {
        try {
            this.provinciaSpinner = findViewById(R.id.tramits_identificacio_spinner_provincia);
            this.provinciaSpinner.setContext(this);
            // Holds only the provinces loaded for Espanya in loadDatabaseLists.
            this.provinciaSpinner.setItems(this.provincies, this);
            this.provinciaSpinner.spinner.setPrompt(getString(R.string.tramits_provincia));
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
            throw e;
        }
    }

    private void initTipusDocSpinner() {
        try {
            this.tipusDocSpinner = findViewById(R.id.tramits_identificacio_spinner_tipusDoc);
            this.tipusDocSpinner.setContext(this);
            // Each displayed label is mapped back to its code with getCodi on
            // T_SCT_TRAMITS_IDENTIFICADORS, both in onTipusDocSelected and in fillDto.
            this.tipusDocSpinner.setItems(this.identificadorsList, this);
            this.tipusDocSpinner.spinner.setPrompt(getString(R.string.tramits_tipus_document));
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
            throw e;
        }
    }

    private void initTipusViaSpinner() {
        try {
            this.tipusViaSpinner = findViewById(R.id.tramits_identificacio_spinner_tipusVia);
            this.tipusViaSpinner.setContext(this);
            this.tipusViaSpinner.setItems(this.tipusViaList, this);
            // Starts on the placeholder literal, which findTipusVia treats as "nothing chosen".
            this.tipusViaSpinner.setSelection("Selecciona una via");
            this.tipusViaSpinner.spinner.setPrompt(getString(R.string.tramits_tipus_via));
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
            throw e;
        }
    }

    /**
     * The order matters. The passport spinner exists before document-type events call
     * hidePassaportPais. The province spinner exists before the country spinner, whose selection
     * runs setAdressMode on the province spinner. Any failure ends in one database error dialog.
     */
    private void initSpinners() {
        try {
            initPassaportPaisSpinner();
            initTipusDocSpinner();
            initTipusViaSpinner();
            initProvinciaSpinner();
            initPaisSpinner("Espanya");
        } catch (Exception e) {
            showDbError();
        }
    }

    /**
     * Does something only while the spinner is shown. When it does, it also clears the spinner's
     * error state and returns it to index 0, so a hidden spinner never keeps a stale country.
     */
    private void hidePassaportPais() {
        if (this.passaportPaisSpinner.isShown()) {
            this.passaportPaisSpinner.setVisibility(View.GONE);
            this.passaportPaisSpinner.reset();
            this.passaportPaisSpinner.setSelection(0);
        }
    }

    /**
     * Loads the four fixed lists once. Provinces are filtered by Espanya, while municipalities are
     * loaded later, per province, in updateMunicipis. On failure the lists stay unset and the
     * error dialog is shown.
     */
    private void loadDatabaseLists() {
        try {
            this.dbHelper = TramitsDatabaseHelper.getInstance(this);
            this.paisos = this.dbHelper.getValues("T_SCT_TRAMITS_PAISOS", null, null);
            this.provincies = this.dbHelper.getValues("T_SCT_TRAMITS_PROVINCIES", "Espanya", null);
            this.tipusViaList = this.dbHelper.getValues("T_SCT_TRAMITS_TIPUS_VIA", null, null);
            this.identificadorsList = this.dbHelper.getValues("T_SCT_TRAMITS_IDENTIFICADORS", null, null);
        } catch (Exception e) {
            showDbError();
        }
    }

    /**
     * Every value except the session token and attachments is read from the currently visible
     * widgets. Labels are turned into codes through dbHelper.getCodi, so a label missing from its
     * table gives whatever getCodi returns for it.
     */
    private void fillDto(Object dto) {
        IdentificacioPeticioDTO conductorDto = (IdentificacioPeticioDTO) dto;
        conductorDto.setAppSessionToken(this.sessionToken);
        // A legal entity is sent with document type code "02" and no personal name fields set. A
        // person is sent with an empty company name and the code of the chosen document type.
        if (isRaoSocialChecked()) {
            conductorDto.setIdeConRaoSocial(this.raoSocialNomText.getText());
            conductorDto.setIdeConCodiTipDocIdent("02");
        } else {
            conductorDto.setIdeConRaoSocial("");
            conductorDto.setIdeConNom(this.nomText.getText());
            conductorDto.setIdeConCognom1(this.primerCognomText.getText());
            conductorDto.setIdeConCognom2(this.segonCognomText.getText());
            conductorDto.setIdeConCodiTipDocIdent(this.dbHelper.getCodi("T_SCT_TRAMITS_IDENTIFICADORS", this.tipusDocSpinner.getSelectedItem()));
        }
        String stringDocIden = isRaoSocialChecked() ? this.raoSocialCifText.getText() : this.numeroDocText.getText();
        // The document is upper-cased before sending, so "12345678z" becomes "12345678Z".
        conductorDto.setIdeConDocIdent(stringDocIden.toUpperCase());
        // Uses the passport country when that spinner is visible, and otherwise the code for
        // Espanya.
        conductorDto.setIdeConDocIdentCodiPais(isPassaportPaisShown() ? this.dbHelper.getCodi("T_SCT_TRAMITS_PAISOS", this.passaportPaisSpinner.getSelectedItem()) : this.dbHelper.getCodi("T_SCT_TRAMITS_PAISOS", "Espanya"));
        conductorDto.setIdeConAdrCodiTipVia(this.dbHelper.getCodi("T_SCT_TRAMITS_TIPUS_VIA", this.tipusViaSpinner.getSelectedItem()));
        conductorDto.setIdeConAdrNom(this.nomViaText.getText());
        conductorDto.setIdeConAdrNum(this.numeroCarrerText.getText());
        TramitsLayoutEditText activeCP = isCodiPostalNoEspanyaShown() ? this.codiPostalNoEspanyaText : this.codiPostalText;
        conductorDto.setIdeConAdrCP(activeCP.getText());
        conductorDto.setIdeConAdrCodiPais(this.dbHelper.getCodi("T_SCT_TRAMITS_PAISOS", this.paisSpinner.getSelectedItem()));
        // In foreign mode the typed province and municipality text is sent as is in the code
        // fields. In Spain mode the selected names are looked up as codes.
        conductorDto.setIdeConAdrCodiProv(isProvinciaTextShown() ? this.provinciaText.getText() : this.dbHelper.getCodi("T_SCT_TRAMITS_PROVINCIES", this.provinciaSpinner.getSelectedItem()));
        conductorDto.setIdeConAdrCodiMun(isMunicipiTextShown() ? this.municipiText.getText() : this.dbHelper.getCodi("T_SCT_TRAMITS_MUNICIPIS", this.municipiAutoComplete.getText()));
        conductorDto.setUsuMail(this.mailText.getText());
        conductorDto.setUsuMobil(this.telefonText.getText());
        // The three attachment arrays are read at indexes 0 to 4, so each must hold at least five
        // entries, one per slot.
        String[] isActive = this.attachmentsLayout.getIsMCurrentArxius();
        String[] nombres = this.attachmentsLayout.getStringArxiusNom();
        String[] extensiones = this.attachmentsLayout.getStringArxiusExt();
        conductorDto.setIdeDoc1Ext(extensiones[0]);
        conductorDto.setIdeDoc1Nom(nombres[0]);
        conductorDto.setIdeDoc1(isActive[0]);
        conductorDto.setIdeDoc2Ext(extensiones[1]);
        conductorDto.setIdeDoc2Nom(nombres[1]);
        conductorDto.setIdeDoc2(isActive[1]);
        conductorDto.setIdeDoc3Ext(extensiones[2]);
        conductorDto.setIdeDoc3Nom(nombres[2]);
        conductorDto.setIdeDoc3(isActive[2]);
        conductorDto.setIdeDoc4Ext(extensiones[3]);
        conductorDto.setIdeDoc4Nom(nombres[3]);
        conductorDto.setIdeDoc4(isActive[3]);
        conductorDto.setIdeDoc5Ext(extensiones[4]);
        conductorDto.setIdeDoc5Nom(nombres[4]);
        conductorDto.setIdeDoc5(isActive[4]);
    }

    /**
     * Clears the province text, municipality text and autocomplete, and puts the province spinner
     * on its placeholder in both modes. The visible widgets and the postal code label then follow
     * the mode. Foreign mode shows the optional label and focuses the province text.
     */
    private void setAdressMode(boolean isEspanyaMode) {
        this.provinciaText.clear();
        this.municipiText.clear();
        this.municipiAutoComplete.reset();
        this.provinciaSpinner.setSelection(findProvincia("Selecciona una prov\u00edncia"));
        if (isEspanyaMode) {
            this.provinciaSpinner.setVisibility(View.VISIBLE);
            this.municipiAutoComplete.setVisibility(View.VISIBLE);
            this.codiPostalText.setVisibility(View.VISIBLE);
            this.provinciaText.setVisibility(View.GONE);
            this.municipiText.setVisibility(View.GONE);
            this.codiPostalNoEspanyaText.setVisibility(View.GONE);
            this.codiPostalLabel.setText(getString(R.string.tramits_cp));
            return;
        }
        this.provinciaSpinner.setVisibility(View.GONE);
        this.municipiAutoComplete.setVisibility(View.GONE);
        this.codiPostalText.setVisibility(View.GONE);
        this.provinciaText.setVisibility(View.VISIBLE);
        this.municipiText.setVisibility(View.VISIBLE);
        this.codiPostalNoEspanyaText.setVisibility(View.VISIBLE);
        this.codiPostalLabel.setText(getString(R.string.tramits_cp_opcional));
        this.provinciaText.requestFocus();
    }

    /**
     * setContext is called on every custom field before its inner editText gets a watcher. The
     * activity watches fourteen fields, and each edit recomputes the submit button through
     * afterTextChanged.
     */
    private void setupListeners() {
        this.codiPostalText.setContext(this);
        this.codiPostalNoEspanyaText.setContext(this);
        this.mailText.setContext(this);
        this.numeroDocText.setContext(this);
        this.nomText.setContext(this);
        this.nomViaText.setContext(this);
        this.numeroCarrerText.setContext(this);
        this.primerCognomText.setContext(this);
        this.segonCognomText.setContext(this);
        this.telefonText.setContext(this);
        this.provinciaText.setContext(this);
        this.municipiText.setContext(this);
        this.raoSocialNomText.setContext(this);
        this.raoSocialCifText.setContext(this);
        this.codiPostalText.editText.addTextChangedListener(this);
        this.codiPostalNoEspanyaText.editText.addTextChangedListener(this);
        this.mailText.editText.addTextChangedListener(this);
        this.numeroDocText.editText.addTextChangedListener(this);
        this.nomText.editText.addTextChangedListener(this);
        this.nomViaText.editText.addTextChangedListener(this);
        this.numeroCarrerText.editText.addTextChangedListener(this);
        this.primerCognomText.editText.addTextChangedListener(this);
        this.segonCognomText.editText.addTextChangedListener(this);
        this.telefonText.editText.addTextChangedListener(this);
        this.provinciaText.editText.addTextChangedListener(this);
        this.municipiText.editText.addTextChangedListener(this);
        this.raoSocialNomText.editText.addTextChangedListener(this);
        this.raoSocialCifText.editText.addTextChangedListener(this);
        // The municipality autocomplete has its own watcher that validates the typed name and then
        // recomputes the button. That order puts any error set or cleared by validateMunicipi in
        // place before isFormValid runs.
        this.municipiAutoComplete.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TramitsActivityIdentificacioConductors.this.validateMunicipi(s.toString());
                TramitsActivityIdentificacioConductors.this.updateSubmitButton();
            }
        });
        this.municipiAutoComplete.setContext(this);
    }

    /**
     * A valid form enables the send button and hides the
     * requirements text. An invalid one disables the button and shows the text.
     */
    private void updateSubmitButton() {
        View view;
        // The requirements text is hidden by default, and only the invalid branch makes it
        // visible.
        int visibility = View.GONE;
        if (isFormValid()) {
            this.enviarButton.setEnabled(true);
            view = this.requisitsInfo;
        } else {
            this.enviarButton.setEnabled(false);
            view = this.requisitsInfo;
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    /**
     * On a case-insensitive match it clears the error and returns the list's spelling, so "abc"
     * returns "Abc" when the list holds "Abc". With no match it sets an error and returns the
     * input unchanged. A null list skips both, while an empty list always sets the error.
     */
    private String validateMunicipi(String municipi) {
        if (this.municipis != null) {
            for (String info : this.municipis) {
                if (info.equalsIgnoreCase(municipi)) {
                    this.municipiAutoComplete.setError(null);
                    return info;
                }
            }
            this.municipiAutoComplete.setError(getString(R.string.tramits_dialeg_error_autocompleteedittext_municipi));
        }
        return municipi;
    }

    /**
     * Any passport country change empties the document number. A real country clears the error and
     * focuses the number field, and the placeholder resets the spinner. The loop does not stop at
     * the first match.
     */
    private void onPassaportPaisSelected() {
        this.numeroDocText.clear();
        for (String pais : this.paisos) {
            if (pais.equalsIgnoreCase(this.passaportPaisSpinner.getSelectedItem())) {
                if (!pais.equals("Selecciona un pais")) {
                    this.passaportPaisSpinner.setError(null);
                    this.numeroDocText.requestFocus();
                } else {
                    this.passaportPaisSpinner.reset();
                }
            }
        }
    }

    /**
     * The return value is ignored. findTipusVia is called only for its effects: on a real type it
     * clears the error and focuses the street name, and on the placeholder it resets the spinner.
     */
    private void onTipusViaSelected() {
        findTipusVia(this.tipusViaSpinner.getSelectedItem());
    }

    /**
     * Returns the list entry that matches case-insensitively, or the placeholder literal if none
     * does. A real match also clears the country spinner's error, so callers that use it to pick a
     * selection clear that error too.
     */
    private String findPais(String pais) {
        for (String info : this.paisos) {
            if (info.equalsIgnoreCase(pais)) {
                if (!info.equals("Selecciona un pais")) {
                    this.paisSpinner.setError(null);
                }
                return info;
            }
        }
        return "Selecciona un pais";
    }

    /**
     * Works the same way as findPais, for provinces, and clears the province spinner's error on a
     * real match.
     */
    private String findProvincia(String provincia) {
        for (String info : this.provincies) {
            if (info.equalsIgnoreCase(provincia)) {
                if (!info.equals("Selecciona una prov\u00edncia")) {
                    this.provinciaSpinner.setError(null);
                }
                return info;
            }
        }
        return "Selecciona una prov\u00edncia";
    }

    /**
     * The chosen label is mapped to its code, and the code is given to numeroDocText as an
     * integer, so "04" becomes 4. Codes must be decimal digits or Integer.valueOf throws. Every
     * change clears the typed number.
     */
    private void onTipusDocSelected(int itemPos) {
        String tipusDocSelected = this.tipusDocSpinner.getSelectedItem();
        String selectedItemId = this.dbHelper.getCodi("T_SCT_TRAMITS_IDENTIFICADORS", tipusDocSelected);
        this.numeroDocText.setPosSpinnerAsociado(Integer.valueOf(selectedItemId));
        this.tipusDocSpinner.setError(null);
        this.numeroDocText.clear();
        View viewToFocus;
        switch (selectedItemId) {
            // Code "0" resets the spinner and hides the passport country. Only on the first such
            // event is the number field reset as well.
            case "0":
                this.tipusDocSpinner.reset();
                if (this.firstTipusDocSelection) {
                    this.numeroDocText.reset();
                    this.firstTipusDocSelection = false;
                }
                hidePassaportPais();
                return;
            // Code "04" shows the passport country spinner and focuses it. Every other code hides
            // that spinner and focuses the number field.
            case "04":
                this.passaportPaisSpinner.setVisibility(View.VISIBLE);
                viewToFocus = this.passaportPaisSpinner;
                break;
            default:
                hidePassaportPais();
                viewToFocus = this.numeroDocText;
                break;
        }
        viewToFocus.requestFocus();
    }

    /**
     * Same matching as findPais. A real via type also moves focus to the street name, and the
     * placeholder resets the spinner.
     */
    private String findTipusVia(String tipusVia) {
        for (String info : this.tipusViaList) {
            if (info.equalsIgnoreCase(tipusVia)) {
                if (!info.equals("Selecciona una via")) {
                    this.tipusViaSpinner.setError(null);
                    this.nomViaText.requestFocus();
                } else {
                    this.tipusViaSpinner.reset();
                }
                return info;
            }
        }
        return "Selecciona una via";
    }

    /**
     * Acts only when the address checkbox is ticked; unticking leaves the filled values in place.
     * It first clears every address widget, then copies each stored address part from the case
     * data. Any part that is null is left empty, with a "not available" hint and an error, so the
     * user must complete it before sending.
     */
    public void checkAdressBO(View view) {
        if (isAdressChecked()) {
            this.nomViaText.clear();
            this.numeroCarrerText.clear();
            this.tipusViaSpinner.reset();
            this.paisSpinner.reset();
            this.codiPostalNoEspanyaText.clear();
            this.codiPostalText.clear();
            this.provinciaText.clear();
            this.provinciaSpinner.reset();
            this.municipiText.clear();
            if (this.expedientConsulta.getBoConsInfAdrNom() != null) {
                this.nomViaText.setText(this.expedientConsulta.getBoConsInfAdrNom());
            } else {
                this.nomViaText.setText("");
                this.nomViaText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.nomViaText.setError(getString(R.string.tramits_dialeg_error_selecciona_nom_via));
            }
            if (this.expedientConsulta.getBoConsInfAdrNum() != null) {
                this.numeroCarrerText.setText(this.expedientConsulta.getBoConsInfAdrNum());
            } else {
                this.numeroCarrerText.setText("");
                this.numeroCarrerText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.numeroCarrerText.setError(getString(R.string.tramits_dialeg_error_selecciona_num_carrer));
            }
            if (this.expedientConsulta.getBoConsInfAdrTipVia() != null) {
                this.tipusViaSpinner.setSelection(findTipusVia(this.expedientConsulta.getBoConsInfAdrTipVia()));
            } else {
                this.tipusViaSpinner.setSelection(findTipusVia("Selecciona una via"));
                this.tipusViaSpinner.setError(getString(R.string.tramits_dialeg_error_selecciona_tipus_via));
            }
            // The country is applied before the postal code, province and municipality, because
            // those branches choose between widgets by which one is shown at that moment.
            if (this.expedientConsulta.getBoConsInfAdrPais() != null) {
                this.paisSpinner.setSelection(findPais(this.expedientConsulta.getBoConsInfAdrPais()));
            } else {
                this.paisSpinner.setSelection(findPais("Selecciona un pais"));
            }
            if (this.expedientConsulta.getBoConsInfAdrCP() != null) {
                // Uses the same widget choice as fillDto, so the stored postal code goes where it
                // will later be read.
                TramitsLayoutEditText activeCP = isCodiPostalNoEspanyaShown() ? this.codiPostalNoEspanyaText : this.codiPostalText;
                activeCP.setText(this.expedientConsulta.getBoConsInfAdrCP());
            } else if (isCodiPostalNoEspanyaShown()) {
                this.codiPostalNoEspanyaText.setText("");
                this.codiPostalNoEspanyaText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.codiPostalNoEspanyaText.setError(getString(R.string.tramits_dialeg_error_selecciona_cp));
            } else {
                this.codiPostalText.setText("");
                this.codiPostalText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.codiPostalText.setError(getString(R.string.tramits_dialeg_error_selecciona_cp));
            }
            if (this.expedientConsulta.getBoConsInfAdrProv() != null) {
                if (isProvinciaTextShown()) {
                    this.provinciaText.setText(this.expedientConsulta.getBoConsInfAdrProv());
                } else {
                    // findProvincia maps the stored name to the list's spelling. An unknown name
                    // selects the placeholder.
                    this.provinciaSpinner.setSelection(findProvincia(this.expedientConsulta.getBoConsInfAdrProv()));
                }
            } else if (isProvinciaTextShown()) {
                this.provinciaText.setText("");
                this.provinciaText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.provinciaText.setError(getString(R.string.tramits_dialeg_error_selecciona_provincia));
            } else {
                this.provinciaSpinner.setSelection(findProvincia("Selecciona una prov\u00edncia"));
                this.provinciaSpinner.setError(getString(R.string.tramits_dialeg_error_selecciona_provincia));
            }
            if (this.expedientConsulta.getBoConsInfAdrMun() != null) {
                if (isMunicipiTextShown()) {
                    this.municipiText.setText(this.expedientConsulta.getBoConsInfAdrMun());
                } else {
                    // Loads the municipalities of the province just selected, so that
                    // validateMunicipi below can match the stored name against them.
                    updateMunicipis();
                    // The next provincia selection event must not reload the municipi list
                    this.skipProvinciaSelection = false;
                    // A match gives the list's spelling. Otherwise the stored value is kept and
                    // the autocomplete shows the municipality error.
                    String validatedMunicipi = validateMunicipi(this.expedientConsulta.getBoConsInfAdrMun());
                    this.municipiAutoComplete.setText(validatedMunicipi);
                }
            } else if (isMunicipiTextShown()) {
                this.municipiText.setText("");
                this.municipiText.editText.setHint(R.string.tramits_txt_no_disponible);
                this.municipiText.setError(getString(R.string.tramits_dialeg_error_selecciona_municipi));
            } else {
                this.municipiAutoComplete.setText("");
                this.municipiAutoComplete.setHint(R.string.tramits_txt_no_disponible);
                this.municipiAutoComplete.setError(getString(R.string.tramits_dialeg_error_selecciona_municipi));
            }
        }
    }

    /**
     * Every identity text is emptied first, so switching between person and legal entity never
     * carries values across. A ticked box shows the company name and CIF and hides the personal
     * fields with their labels.
     */
    public void checkRaoSocial(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        this.raoSocialCifText.setText("");
        this.raoSocialNomText.setText("");
        this.nomText.setText("");
        this.primerCognomText.setText("");
        this.segonCognomText.setText("");
        this.numeroDocText.setText("");
        if (checked) {
            this.raoSocialCifText.setVisibility(View.VISIBLE);
            this.raoSocialNomText.setVisibility(View.VISIBLE);
            this.nomLabel.setVisibility(View.GONE);
            this.nomText.setVisibility(View.GONE);
            this.primerCognomLabel.setVisibility(View.GONE);
            this.primerCognomText.setVisibility(View.GONE);
            this.segonCognomLabel.setVisibility(View.GONE);
            this.segonCognomText.setVisibility(View.GONE);
            this.numDocLabel.setVisibility(View.GONE);
            this.numeroDocText.setVisibility(View.GONE);
            this.tipusDocLabel.setVisibility(View.GONE);
            this.tipusDocSpinner.setVisibility(View.GONE);
            // Both company fields start flagged, so isFormValid reports the form invalid while
            // those flags stay set.
            this.raoSocialNomText.setHayError(true);
            this.raoSocialCifText.setHayError(true);
            this.raoSocialNomText.requestFocus();
        } else {
            // The personal fields come back with the document type at its first item and, through the
            // reset calls below, without leftover errors.
            this.tipusDocSpinner.setSelection(0);
            this.primerCognomLabel.setVisibility(View.VISIBLE);
            this.primerCognomText.setVisibility(View.VISIBLE);
            this.segonCognomLabel.setVisibility(View.VISIBLE);
            this.segonCognomText.setVisibility(View.VISIBLE);
            this.numDocLabel.setVisibility(View.VISIBLE);
            this.numeroDocText.setVisibility(View.VISIBLE);
            this.tipusDocLabel.setVisibility(View.VISIBLE);
            this.tipusDocSpinner.setVisibility(View.VISIBLE);
            this.nomLabel.setVisibility(View.VISIBLE);
            this.nomText.setVisibility(View.VISIBLE);
            this.raoSocialNomText.setHayError(false);
            this.raoSocialCifText.setHayError(false);
            this.nomText.requestFocus();
            this.raoSocialCifText.setVisibility(View.GONE);
            this.raoSocialNomText.setVisibility(View.GONE);
        }
        // These resets run in both branches. segonCognom is cleared last, after its reset, so that
        // field does not block the submit button right after a toggle.
        this.raoSocialNomText.reset();
        this.raoSocialCifText.reset();
        this.nomText.reset();
        this.primerCognomText.reset();
        this.segonCognomText.reset();
        this.numeroDocText.reset();
        this.segonCognomText.setHayError(false);
    }

    private void showDbError() {
        InfoDialogFragment.newInstance(null, getString(R.string.tramits_dialeg_error_bbdd_identificacio), true).show(getSupportFragmentManager(), "TAG_ERROR");
    }

    /**
     * The result is cast to RespostaValidacionsDTO. A null result falls through to the generic
     * service error dialog, because each switch case returns.
     */
    public void handleResponse(Object result) {
        AbsRespostaGlobalDTO resposta = (RespostaValidacionsDTO) result;
        if (resposta != null) {
            Logger.info("Objeto recibido:" + resposta.toString());
            // The result code is trimmed before matching, so " 1 " counts as "1".
            switch (resposta.getBoResult().trim()) {
                // "0" means the server rejected fields: the failure is tracked and the validation
                // errors are shown in validacionsLayout.
                case "0":
                    Analytics.trackEvent("Multes de tr\u00e0nsit", "Identificaci\u00f3", "Identificaci\u00f3 incorrecta");
                    AppUtils.showValidationErrors(resposta, this, this.validacionsLayout, this.llistaValidacionsText, this.nErrorsText);
                    return;
                // "1" means success: the result description is added to the launch extras, the
                // next screen is opened with them, and this activity finishes. Any other code goes
                // to showBoResultError.
                case "1":
                    Analytics.trackEvent("Multes de tr\u00e0nsit", "Identificaci\u00f3", "Identificaci\u00f3 correcta");
                    Intent intent = new Intent(this, TramitsActivityPantallaValidacions.class);
                    this.extrasBundle.putString("cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT", resposta.getBoDescResult());
                    intent.putExtras(this.extrasBundle);
                    startActivity(intent);
                    finish();
                    return;
                default:
                    AppUtils.showBoResultError(resposta, this);
                    return;
            }
        }
        AppUtils.showDialog(getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), this);
    }

    /**
     * The shared watcher for the plain text fields. Any edit recomputes the submit button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * One handler for all five spinners, chosen by the parent's view id. itemPos is used only for
     * the document type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int itemPos, long id) {
        switch (parent.getId()) {
            case R.id.tramits_identificacio_spinner_pais:
                updatePaisState();
                return;
            case R.id.tramits_identificacio_spinner_passaport_pais:
                onPassaportPaisSelected();
                return;
            // The flag skips the municipality reload exactly once after checkAdressBO has already
            // loaded the list and set the stored municipality. It is set back to true afterwards,
            // so later province changes reload as usual.
            case R.id.tramits_identificacio_spinner_provincia:
                if (this.skipProvinciaSelection) {
                    updateMunicipis();
                }
                this.skipProvinciaSelection = true;
                return;
            case R.id.tramits_identificacio_spinner_tipusDoc:
                onTipusDocSelected(itemPos);
                return;
            case R.id.tramits_identificacio_spinner_tipusVia:
                onTipusViaSelected();
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Maps a server field key, made of the DTO field name plus "VALERR", to the widget showing
     * that field. Attachment keys mark the matching attachment slot, and unknown keys are ignored.
     * The button is recomputed afterwards so that it reflects the errors just set.
     */
    @Override
    public void markFieldError(String field, String descError) {
        Logger.debug("descError: " + descError);
        switch (field) {
            case "ideConRaoSocialVALERR":
                if (this.raoSocialNomText.isShown()) {
                    this.raoSocialNomText.setError(descError);
                }
                break;
            case "ideConAdrCodiTipViaVALERR":
                this.tipusViaSpinner.setError(descError);
                break;
            case "ideDoc1VALERR":
            case "ideDoc1ExtVALERR":
            case "ideDoc1NomVALERR":
                this.attachmentsLayout.arxiu1.setMarcaError(true);
                break;
            // Municipality, province and postal code errors go to whichever widget the current
            // country mode shows.
            case "ideConAdrCodiMunVALERR":
                if (isMunicipiAutoShown()) {
                    this.municipiAutoComplete.setError(descError);
                    break;
                }
                this.municipiText.setError(descError);
                break;
            case "usuMailVALERR":
                this.mailText.setError(descError);
                break;
            case "ideDoc5VALERR":
            case "ideDoc5ExtVALERR":
            case "ideDoc5NomVALERR":
                this.attachmentsLayout.arxiu5.setMarcaError(true);
                break;
            case "ideConAdrCodiProvVALERR":
                if (isProvinciaSpinnerShown()) {
                    this.provinciaSpinner.setError(descError);
                    break;
                }
                this.provinciaText.setError(descError);
                break;
            case "ideDoc4VALERR":
            case "ideDoc4ExtVALERR":
            case "ideDoc4NomVALERR":
                this.attachmentsLayout.arxiu4.setMarcaError(true);
                break;
            case "ideDoc2VALERR":
            case "ideDoc2ExtVALERR":
            case "ideDoc2NomVALERR":
                this.attachmentsLayout.arxiu2.setMarcaError(true);
                break;
            case "usuMobilVALERR":
                this.telefonText.setError(descError);
                break;
            case "ideConCognom1VALERR":
                this.primerCognomText.setError(descError);
                break;
            case "ideDoc3VALERR":
            case "ideDoc3ExtVALERR":
            case "ideDoc3NomVALERR":
                this.attachmentsLayout.arxiu3.setMarcaError(true);
                break;
            case "ideConAdrCodiPaisVALERR":
                this.paisSpinner.setError(descError);
                break;
            case "ideConAdrCPVALERR":
                TramitsLayoutEditText activeCP = !isCodiPostalNoEspanyaShown() ? this.codiPostalText : this.codiPostalNoEspanyaText;
                activeCP.setError(descError);
                break;
            case "ideConNomVALERR":
                this.nomText.setError(descError);
                break;
            case "ideConCognom2VALERR":
                this.segonCognomText.setError(descError);
                break;
            case "ideConCodiTipDocIdentVALERR":
                this.tipusDocSpinner.setError(descError);
                break;
            case "ideConAdrNomVALERR":
                this.nomViaText.setError(descError);
                break;
            case "ideConDocIdentVALERR":
                // The document error goes to the CIF field for a legal entity and to the number
                // field for a person.
                TramitsLayoutEditText docIdentText = isRaoSocialChecked() ? this.raoSocialCifText : this.numeroDocText;
                docIdentText.setError(descError);
                break;
            case "ideConDocIdentCodiPaisVALERR":
                // The passport country spinner is made visible first, so that its error can be
                // seen even when the document type had it hidden.
                if (!isPassaportPaisShown()) {
                    this.passaportPaisSpinner.setVisibility(View.VISIBLE);
                }
                this.passaportPaisSpinner.setError(descError);
                break;
            default:
                break;
        }
        updateSubmitButton();
    }

    /**
     * The DTO is filled and the attachments are built before the network check. When the device is
     * offline, the progress dialog is dismissed and a message is shown without calling the
     * service.
     */
    public void sendIdentificacio() {
        final IdentificacioPeticioDTO conductor = new IdentificacioPeticioDTO();
        fillDto(conductor);
        if (this.validacionsLayout.getVisibility() == View.VISIBLE) {
            this.validacionsLayout.setVisibility(View.GONE);
        }
        // Touches outside the dialog do not dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.tramits_dialeg_progres_connexio));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // buildFiles is given the DTO and its result is read at indexes 0 to 4, one per attachment
        // slot, so it must hold five entries.
        TypedFile[] adjuntos = buildFiles(1, conductor);
        if (!AppUtils.isNetworkAvailable(this)) {
            dialog.dismiss();
            AppUtils.showDialog(getString(R.string.tramits_dialeg_missatge_sense_connexio), this);
        } else {
            this.remoteServices.identificacioConductor(conductor, adjuntos[0], adjuntos[1], adjuntos[2], adjuntos[3], adjuntos[4], new Callback<RespostaValidacionsDTO>() {

                @Override
                public void success(RespostaValidacionsDTO payload, Response response) {
                    // The dialog is dismissed only if still showing, which avoids a second
                    // dismiss.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A success callback with a null payload goes on to handleResponse, which
                    // handles the null case.
                    Logger.info("Response:" + (payload == null ? null : payload.getBoCodiResult()));
                    TramitsActivityIdentificacioConductors.this.handleResponse(payload);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Every transport or HTTP failure is tracked and ends in the same generic
                    // error dialog. The message and URL are logged only when a message exists.
                    Analytics.trackEvent("Multes de tr\u00e0nsit", "Identificaci\u00f3", "Identificaci\u00f3 no finalitzada: Error en el servei.");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (error.getMessage() != null) {
                        Logger.info("Error retrofit:" + error.getMessage());
                        Logger.info("Error retrofit:" + error.getUrl());
                    }
                    AppUtils.showDialog(TramitsActivityIdentificacioConductors.this.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), TramitsActivityIdentificacioConductors.this);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The default back handling runs first, and then the launch extras are passed to
     * openNextScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openNextScreen(this.extrasBundle);
    }

    /**
     * Handler for the send button. It clears and hides the old validation panel, then replaces the
     * typed municipality with the list's spelling so that fillDto's getCodi lookup gets an exact
     * name. For example, "abc" becomes "Abc".
     */
    public void onClickEnviaIde(View view) {
        if (this.validacionsLayout.getVisibility() == View.VISIBLE) {
            this.validacionsLayout.setVisibility(View.GONE);
            this.nErrorsText.setText("");
            this.llistaValidacionsText.setText("");
        }
        if (isMunicipiAutoShown()) {
            String validatedMunicipi = validateMunicipi(this.municipiAutoComplete.getText());
            this.municipiAutoComplete.setText(validatedMunicipi);
            this.municipiAutoComplete.clearFocus();
        }
        sendIdentificacio();
    }

    /**
     * The order is required. Lists load before the spinners use them, views are bound before
     * listeners and spinners touch them, resetErrors needs the passport spinner from initSpinners,
     * and loadExpedientData writes into the bound header view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tramits_activity_identificacio_conductors);
        loadDatabaseLists();
        initViews();
        setupListeners();
        initSpinners();
        resetErrors();
        loadExpedientData();
    }

    /**
     * Binds the text fields, checkboxes, labels and panels, and hides the validation panel at
     * start. The spinners are bound later, in their own init methods.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.raoSocialCheckBox = findViewById(R.id.tramits_identificacio_cb_rao_social);
        this.adressCheckBox = findViewById(R.id.tramits_identificacio_cb_adress);
        this.provinciaText = findViewById(R.id.tramits_identificacio_et_provincia);
        this.municipiText = findViewById(R.id.tramits_identificacio_et_municipi);
        this.raoSocialNomText = findViewById(R.id.tramits_identificacio_et_rao_social_nom);
        this.raoSocialCifText = findViewById(R.id.tramits_identificacio_et_rao_social_cif);
        this.validacionsLayout = findViewById(R.id.tramits_identificacio_layout_validacions);
        this.validacionsLayout.setVisibility(View.GONE);
        this.nErrorsText = findViewById(R.id.tramits_layout_validacions_tv_n_errors);
        this.llistaValidacionsText = findViewById(R.id.tramits_layout_validacions_tv_llista_validacions);
        this.requisitsInfo = findViewById(R.id.tramits_identificacio_tv_info_requisits_expedient);
        this.codiPostalLabel = findViewById(R.id.tramits_identificacio_tv_codiPostal);
        this.enviarButton = findViewById(R.id.tramits_identificacio_btn_enviar);
        this.municipiAutoComplete = findViewById(R.id.tramits_identificacio_autocomplete_municipi);
        this.codiPostalText = findViewById(R.id.tramits_identificacio_et_codiPostal);
        this.codiPostalNoEspanyaText = findViewById(R.id.tramits_identificacio_et_codiPostal_no_espanya);
        this.mailText = findViewById(R.id.tramits_identificacio_et_correuElectronic);
        this.nomText = findViewById(R.id.tramits_identificacio_et_nom);
        this.nomViaText = findViewById(R.id.tramits_identificacio_et_nomVia);
        this.numeroCarrerText = findViewById(R.id.tramits_identificacio_et_numeroCarrer);
        this.primerCognomText = findViewById(R.id.tramits_identificacio_et_primerCognom);
        this.segonCognomText = findViewById(R.id.tramits_identificacio_et_segonCognom);
        this.telefonText = findViewById(R.id.tramits_identificacio_et_telefon);
        this.expedientText = findViewById(R.id.tramits_identificacio_tv_expedient);
        this.numeroDocText = findViewById(R.id.tramits_identificacio_et_numeroDoc);
        this.nomLabel = findViewById(R.id.tramits_identificacio_tv_nom);
        this.primerCognomLabel = findViewById(R.id.tramits_identificacio_tv_primer_cognom);
        this.segonCognomLabel = findViewById(R.id.tramits_identificacio_tv_segon_cognom);
        this.tipusDocLabel = findViewById(R.id.tramits_identificacio_tv_tipus_doc);
        this.numDocLabel = findViewById(R.id.tramits_identificacio_tv_num_doc);
    }
}
