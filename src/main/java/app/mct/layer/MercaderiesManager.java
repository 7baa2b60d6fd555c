/*
 * Downloads point features from a WFS service for a single stored date, turns each into a Goods
 * item, and pushes the list to a list screen and a map layer. refresh() starts a request. The
 * Volley response runs parseFeatures, which fills the shared items list and then calls
 * notifyListChanged and notifyLayerChanged. A failed request clears the list and notifies the same
 * two targets. The list activity and layer are attached through setters and must be set before
 * refresh for results to reach them, and getDate sets the filter date to the current day on first
 * use.
 */
package app.mct.layer;

import android.content.Context;
import android.util.Log;

import app.alerts.panel.Goods;
import app.db.CameraDatabaseHelper;
import app.transit.AppUtils;

import cat.gencat.mobi.transit.mct.ui.MercaderiesLlistaActivity;

import com.google.android.gms.maps.model.LatLng;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MercaderiesManager {
	private RequestQueue requestQueue;
	private Context context;
	
	/**
	 * Shared result list: requestMercaderies replaces it, parseFeatures appends to it, and it is
	 * handed whole to the layer.
	 */
	public ArrayList<Goods> items;
	
	private MercaderiesLlistaActivity listActivity = null;
	private WfsLayer layer = null;
	
	public MercaderiesManager(Context context)
	{
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
	}

	private LatLng parseLatLng(String string)
	{
		// Strips the first and last characters (the brackets of the coordinates array text) and
		// reads the pair as longitude then latitude, so "[2.1,41.4]" becomes LatLng(41.4, 2.1).
		string = string.substring(1, string.length()-1);
		return new LatLng(Double.parseDouble(string.split(",")[1]), Double.parseDouble(string.split(",")[0]));
	}
	
	public static String getDate(CameraDatabaseHelper p_cHelper) {
		// tenim data de l'ultima actualitzacio de mercaderies? sino la inicialitzem a la data actual
		String t_sMercaderiesDate = p_cHelper.getProperty("mercaderies_date");
		// Only an empty stored value triggers initialisation; once written, the same date is
		// returned on later calls, so the query date stays fixed until the property is changed
		// elsewhere.
		if (t_sMercaderiesDate.equals("")) {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, hence +1; month and day are not zero-padded, so
			// single-digit values appear as one digit.
			int month = c.get(Calendar.MONTH)+1;
			int year = c.get(Calendar.YEAR);
			t_sMercaderiesDate = year+"-"+month+"-"+day;
			p_cHelper.updateProperty("mercaderies_date", t_sMercaderiesDate);
		}
		return t_sMercaderiesDate;
	}
	public static String getDateTime(CameraDatabaseHelper p_cHelper) {
		return getDate(p_cHelper)+" 00:00:00";
	}

	
	///! Metode apel·lat quan es interpreta el JSON
	private void parseFeatures(JSONObject response)
	{
		try {
			JSONArray features = response.getJSONArray("features");
			for (int i=0; i<features.length(); i++)
			{
				// Each feature has its own try block, so a malformed feature, such as one without
				// properties or geometry, is logged and skipped while the rest are still added.
				try {
					JSONObject feature = features.getJSONObject(i);
					Goods tmpIncident = new Goods();

					// Optional fields are copied only when present and non-null; absent ones keep
					// the Goods defaults.
					if (!feature.isNull("id")) {
						tmpIncident.title = feature.getString("id");
					}
					JSONObject featureProperties = feature.getJSONObject("properties");
					
					if (!featureProperties.isNull("descripcio_esdeveniment1")) {
						tmpIncident.description = featureProperties.getString("descripcio_esdeveniment1");
					}
					
					if (!featureProperties.isNull("id_tipus_vehicle")) {
						tmpIncident.type = featureProperties.getInt("id_tipus_vehicle");
					}
					if (!featureProperties.isNull("via")) {
						tmpIncident.setRoad(featureProperties.getString("via"));
					}
					if (!featureProperties.isNull("pk_inicial")) {
						tmpIncident.setPkStart(featureProperties.getDouble("pk_inicial"));
					}
					if (!featureProperties.isNull("pk_final")) {
						tmpIncident.setPkEnd(featureProperties.getDouble("pk_final"));
					}
					if (!featureProperties.isNull("sentit")) {
						tmpIncident.setSentit(featureProperties.getInt("sentit"));
					}
					
					if (!featureProperties.isNull("mct_capcalp")) {
						tmpIncident.category = featureProperties.getString("mct_capcalp");
					}
					if (!featureProperties.isNull("mct_capcals")) {
						tmpIncident.note = featureProperties.getString("mct_capcals");
					}



					// Geometry
					tmpIncident.position = parseLatLng(features.getJSONObject(i).getJSONObject("geometry").getString("coordinates"));
					
					
					
					// Afegim l'incident
					items.add(tmpIncident);
										
				} catch (Exception e) {
					Log.i("Mercaderies error", "Error parsejant una mercaderia");
				}
			}

			// Listeners are notified once after the whole array is processed; if "features" itself
			// is missing, the outer catch runs and no notification happens.
			notifyListChanged();
			notifyLayerChanged();
		
		} catch (Exception e) {
			Log.i("Mercaderies error", "Error parsejant les mercaderies");
		}
	}
	
	private void requestMercaderies()
	{
		// A fresh list is created before sending, so items from an earlier response are not
		// carried over.
		items = new ArrayList<Goods>();
		// Cancelling pending requests with the same tag keeps an older response from appending
		// into the new list.
		requestQueue.cancelAll("mercaderies");
		CameraDatabaseHelper data = CameraDatabaseHelper.getInstance(context);
		
		String filter = "<ogc:Filter  xmlns:ogc=\"http://ogc.org\" xmlns:gml=\"http://www.opengis.net/gml\"><And><PropertyIsEqualTo><PropertyName>data</PropertyName><Literal>?</Literal></PropertyIsEqualTo></And></ogc:Filter>";
		filter = filter.replace("?", getDateTime(data));

		try {
			String today = AppUtils.addDaysToDate(getDate(data), 0);
			AppUtils.addDaysToDate(today, 1);
			// CQL filter covering the whole stored day, from 00:00:00 to 23:59:59, URL-encoded so
			// it can be appended to the query string.
			filter =    "(cite:data>='"+today+" 00:00:00')AND(cite:data<='"+today+" 23:59:59')";
			filter = URLEncoder.encode(filter, "UTF-8");
		}catch(Exception e){
			Log.i("Mercaderies", "Decode error" );
			// filtre fix per defecte
			filter = "%3Cogc:Filter%20%20xmlns:ogc=%22http://ogc.org%22%20xmlns:gml=%22http://www.opengis.net/gml%22%3E%3CAnd%3E%3CPropertyIsEqualTo%3E%3CPropertyName%3Edata%3C/PropertyName%3E%3CLiteral%3E2015-06-01%2000:00:00.0%3C/Literal%3E%3C/PropertyIsEqualTo%3E%3C/And%3E%3C/ogc:Filter%3E";
		}
		String url = "http://mct.gencat.cat/sct-gis/wfs?service=WFS&version=1.0.0&request=GetFeature&maxFeatures=2000&outputFormat=json&srsName=EPSG:4326&typeName=cite:mct2_rest_punt&sortby=via%20D&CQL_FILTER="+filter;
		// Volley delivers both callbacks on the main thread, so parseFeatures and the
		// notifications reach the UI from there.
		Request<JSONObject> wfsRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				parseFeatures(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VOLLEY ERROR", "Error llegint url:"+url);
				// On failure the list is emptied and both targets are still notified, so they show
				// no items rather than stale ones.
				items.clear();
				notifyListChanged();
				notifyLayerChanged();
			}
		});
		wfsRequest.setTag("mercaderies");
		requestQueue.add(wfsRequest);
	}

	public void notifyListChanged()
	{
		try {
			// Rebuilds the activity's grouped view from the current items; skipped when no
			// activity is attached.
			if (listActivity != null) listActivity.buildCategoryGroups();
		} catch (Exception e) {
			Log.i("Error mercaderies", "Error callback llista");
		}
	}
	public void notifyLayerChanged()
	{
		try {
			// With no layer attached, the resulting exception is caught and only logged.
			layer.addItems(items);
		} catch (Exception e) {
			Log.i("Error mercaderies", "Error callback capa");
		}
	}
	
	public void refresh()
	{
		try {
			// Marks the list as not loaded before the request; if no list activity is set, this
			// throws, the exception is swallowed and no request is sent.
			listActivity.dataLoaded = false;
			requestMercaderies();
		} catch (Exception e) {
			
		}
	}
	
	public void setLayer(WfsLayer wfsLayer) {
		layer = wfsLayer;
	}

	public void setListActivity(MercaderiesLlistaActivity listActivity) {
		this.listActivity = listActivity;
	}


}
