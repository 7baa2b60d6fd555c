/*
 * Runs the QR login flow for traffic procedures: an intro screen whose continue button hides the
 * screen and opens a QR scanner when the device has a camera and the permission is granted. The
 * scanned URL is checked, parsed into the static `qrLoginRequest` and sent through an asynchronous
 * Retrofit call. A response result of "1" opens the fines screen, passing the request fields along
 * with the response bundle. Any other outcome shows a dialog whose OK button scans again and whose
 * Cancel button closes the activity. `onResume` reuses the stored request to resend the login when
 * the activity comes back from payment validation.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.AppUtils;
import app.util.Analytics;
import app.util.Logger;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.connector.ITramitsRemoteServices;
import cat.gencat.mobi.transit.tramits.domini.AbsRespostaGlobalDTO;
import cat.gencat.mobi.transit.tramits.domini.PeticioLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.okhttp.OkHttpClient;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

import base.BaseActivity;

public class TramitsActivityInfoQR extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it outlives any single instance of this activity within the process. It is
	 * cleared and rebuilt by `parseQrUrl` and read by `requestExpedient`, `onExpedientResponse`
	 * and `onResume`; it stays null until a scan yields a URL.
	 */
	private static PeticioLoginConsultaDTO qrLoginRequest;

	/**
	 * Set in `onActivityResult`, which Android calls before `onResume`; the next `onResume`
	 * consumes it, keeps the views hidden and skips the payment check once.
	 */
	private boolean isReturningFromScan = false;
	private TextView tvTitol;
	private TextView tvSubtitol;
	private TextView tvDescripcio;
	private TextView tvDescripcioComencar;
	private View mLineDividerBelowIvQR;
	private Button btnContinuar;
	private ImageView imageView;

	// WebService REST
	private RestAdapter mRestAdapter;
	OkHttpClient client;
	private ITramitsRemoteServices remoteServices;

	/**
	 * The client and the service proxy are built in the constructor, before `onCreate`, so
	 * `remoteServices` is ready for any later call to `requestExpedient`; reads time out after 60
	 * seconds.
	 */
	public TramitsActivityInfoQR() {
		client = new OkHttpClient();
		client.setReadTimeout(60000L, TimeUnit.MILLISECONDS);

		mRestAdapter = new RestAdapter.Builder().setEndpoint("https://restwebservices.example/REST_WEB_SERVICES/services/RESTService")
				.setClient(new OkClient(client)).build();
		mRestAdapter = new RestAdapter.Builder().setEndpoint("https://restwebservices.example/REST_WEB_SERVICES/services/RESTService")
				.setClient(new OkClient(client)).build();

		remoteServices = mRestAdapter.create(ITramitsRemoteServices.class);
	}

	/**
	 * Request code 0 is the value that the `case 0` branch of `onActivityResult` handles;
	 * SAVE_HISTORY set to false asks the scanner not to keep the scanned content in its history.
	 */
	private void startCaptureActivity() {
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SAVE_HISTORY", false);
		startActivityForResult(intent, 0);
	}

	private void showLoginError() {
		showErrorDialog(getString(R.string.tramits_dialeg_error_login_incorrecte));
	}

	private void showNoCertificateError() {
		showErrorDialog(getString(R.string.tramits_dialeg_missatge_sense_certificat));
	}

	/**
	 * Builds an intent carrying only the "error" flag; `handleScanResult` passes it with true
	 * straight to `onNewIntent`, which then shows the login error dialog.
	 */
	public static Intent createResultIntent(boolean error) {
		Intent intent = new Intent();
		intent.putExtra("error", error);
		return intent;
	}
	
	/**
	 * Only checks the permission and never requests it; when it is missing, `onClick` shows the
	 * no-camera info dialog instead of scanning.
	 */
	private boolean hasCameraPermission(){
        if (getBaseContext().checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        	return true;
        }else{
        	return false;
        }
	}

	/**
	 * Server result codes listed here count as an unusable QR, for which `onExpedientResponse`
	 * shows a fixed message; any other code falls back to the server's own description.
	 */
	private boolean isInvalidQrCode(AbsRespostaGlobalDTO res) {
		String boCodiResult = res.getBoCodiResult();
		switch (boCodiResult) {
		case "KO-PERMIS--PERM-KO-LOG-QR06":
		case "ERROR-APPTOKEN-OBL":
		case "ERROR-APPVERSIO-OBL":
		case "ERROR-APPQREXP-OBL":
		case "ERROR-APPQRSERTER-OBL":
		case "ERROR-APPQRCONTRASENYA-OBL":
		case "ERROR-APPSESSIONTOKEN-ERR":
		case "ERROR-APPSESSIONTOKEN-OBL":
		case "ERROR-APPQRIDENTIFICADOR-OBL":
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tramits_activity_info_qr);
		bindViews();
		
	}

	private boolean hasCameraFeature() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Posting to a Handler defers the fragment transaction until the current callback returns;
	 * both this dialog and the no-camera dialog use the same tag.
	 */
	private void showErrorDialog(final String missatge) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogFragment.newInstance(null, missatge).show(getSupportFragmentManager(), "TAG_ERROR_CAPTURA");
			}
		});
	}

	/**
	 * Clears the previous request first, so a null URL leaves it null and `handleScanResult` then
	 * sends nothing. Each pair splits at its first '=', so "paraulapas=a=b" gives key "paraulapas"
	 * and value "a=b"; unknown keys are ignored, and a missing key leaves that field unset.
	 */
	private void parseQrUrl(String url) {

		qrLoginRequest = null;

		if (url != null) {
			qrLoginRequest = new PeticioLoginConsultaDTO();

			String queryParams = url.split("\\?")[1];

			String pairs[] = queryParams.split("&");
			for (int i = 0; i < pairs.length; i++) {
				String fld = pairs[i];
				// Separem el paràmetre i el seu valor
				int index = fld.indexOf("=");
				String key = fld.substring(0, index);
				String value = fld.substring(index + 1, fld.length());

				switch (key) {
				case "serveiterrit":
					qrLoginRequest.setAppQRSerTer(value);
					break;
				case "nif":
					qrLoginRequest.setAppQRIdentificador(value);
					break;
				case "paraulapas":
					qrLoginRequest.setAppQRContrasenya(value);
					break;
				case "numexpedient":
					qrLoginRequest.setAppQRExp(value);
					break;
				default:
					break;
				}
			}
			// These fixed app fields are set after the loop, so they override any query parameter
			// and go with every login request.
			qrLoginRequest.setAppVersio("1.4.1");
			qrLoginRequest.setAppSessionToken("");
			qrLoginRequest.setAppIdioma("ca_Es");
			qrLoginRequest.setAppToken("YOUR_APP_TOKEN");
		}
	}

	/**
	 * Called before scanning or showing a dialog so the intro does not show behind it; `showViews`
	 * is its exact reverse.
	 */
	private void hideViews() {
		tvTitol.setVisibility(View.INVISIBLE);
		tvSubtitol.setVisibility(View.INVISIBLE);
		tvDescripcioComencar.setVisibility(View.INVISIBLE);
		tvDescripcio.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		mLineDividerBelowIvQR.setVisibility(View.INVISIBLE);
		btnContinuar.setVisibility(View.INVISIBLE);
	}

	private void showViews() {
		tvTitol.setVisibility(View.VISIBLE);
		tvSubtitol.setVisibility(View.VISIBLE);
		tvDescripcioComencar.setVisibility(View.VISIBLE);
		tvDescripcio.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		mLineDividerBelowIvQR.setVisibility(View.VISIBLE);
		btnContinuar.setVisibility(View.VISIBLE);
	}

	/**
	 * No menu items are added, and any selection is consumed without action.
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
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// The error flag is checked before the 3-D Secure flag, so an intent carrying both only
		// shows the login error.
		boolean error = newIntent.getBooleanExtra("error", false);
		Bundle extras = newIntent.getExtras();
		boolean pagament3DS = (extras != null
				&& extras.getBoolean("cat.gencat.mobi.transit.tramits.ui.TramitsActivityPagament.EXTRA_INICIAT_PAGAMENT_3DS"));

		if (error) {
			Logger.error("Intent got error");
			showLoginError();
		} else if (pagament3DS) {
			// Actualitzem l'intent
			setIntent(newIntent);
			requestExpedient();
		}
	}

	// Cridat en passar a primer pla
	@Override
	protected void onResume() {
		super.onResume();

		// After a scan a request or dialog follows, so the intro stays hidden and the payment
		// check is skipped.
		if (isReturningFromScan) {
			hideViews();
			isReturningFromScan = false;
			return;
		}

		String key = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When there are no extras, the key stays null and the intro screen is shown.
			key = extras.getString("cat.gencat.mobi.transit.tramits.ui.TramitsActivityPantallaValidacions.EXTRA_VALIDACIO_PAGAMENT");
		}

		// Si vingut de pagament amb targeta de credit
		if (qrLoginRequest != null && key != null) {
			// Marquem l'intent com a "gastat", sinó el tornariem a tractar
			setIntent(new Intent());
			requestExpedient();
		} else {
			showViews();
		}
	}

	@Override
	public void onClick(View v) {
		// Also called with a null view by the error dialog's OK button to scan again; the view is
		// never read, so null is accepted.
		hideViews();
		if (hasCameraFeature() && hasCameraPermission()) {
			startCaptureActivity();
		} else {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					InfoDialogFragment.newInstance(null, getString(R.string.tramits_dialeg_no_camara_missatge), true).show(getSupportFragmentManager(), "TAG_ERROR_CAPTURA");
				}
			});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Set for every request code, including unknown ones, before `onResume` runs.
		isReturningFromScan = true;

		switch (requestCode) {
		case IntentIntegrator.REQUEST_CODE:
			// ZXING Lib
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				String result = scanResult.getContents();
				result = (result == null) ? "No hay datos" : result;
				handleScanResult(result);
			}
			break;

		// Results from `startCaptureActivity`; a cancelled scan, for example after Back, closes
		// this activity instead of returning to the intro.
		case 0:
			// Customized CaptureActivity
			// Scan result: resultCode == Activity.RESULT_OK
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// La consulta del QR porta la contrasenya: no es registra
				Logger.error("URL Escanejat de QR: " + (contents != null ? contents.split("\\?")[0] : null));
				handleScanResult(contents);
			}
			// Scan cancel: resultCode == Activity.RESULT_CANCELED
			if (resultCode == RESULT_CANCELED) {
				// i.e. - we are handling BACK
				finish();
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Invalid content is routed through `onNewIntent` with the error flag, reusing its login-error
	 * path; valid content is parsed and, when a request results, sent to the server.
	 */
	private void handleScanResult(String scanResult) {
		boolean isValid = AppUtils.isValidUrl(this, scanResult);
		if (!isValid) {
			Logger.error("Mostrant missatge d'error QR");
			onNewIntent(createResultIntent(true));
			return;
		}

		parseQrUrl(scanResult);

		// Iniciem la connexió
		if (qrLoginRequest != null) {
			requestExpedient();
		}
	}

	/**
	 * Must run after `setContentView` so the ids resolve; the continue button is the only view
	 * with a click listener, and it is wired to this activity.
	 */
	protected void bindViews() {

		tvTitol = findViewById(R.id.tramits_info_qr_tv_header_gran);
		tvDescripcio = findViewById(R.id.tramits_info_qr_tv_text_desc_qr);
		tvSubtitol = findViewById(R.id.tramits_info_qr_tv_header_petit);
		tvDescripcioComencar = findViewById(R.id.tramits_info_qr_tv_text_desc_comencar);
		imageView = findViewById(R.id.tramits_info_qr_iv);
		mLineDividerBelowIvQR = findViewById(R.id.tramits_line_divider_below_iv_qr);
		btnContinuar = findViewById(R.id.tramits_activity_infoqr_btn_continuar);
		btnContinuar.setOnClickListener(this);

	}

	/**
	 * Shows a progress dialog that the user cannot dismiss by touching outside it, then either
	 * sends the stored request or, with no network, shows the no-connection dialog. A
	 * single-element array lets the anonymous callback record the SSL case, because Java lambdas
	 * and inner classes can only capture effectively final locals.
	 */
	public void requestExpedient() {

		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.tramits_dialeg_progres_connexio));
		progress.setCanceledOnTouchOutside(false);
		progress.show();
		final int[] isSSLError = new int[] {0};
		if (AppUtils.isNetworkAvailable(this)) {

			remoteServices.loginConsultaExpedient(qrLoginRequest, new Callback<RespostaLoginConsultaDTO>() {
				@Override
				public void success(RespostaLoginConsultaDTO resposta, Response response) {

					// Each callback dismisses the dialog only if it is still showing, so a dialog
					// already closed some other way is not dismissed twice.
					if (progress.isShowing()) {
						progress.dismiss();
					}
					Analytics.trackEvent("Multes de tr\u00e0nsit", "Captura QR",
							"QR correcte");
					onExpedientResponse(resposta);
				}

				@Override
				public void failure(RetrofitError error) {

					if (progress.isShowing()) {
						progress.dismiss();
					}

					// The cause is inspected only when the error has a message; a handshake
					// failure shows the certificate dialog and returns before analytics, while
					// every other failure is tracked as an incorrect QR.
					if (error.getMessage() != null) {
						Throwable cause = error.getCause();
						try {
							if(cause instanceof SSLHandshakeException) {
								isSSLError[0] = 1;
								Logger.info("Error retrofit SSLHandshakeException:" + error.getMessage());
								Logger.info("Error retrofit SSLHandshakeException:" + error.getUrl());
							}
							else if(cause instanceof UnknownHostException) {
								Logger.info("Error retrofit UnknownHostException:" + error.getMessage());
								Logger.info("Error retrofit UnknownHostException:" + error.getUrl());
							}	
						}
						catch(Exception e) {
							Logger.info("Error retrofit SSLHandshakeException Exception:" + e.toString());
						}
					}
					Logger.error("Error de comunicacio");
					
					if(isSSLError[0] == 1) {	
						showNoCertificateError();
						return;
					}

					Logger.error("retrofit error: " + error);
					Logger.error("url: " + error.getUrl());
					Analytics.trackEvent("Multes de tr\u00e0nsit", "Captura QR",
							"QR incorrecte");
					showLoginError();
				}
			});

		} else {
			progress.dismiss();
			showErrorDialog(getString(R.string.tramits_dialeg_missatge_sense_connexio));
		}
	}

	/**
	 * A trimmed result of "1" counts as success. The response then takes every app field from the
	 * stored request except the session token, which comes from the response's own token, and its
	 * bundle is passed to the fines screen.
	 */
	public void onExpedientResponse(Object result) {
		String missatgeError = null;
		RespostaLoginConsultaDTO resposta = (RespostaLoginConsultaDTO) result;

		if (resposta != null) {
			switch (resposta.getBoResult().trim()) {
			case "1":
				Intent intent = new Intent(this, TramitsActivityMultes.class);
				resposta.setAppVersio(qrLoginRequest.getAppVersio());
				resposta.setAppQRExp(qrLoginRequest.getAppQRExp());
				resposta.setAppToken(qrLoginRequest.getAppToken());
				resposta.setAppQRContrasenya(qrLoginRequest.getAppQRContrasenya());
				resposta.setAppIdioma(qrLoginRequest.getAppIdioma());
				resposta.setAppSessionToken(resposta.getBoSessionToken());
				resposta.setAppQRIdentificador(qrLoginRequest.getAppQRIdentificador());
				resposta.setAppQRSerTer(qrLoginRequest.getAppQRSerTer());
				intent.putExtras(resposta.getBundle());
				startActivity(intent);
				return;
			// Any result other than "1" leaves the switch and falls through to the error handling
			// below.
			default:
			}

			// En cas de versió obsoleta es mostra un misatge específic
			if (resposta.getBoCodiResult().equals("ERROR-APPVERSIO-ERR")) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						InfoDialogFragment.newInstance(null,
								getString(R.string.tramits_dialeg_error_greu_ws_sms_versio_obsoleta),
								true).show(getSupportFragmentManager(), "TAG_VERSIO_APP_OBSOLETA");
					}
				});
				return;
			}

			if (isInvalidQrCode(resposta)) {
				missatgeError = "El codi QR no es vigent o \u00e9s incorrecte";
			} else {
				missatgeError = resposta.getBoDescResult();
			}

		} else {
			// A null response gets the generic error string from resources.
			missatgeError = getString(R.string.tramits_dialeg_error_greu_ws_sms_standard);
		}

		showErrorDialog(missatgeError);
	}

	/**
	 * Title and message travel in the fragment arguments, which are kept when the fragment is
	 * recreated. OK casts the host to `TramitsActivityInfoQR` and restarts scanning, so the
	 * fragment only works inside that activity, while Cancel finishes it. Touches outside the
	 * dialog do not close it.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		public static ErrorDialogFragment newInstance(String titol, String missatge) {
			ErrorDialogFragment fragment = new ErrorDialogFragment();
			Bundle args = new Bundle();
			args.putString("titol", titol);
			args.putString("missatge", missatge);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String missatge = getArguments().getString("missatge");
			String titol = getArguments().getString("titol");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (titol != null)
				builder.setTitle(titol);

			if (missatge != null)
				builder.setMessage(missatge);

			builder.setPositiveButton(R.string.tramits_dialeg_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ErrorDialogFragment.this.getDialog().cancel();
					((TramitsActivityInfoQR) getActivity()).onClick(null);
				}
			});
			builder.setNegativeButton(R.string.tramits_dialeg_btn_cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ErrorDialogFragment.this.getDialog().cancel();
					ErrorDialogFragment.this.getActivity().finish();
				}
			});
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
