package cat.gencat.mobi.transit.mct.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.alerts.panel.SegmentLabel;
import app.util.Analytics;
import app.transit.AppUtils;
import app.transit.GpsAlert;
import app.transit.MapConfig;
import app.db.CameraDatabaseHelper;
import app.mct.layer.PositionInfoHelper;
import app.mct.layer.RssNewsLoader;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQR;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Actividad principal de la aplicación. En ella se encuentra el mapa y se gestiona todos los datos que estos muestran.
 * Dispone también del Menú Lateral.
 */
public class MainActivity extends MapActivity {

	public static SegmentLabel pendingDestacat;
	public static boolean consellDestacatPending;

	private void bindDrawerItem(final int itemId, final Class activityClass, View view) {
		TextView textView = (TextView) view.findViewById(itemId);
		// Items missing from the layout are skipped without error.
		if (textView != null) {
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Only the fines item is gated on the CAMERA permission check; the other items
					// always navigate when tapped.
					if (itemId != R.id.drawer_menu_multes || AppUtils.checkPermission(MainActivity.this, Manifest.permission.CAMERA)) {
						closeDrawer();
						Intent intent = new Intent(getApplicationContext(), activityClass);
						startActivity(intent);
						overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
					}
				}
			});
		}
	}

	private void initMap ()
	{
		MapConfig.mapMct = (MapaMCT) getSupportFragmentManager().findFragmentById(R.id.mct_mapaMCT);
		MapConfig.mapMct.mapIndex = 0;
		MapConfig.mapMct.loadMap(MapConfig.mapMct);
	}

	private void setupMapButtons() {
		ImageButton legendButton = (ImageButton) findViewById(R.id.mct_show_legend);
		legendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
				slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});
		legendButton.setOutlineProvider( new ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void getOutline(View view, Outline outline) {
				// Clips the button to a circle of map_button_diameter; outline providers need API
				// 21 (Lollipop).
				int diameter = getResources().getDimensionPixelSize(R.dimen.map_button_diameter);
				outline.setOval(0, 0, diameter, diameter);
			}
		});
		legendButton.setClipToOutline(true);
		ImageButton imageButtonLlista = (ImageButton) findViewById(R.id.mct_show_llista_elements);
		imageButtonLlista.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), LlistaElementsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
			}
		});
		imageButtonLlista.setOutlineProvider( new ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void getOutline(View view, Outline outline) {
				int diameter = getResources().getDimensionPixelSize(R.dimen.map_button_diameter);
				outline.setOval(0, 0, diameter, diameter);
			}
		});
		imageButtonLlista.setClipToOutline(true);
		LinearLayout legendContainer = (LinearLayout) findViewById(R.id.mct_contenidor_llegenda);
		legendContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
				slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		ImageButton positionButton = (ImageButton) findViewById(R.id.mct_show_position);
		positionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.trackEvent("Mapa Trànsit", "Posició", "");
				// The road lookup starts only with location permission and connectivity; without
				// connectivity a toast is shown instead.
				if (AppUtils.checkPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (!AppUtils.hasConnectivity(MainActivity.this.context)) {
						Toast.makeText(getApplicationContext(), getString(R.string.pantalla_trucada_senyal), Toast.LENGTH_LONG).show();
					} else {
						new LocatePositionTask().execute("");
					}
				}
			}
		});
		positionButton.setOutlineProvider( new ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void getOutline(View view, Outline outline) {
				int diameter = getResources().getDimensionPixelSize(R.dimen.map_button_diameter);
				outline.setOval(0, 0, diameter, diameter);
			}
		});
		positionButton.setClipToOutline(true);
	}

	/**
	 * Incorpora todos los ítems del menú y les añade un listener para que facilite la navegación por todo el menú.
	 */
	private void setupDrawerMenu() {
		View leftPanel = findViewById(R.id.left_panel);
		if (leftPanel != null) {
			bindDrawerItem(R.id.drawer_menu_transit, MainActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_cameres, FavoriteCameresActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_ajuda, HelpActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_multes, TramitsActivityInfoQR.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_mercaderies, MercaderiesLlistaActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_legal, AvisLegalActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_consells, ConsellsActivity.class, leftPanel);
			bindDrawerItem(R.id.drawer_menu_accessibilitat, AccessibilitatActivity.class, leftPanel);
			View drawerMenu112 = findViewById(R.id.drawer_menu_112);
			if (drawerMenu112 != null) {
				drawerMenu112.setOnClickListener(this::start112Call);
			}
			// This must run after bindDrawerItem. Setting a new listener replaces the one bound
			// there, so the traffic item toggles the drawer instead of starting another
			// MainActivity.
			View drawerMenuTransit = leftPanel.findViewById(R.id.drawer_menu_transit);
			if (drawerMenuTransit != null) {
				drawerMenuTransit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
						LinearLayout leftPanel = (LinearLayout) findViewById(R.id.left_panel);
						if (drawerLayout.isDrawerOpen(leftPanel)) {
							drawerLayout.closeDrawer(leftPanel);
						} else {
							drawerLayout.openDrawer(leftPanel);
						}
					}
				});
			}
		}
	}

	/**
	 * Método que maneja la primera ejecución de la aplicación.
	 * @return boolean que si es true indica que es la primera ejecución de Transit.
	 */
	private boolean isFirstRun() {
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		// Marks the flag on the first call, so only the first call ever returns true. commit
		// writes synchronously before returning.
		boolean ranBefore = sharedPref.getBoolean("RanBefore", false);
		if( !ranBefore) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("RanBefore", true);
			editor.commit();
		}
		return !ranBefore;
	}

	/**
	 * Método que cierra el Menú Lateral y empieza la actividad correspondiente a la opción "Trucar 112".
	 * @param view vista que activa esta acción en concreto.
	 */
	private void start112Call(View view) {
		closeDrawer();
		startActivity(new Intent(getApplicationContext(), Trucar112Activity.class));
		overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
	}

	private void showIntroDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.mct_dialeg_int_contingut);
		builder.setTitle(R.string.mct_dialeg_int_titol);
		builder.setPositiveButton(R.string.mct_dialeg_int_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GpsAlert.showLocationSettingsDialog(MainActivity.this);
				// The flag is set before the check. openConsellDestacat clears it again, so it
				// stays true only when no pendingDestacat exists yet.
				consellDestacatPending = true;
				if (pendingDestacat != null) {
					openConsellDestacat();
				} else {
					MapConfig.mapMct.startLocationUpdates();
				}
			}
		});
		builder.show();
	}

	/**
	 * Espera a que el mapa tenga una posición y después consulta la información de la vía.
	 */
	private class LocatePositionTask extends AsyncTask<String, Integer, String> {

		private Toast loadingToast;

		@Override
		protected String doInBackground (String[] params)
		{
			// Polls once a second until the map has a location, at most ten times, as the map
			// asks for a GPS fix every 10 s. An interrupted sleep is ignored and the loop keeps
			// waiting.
			for (int polls = 0; MapConfig.mapMct.lastLocation == null && polls < 10; polls++)
			{
				try {
					Thread.sleep (1000);
				} catch (Exception e) {}
			}

			// The result value is not used; returning only signals that the wait is over, and
			// requestRoadService does nothing while there is still no location.
			return "";
		}

		@Override
		protected void onPreExecute ()
		{
			loadingToast = Toast.makeText(getApplicationContext(), getString(R.string.llistat_mercaderies_buscant_posicio), Toast.LENGTH_LONG);
			loadingToast.show();
		}

		@Override
		protected void onPostExecute (String result)
		{
			PositionInfoHelper posInfoHelper = new PositionInfoHelper(MainActivity.this, MapConfig.mapMct);
			// The toast shown in onPreExecute is handed to the helper instead of being cancelled
			// here.
			posInfoHelper.requestRoadService(loadingToast);
		}
	}

	/**
	 * Extrae de la configuración descargada los textos de restricciones de mercaderías.
	 */
	private void parseRestrictions(String resp) {
		try {
			// Takes the text between `HTML_RESTRICCIONS ="` and the next `";`, unescapes `\"` and
			// swaps "&eacute" for the resource character. For example, `HTML_RESTRICCIONS
			// ="<b>Avís</b>";` gives `<p>Avís</p>`. If a marker is absent, the index 1 lookup
			// throws and is logged, and any field already assigned keeps its new value.
			MapConfig.titleText = resp.split("HTML_RESTRICCIONS =\"")[1].split("\";")[0].replace("\\\"", "\"").replace("&eacute", getString(R.string.e_accent_tancat));
			MapConfig.titleText = MapConfig.titleText.replace("<b>", "<p>").replace("</b>", "</p>");
			MapConfig.subtitleText = resp.split("FOOT_RESTRICCIONS =\"")[1].split("\";")[0].replace("\\\"", "\"").replace("&eacute", getString(R.string.e_accent_tancat));
			MapConfig.subtitleText = MapConfig.subtitleText.replace("<b>", "<p>").replace("</b>", "</p>");
		} catch (Exception e) {
			Log.e("obtenirTextsMercaderies", "Error de servei?");
		}
	}

	/**
	 * Cierra el Menú Lateral si está abierto.
	 */
	protected void closeDrawer() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
		LinearLayout leftPanel = (LinearLayout) findViewById(R.id.left_panel);
		if (drawerLayout.isDrawerOpen(leftPanel)) {
			drawerLayout.closeDrawer(leftPanel);
		}
	}

	/**
	 * Descarga la configuración del servidor y muestra u oculta la opción de mercaderías según ella.
	 */
	protected void loadConfig() {
		Volley.newRequestQueue(context)
		.add(new StringRequest(Request.Method.GET, "https://transit.example/js/config.js",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseRestrictions(response);
				// Only the text between the first SHOW_RESTRICCIONS and the next ";" is checked.
				// For example, `SHOW_RESTRICCIONS = false;` yields " = false", which hides the
				// option; any segment without "false" shows it. A config without the key hides it,
				// as a failed download does.
				String[] parts = response.split("SHOW_RESTRICCIONS");
				String temp = parts.length > 1 ? parts[1] : "false";
				String[] separats = temp.split(";");
				View restricciones;
				if (separats[0].contains("false")) {
					restricciones = findViewById(R.id.drawer_menu_mercaderies);
					restricciones.setVisibility(View.GONE);
				}
				else {
					restricciones = findViewById(R.id.drawer_menu_mercaderies);
					restricciones.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			// When the download fails, the goods option is hidden.
			@Override
			public void onErrorResponse(VolleyError error) {
				View restricciones;
				try {
					restricciones = findViewById(R.id.drawer_menu_mercaderies);
					restricciones.setVisibility(View.GONE);
				} catch (Exception e) {}
			}
		}));
	}

	public void openConsellDestacat() {
		consellDestacatPending = false;
		startActivity(new Intent(getApplicationContext(), ConsellDestacatActivity.class));
	}

	@Override
	public void onBackPressed() {
		if (MapConfig.mapMct.locationFixed)
		{
			startActivity(new Intent(getApplicationContext(), LlistaElementsActivity.class));
			overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
			// Clearing the flag lets the next back press fall through to the later checks.
			MapConfig.mapMct.locationFixed = false;
		} else if (MapConfig.mapMct.currentIndex >= 0) {
			startActivity(new Intent(getApplicationContext(), FavoriteCameresActivity.class));
			overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
		} else {
			SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
			if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else {
				slidingUpPanelLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout_fitxa_info);
				if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
					slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				} else {
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMode("map", R.string.comu_menu_title_app);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mct_activity_main);
		Volley.newRequestQueue(context);
		if (isFirstRun()) {
			Intent intent = new Intent(getApplicationContext(), AvisLegalActivity.class);
			intent.putExtra("FIRST_TIME", "yes");
			startActivity(intent);
		}
		// Static fields outlive the activity instance, so they are reset on every creation.
		pendingDestacat = null;
		consellDestacatPending = false;
		// The map must be set before the intro dialog, the map buttons and the back handling,
		// since all of them use MapConfig.mapMct.
		initMap();

		RssNewsLoader rssNewsLoader = new RssNewsLoader(context, this);
		rssNewsLoader.load();

		showIntroDialog();
		setupDrawerMenu();
		setupMapButtons();
		loadConfig();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Auto reset is cancelled here and scheduled again in onResume. Failures are only
			// logged so the lifecycle call completes.
			MapConfig.mapMct.cancelAutoReset();
		} catch (Exception e) {
			Log.i("ACTUALITZACIO", "Error al aturar la sincronitzacio automatica");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MapConfig.mapMct.scheduleAutoReset();
			MapConfig.mapMct.requestLocationUpdates();
		} catch (Exception e) {
			Log.i("ACTUALITZACIO", "Error al activar la sincronitzacio automatica");
		}
		super.trackScreen();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Location updates stop before the map position is saved. The keys use index 0, which
			// matches the mapIndex set in initMap.
			MapConfig.mapMct.stopLocationUpdates();

			CameraDatabaseHelper.getInstance(context).updateProperty("Mapa_0_lat",""+MapConfig.mapMct.map.getCameraPosition().target.latitude);
			CameraDatabaseHelper.getInstance(context).updateProperty("Mapa_0_lon",""+MapConfig.mapMct.map.getCameraPosition().target.longitude);
			CameraDatabaseHelper.getInstance(context).updateProperty("Mapa_0_zoom",""+MapConfig.mapMct.map.getCameraPosition().zoom);
		} catch (Exception e) {
			Log.i("CAMERA","Error a MainActivity 91 guardant a SQLite");
		}
	}
}
