/*
 * Collects a traffic-fine allegation and submits it through a Retrofit service that the
 * constructor builds once for each activity instance. The allegation holds two free-text parts, a
 * phone, a mail and up to five attachments. onCreate binds the views, makes the activity the text
 * watcher of the four fields, and reads the session token and case header from the launching
 * intent's extras. Sending fills a TramitAlegacioRequest, shows a progress dialog, builds the
 * attachment files and calls the service. handleResponse then either shows the returned validation
 * errors or opens the validation screen with the same extras, while markFieldError maps error keys
 * onto fields and the submit button follows the four text fields' error flags.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.connector.ITramitsRemoteServices;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaResultatDTO;
import cat.gencat.mobi.transit.tramits.domini.TramitAlegacioRequest;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Logger;

import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TramitsActivityAllegacions extends AttachmentActivity
        implements TextWatcher
{

    private static final String TAG = TramitsActivityAllegacions.class.getSimpleName();
    // Values que rebem del LOGIN
    private Bundle extras;
    /**
     * Read from the login extras in loadIntentData and copied into each request by fillRequest.
     */
    private String sessionToken;
    // camps estàtics
    private TextView tvExpedient;
    // l'usuari ha d'emplenar un <EditText
    private TramitsLayoutEditText layoutExposo, layoutSollicito, layoutMail,
            layoutTelefon;
    // informar requisits expedient
    private TextView tvInfoRequisits;
    // enviar
    private Button btnEnviar;
    // validacions
    public LinearLayout layoutValidacions;
    public TextView tvNErrors;
    public TextView tvListaValidacions;
    // WS
    OkHttpClient httpClient; //HTTP connection objecte
    /**
     * Both are created in the constructor, so each activity instance calls the endpoint through
     * its own OkHttp client.
     */
    private RestAdapter restAdapter;
    private ITramitsRemoteServices remoteServices;
    private final static String TRAMITS_ENDPOINT = "https://restwebservices.example/REST_WEB_SERVICES/services/RESTService";

    /**
     * Runs before onCreate, so it uses no views or resources and only builds the HTTP stack that
     * sendAllegacions later calls.
     */
    public TramitsActivityAllegacions()
    {
    	// Create a http client with a custom timeout of 60s
        httpClient = new OkHttpClient();
        httpClient.setReadTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Adapt the http client
        restAdapter = new RestAdapter.Builder()
        		.setEndpoint(TRAMITS_ENDPOINT)
        		.setClient(new OkClient(httpClient))
        		.build();
        // Create the service
        remoteServices = restAdapter.create(ITramitsRemoteServices.class);
    }
    // Checks that none of the fields in the form is marked with an error
    private boolean allFieldsValid()
    {
        // Only the four text fields count. A document marked with an error by markFieldError does
        // not disable sending.
        return !layoutExposo.getHayError() && !layoutSollicito.getHayError()
                && !layoutMail.getHayError() && !layoutTelefon.getHayError();
    }
    // Sets the listener of any <EditText that will be used to the current Activity object
    private void setupListeners()
    {
        // Relies on initViews having already assigned the four layouts, which onCreate ensures by
        // calling it first.
        this.layoutExposo.setContext(this);
        this.layoutTelefon.setContext(this);
        this.layoutSollicito.setContext(this);
        this.layoutMail.setContext(this);

        // The one activity instance watches all four fields, so an edit in any of them re-runs
        // updateSubmitButton through afterTextChanged.
        this.layoutMail.editText.addTextChangedListener(this);

        this.layoutExposo.editText.addTextChangedListener(this);
        this.layoutTelefon.editText.addTextChangedListener(this);
        this.layoutSollicito.editText.addTextChangedListener(this);
    }

    /**
     * An enabled button hides the requirements notice and a disabled one shows it, so exactly one
     * of the two states is on screen.
     */
    private void updateSubmitButton()
    {
        if (allFieldsValid())
        {
            this.btnEnviar.setEnabled(true);
            this.tvInfoRequisits.setVisibility(View.GONE);
        }
        else
        {
            this.btnEnviar.setEnabled(false);
            this.tvInfoRequisits.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once from onCreate so the phone field starts without an error flag and does not hold
     * the button disabled on entry.
     */
    private void clearPhoneError()
    {
        this.layoutTelefon.setHayError(false);
    }
    /**
     * Receives the reply from the success callback. A null reply shows the generic service error
     * dialog. Otherwise the trimmed result code picks the branch: for example " 1 " trims to "1"
     * and leads to the validation screen.
     */
    public void handleResponse(Object result)
    {
        RespostaResultatDTO dto = (RespostaResultatDTO) result;
        if (dto != null)
        {
            Logger.info("Objeto recibido:" + dto.toString());
            String boResult = dto.getBoResult().trim();
            switch (boResult)
            {
                // Validation failed, so the errors are shown with the validation panel views,
                // which sendAllegacions hides again before the next attempt.
                case "0": // errors -> mostrar les validacions del servidor
                    Analytics.trackEvent("Multes de trànsit", "Al·legacions", "Al·legacions incorrectes");
                    AppUtils.showValidationErrors(dto, this, layoutValidacions,
                            tvListaValidacions, tvNErrors);
                    break;
                case "1": // no errors
                    Analytics.trackEvent("Multes de trànsit", "Al·legacions", "Al·legacions correctes");
                    // exit en el layout de validacions: pasar datos de la sessio de login
                    Intent intent = new Intent(this, TramitsActivityPantallaValidacions.class);
                    // guardar sessio login:
                    this.extras.putString(
                            "cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO.EXTRA_BO_DESC_RESULT",
                            dto.getBoDescResult());
                    // The login bundle is reused, now also carrying the result description under
                    // that key, so the next screen keeps the session data. Finishing removes this
                    // form from the back stack.
                    intent.putExtras(this.extras);
                    startActivity(intent);
                    this.finish();
                    break;
                // Any code other than "0" or "1" is reported through the result-error dialog.
                default:
                    AppUtils.showBoResultError(dto, this);
                    break;
            }
        }
        else
        {
            AppUtils.showDialog(this.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard),this);
        }
    }
    /**
     * The argument must be a TramitAlegacioRequest or the cast throws ClassCastException. Each
     * attachment array must hold at least five entries: indexes 0 to 4 map to documents 1 to 5.
     */
    public void fillRequest(Object request)
    {
        TramitAlegacioRequest fillRequest = (TramitAlegacioRequest) request;
        fillRequest.setAppSessionToken(this.sessionToken);
        // Each free-text part is sent as "<localized label> <typed text>".
        fillRequest.setAleTxtExp(this.getString(R.string.tramits_txt_exposo) + " " + this.layoutExposo.getText());
        fillRequest.setAleTxtSol(this.getString(R.string.tramits_txt_sollicito) + " " + this.layoutSollicito.getText());
        fillRequest.setUsuMobil(this.layoutTelefon.getText());
        fillRequest.setUsuMail(this.layoutMail.getText());

        String[] isMCurrentArxius, stringArxiusNom, stringArxiusExt;

        // The arrays are read in parallel, so entry i of content, name and extension all describe
        // the same attachment slot.
        isMCurrentArxius = this.attachmentsLayout.getIsMCurrentArxius();
        stringArxiusNom = this.attachmentsLayout.getStringArxiusNom();
        stringArxiusExt = this.attachmentsLayout.getStringArxiusExt();

        fillRequest.setAleDoc1Ext(stringArxiusExt[0]);
        fillRequest.setAleDoc1Nom(stringArxiusNom[0]);
        fillRequest.setAleDoc1(isMCurrentArxius[0]);

        fillRequest.setAleDoc2Ext(stringArxiusExt[1]);
        fillRequest.setAleDoc2Nom(stringArxiusNom[1]);
        fillRequest.setAleDoc2(isMCurrentArxius[1]);

        fillRequest.setAleDoc3Ext(stringArxiusExt[2]);
        fillRequest.setAleDoc3Nom(stringArxiusNom[2]);
        fillRequest.setAleDoc3(isMCurrentArxius[2]);

        fillRequest.setAleDoc4Ext(stringArxiusExt[3]);
        fillRequest.setAleDoc4Nom(stringArxiusNom[3]);
        fillRequest.setAleDoc4(isMCurrentArxius[3]);

        fillRequest.setAleDoc5Ext(stringArxiusExt[4]);
        fillRequest.setAleDoc5Nom(stringArxiusNom[4]);
        fillRequest.setAleDoc5(isMCurrentArxius[4]);
    }
    /**
     * The request is filled and the dialog shown before the network check, so with no connection
     * the dialog appears and is dismissed at once.
     */
    public void sendAllegacions()
    {
        // Create the request and fill it
        final TramitAlegacioRequest request = new TramitAlegacioRequest();
        fillRequest(request);
        // hide the results of a previous validation
        if (this.layoutValidacions.getVisibility() == LinearLayout.VISIBLE)
        {
            // Old validation messages are hidden so that a new response starts from an empty
            // panel.
            this.layoutValidacions.setVisibility(LinearLayout.GONE);
        }
        // Call Web Service
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tramits_dialeg_progres_connexio));
        // Touches outside the dialog cannot close it; only the callbacks or the no-network branch
        // dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Generate the required files for uploading the attachments
        TypedFile[] typedFiles = this.buildFiles(0, request);

        // If there is no internet connection, stop
        if(!AppUtils.isNetworkAvailable(this))
        {
            // Without a network the service is never called, although the attachment files have
            // already been built.
            progressDialog.dismiss();
            AppUtils.showDialog(this.getString(R.string.tramits_dialeg_missatge_sense_connexio), this);
            return;
        }
        // Perform the call
        this.remoteServices.tramitAlegacio(
                request,
                typedFiles[0],
                typedFiles[1],
                typedFiles[2],
                typedFiles[3],
                typedFiles[4],
                new Callback<RespostaResultatDTO>() {
                    // The five files go in positional order, with slot 0 as document 1.
                    @Override
                    public void success(RespostaResultatDTO respostaResultatDTO, Response response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The DTO may be null here. The log guards against that, and
                        // handleResponse then shows the generic error dialog.
                        Logger.info("Response:" + (respostaResultatDTO == null ? null : respostaResultatDTO.getBoCodiResult()));
                        handleResponse(respostaResultatDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Every RetrofitError, a read timeout after 60 s included, ends in the
                        // same generic dialog. The cause, message and URL go only to the log.
                        Analytics.trackEvent("Multes de trànsit", "Al·legacions", "Al·legacions no finalitzades: Error en el servei");
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Logger.info("retrofit getCause():"+error.getCause());
                        if (error.getMessage() != null) {
                            Logger.info("Error retrofit:" + error.getMessage());
                            Logger.info("Error retrofit:" + error.getUrl());
                        }
                        AppUtils.showDialog(TramitsActivityAllegacions.this.getString(R.string.tramits_dialeg_error_greu_ws_sms_standard), TramitsActivityAllegacions.this);
                    }
                }
        );
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        this.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
        // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // not used
    }


    /**
     * Text fields get the message through setError. For documents, the three keys of one slot
     * (content, extension, name) all set the same attachment's error mark. Unknown keys change
     * nothing, but the button state is still recomputed.
     */
    @Override
    public void markFieldError(String key, String errorMsg)
    {
        // dependent del camp, s'ha de mostrar el error de diferentes maneres
        switch (key)
        {
            case "aleTxtExpVALERR":
                this.layoutExposo.setError(errorMsg);
                break;
            case "aleTxtSolVALERR":
                this.layoutSollicito.setError(errorMsg);
                break;
            case "usuMobilVALERR":
                this.layoutTelefon.setError(errorMsg);
                break;
            case "usuMailVALERR":
                this.layoutMail.setError(errorMsg);
                break;
            case "aleDoc1VALERR":
            case "aleDoc1ExtVALERR":
            case "aleDoc1NomVALERR":
                this.attachmentsLayout.arxiu1.setMarcaError(true);
                break;
            case "aleDoc2VALERR":
            case "aleDoc2ExtVALERR":
            case "aleDoc2NomVALERR":
                this.attachmentsLayout.arxiu2.setMarcaError(true);
                break;
            case "aleDoc3VALERR":
            case "aleDoc3ExtVALERR":
            case "aleDoc3NomVALERR":
                this.attachmentsLayout.arxiu3.setMarcaError(true);
                break;
            case "aleDoc4VALERR":
            case "aleDoc4ExtVALERR":
            case "aleDoc4NomVALERR":
                this.attachmentsLayout.arxiu4.setMarcaError(true);
                break;
            case "aleDoc5VALERR":
            case "aleDoc5ExtVALERR":
            case "aleDoc5NomVALERR":
                this.attachmentsLayout.arxiu5.setMarcaError(true);
                break;
        }
        // actualitzar el botó d'enviar segons els errors
        this.updateSubmitButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickEnviaAle(View view)
    {
        // The clicked view is ignored; every click sends the allegation.
        sendAllegacions();
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling, the login extras are passed to openNextScreen so the
        // next screen keeps the session data.
        super.onBackPressed();
        openNextScreen(this.extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must be bound before listeners are set, and loadIntentData runs last because it
        // writes into tvExpedient.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tramits_activity_allegacions);
        // views
        this.initViews();
        this.setupListeners();
        // errors un cop s'entra en l'activitat
        this.clearPhoneError();
        // processar intent
        this.loadIntentData();
    }

    // views
    @Override
    protected void initViews()
    {
        super.initViews();
        this.tvExpedient = super.findViewById(R.id.tramits_allegacions_tv_expedient);
        this.layoutExposo = super.findViewById(R.id.tramits_allegacions_et_exposo);
        this.layoutSollicito = super.findViewById(R.id.tramits_allegacions_et_sollicito);
        this.layoutMail = super.findViewById(R.id.tramits_allegacions_et_mail);
        this.layoutTelefon = super.findViewById(R.id.tramits_allegacions_et_telefon);
        this.btnEnviar = super.findViewById(R.id.tramits_allegacions_btn_enviar);
        this.tvInfoRequisits = findViewById(R.id.tramits_allegacions_tv_info_requisits_expedient);
        this.layoutValidacions = super.findViewById(R.id.tramits_allegacions_layout_validacions);
        // The validation panel starts hidden.
        this.layoutValidacions.setVisibility(View.GONE);
        this.tvNErrors = super.findViewById(R.id.tramits_layout_validacions_tv_n_errors);
        this.tvListaValidacions = super.findViewById(R.id.tramits_layout_validacions_tv_llista_validacions);
    }

    /**
     * Wraps the extras in a RespostaLoginConsultaDTO. A failure while building the header is only
     * logged, but a failure reading the token finishes the activity instead of leaving the form
     * open.
     */
    public void loadIntentData()
    {
        Intent intent = getIntent();
        // get extras
        extras = intent.getExtras();
        // set expedient values
        RespostaLoginConsultaDTO dto = new RespostaLoginConsultaDTO();
        dto.setBundle(extras);
        try
        {
            // The header reads "<label> ST/Num - DC" from three DTO fields.
            this.tvExpedient.setText(this.getString(R.string.tramits_txt_expedient_num) + " " + dto.getBoConsExpST() + "/" + dto.getBoConsExpNum() + " - " + dto.getBoConsExpDC());
        }
        catch (Exception ex)
        {
            Logger.error(TramitsActivityAllegacions.TAG + ": no hi ha EXTRA_BO_CONS_EXP_NUM en el bundle del intent que va iniciar la actividad ->" + ex.toString());
        }

        // get sessio login
        try
        {
            this.sessionToken = dto.getBoSessionToken();
        }
        catch (Exception ex)
        {
            Logger.error(TramitsActivityAllegacions.TAG + ": appSessioToken -> " + this.sessionToken);
            this.finish();
        }

    }


}
