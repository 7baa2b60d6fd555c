/*
 * Shows a temporary popup with the road, kilometre point and coordinates of the map's last known
 * location. requestRoadService zooms to that location and queries a road-position web service with
 * longitude, latitude and bearing. A response goes through parseRoadService, while a failed
 * request falls back to geocodeLocation, which uses the platform Geocoder. Both paths end in
 * showPositionPopup and cancel the caller's toast. The context must be an Activity whose layout
 * contains content_frame, because the popup is added there.
 */
package app.mct.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.transit.AppUtils;
import app.transit.MapConfig;
import app.util.RequestManager;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.mct.ui.MapaMCT;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maps.camera.CameraUpdateWrapper;
import maps.camera.CameraUpdates;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionInfoHelper {
	
	private MapaMCT map;
	private Context context;
	
	public PositionInfoHelper(Context c, MapaMCT m)
	{
		context = c;
		map = m;
	}
	
	private void showPositionPopup(String street, String pk, Location l, boolean googleActivated)
	{
		// Inflated without a parent; it is attached to content_frame further down.
		LinearLayout lay = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.mct_posicio, null);
		
		if (!street.equals(""))
		{
			((TextView)lay.findViewById(R.id.road_id)).setText(street);
			// The geocoder path clears the background and uses black text; the road-service path
			// keeps the layout's own styling.
			if (googleActivated)
			{
				lay.findViewById(R.id.road_id).setBackgroundResource(0);
				((TextView)lay.findViewById(R.id.road_id)).setTextColor(Color.BLACK);
			}
			else
			{
				((TextView)lay.findViewById(R.id.road_id)).setText(street);
			}
			// An empty kilometre point, which the geocoder path always passes, hides the kilometre
			// label.
			if (pk.equals("")) {
				lay.findViewById(R.id.kmstatic).setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// An empty street, as from an empty service response or no geocoder result, hides both
			// road and kilometre labels, while the coordinates are still shown.
			lay.findViewById(R.id.road_id).setVisibility(View.INVISIBLE);
			lay.findViewById(R.id.kmstatic).setVisibility(View.INVISIBLE);
		}
		
		String cadenaPk = "";
		if (!pk.equals("")) cadenaPk = AppUtils.formatDecimalString(pk);
		((TextView)lay.findViewById(R.id.posicio_pk)).setText(cadenaPk);
		
		// FORMAT_SECONDS gives "deg:min:sec", so the split yields three parts.
		String latitud[] = android.location.Location.convert(l.getLatitude(), android.location.Location.FORMAT_SECONDS).split(":");
		String longitud[] = android.location.Location.convert(l.getLongitude(), android.location.Location.FORMAT_SECONDS).split(":");
		
		// Under a locale whose decimal separator is a comma, this keeps only whole seconds; with a
		// dot separator, the text is left unchanged.
		longitud[2] = longitud[2].split(",")[0];
		latitud[2] = latitud[2].split(",")[0];

		((TextView)lay.findViewById(R.id.posicio_latitud)).setText(latitud[0]+MapConfig.degreeSign+latitud[1]+"'"+latitud[2]+"\"");
		((TextView)lay.findViewById(R.id.posicio_longitud)).setText(longitud[0]+MapConfig.degreeSign+longitud[1]+"'"+longitud[2]+"\"");

		final FrameLayout layou = (FrameLayout)((Activity)context).findViewById(R.id.content_frame);
		layou.addView(lay);
		
		Runnable delRemoveViewFromParent = new Runnable() {

			@Override
			public void run() {
				layou.removeView(lay);				
			}
		};
		
		// The Handler binds to the calling thread's looper, so this must run on a looper thread;
		// after 3000 ms the popup is removed from the frame.
		Handler h = new Handler();
		h.postDelayed(delRemoveViewFromParent, 3000);
	}

	private void parseRoadService(JSONArray response, Location l, Toast toast)
	{
		try {

			ArrayList<String> roads = new ArrayList<String>();
			
			String streetName = "";
			String pk = "";
			
			// Only the first entry is read, because the loop breaks right after it; an empty array
			// leaves both strings empty.
			for (int i=0; i<response.length() && roads.size() < 3; i++)
			{
				JSONObject object = response.getJSONObject(i);

				streetName = object.getString("nom_via");
				pk = object.getString("pk");
				break;
			}
			
			showPositionPopup(streetName, pk, l, false);
			
			toast.cancel();
		} catch (Exception e) {
			Log.e("Error", "Error parsing road service JSON");
			Log.e("Error", e.getMessage());
		}
	}

	private void zoomToLocation(Location l)
	{
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Bounds reach 0.02 degrees of latitude and longitude on each side of the point and are
		// animated with zero padding.
		builder.include(new LatLng(l.getLatitude() - 0.02, l.getLongitude() - 0.02));
		builder.include(new LatLng(l.getLatitude() + 0.02, l.getLongitude() + 0.02));
		CameraUpdateWrapper update = CameraUpdates.newLatLngBounds(builder.build(), 0);
		map.map.animateCamera(update);
	}
	
	public void geocodeLocation(final Location l, final Toast toast)
	{
		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(context, Locale.getDefault());
		try {
			// Synchronous lookup limited to one result; any exception is only logged, and no popup
			// is shown then.
			addresses = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			
			String address = "";
			if (addresses.size() > 0)
			{
				// Joins up to the first three address lines with commas, then falls back to the
				// feature name and finally to "-".
				address = addresses.get(0).getAddressLine(0);
				if (addresses.get(0).getAddressLine(1) != null)
					address += ", " + addresses.get(0).getAddressLine(1);
				if (addresses.get(0).getAddressLine(2) != null)
					address += ", " + addresses.get(0).getAddressLine(2);	
				if (address == null || address.equals(""))
					address = addresses.get(0).getFeatureName();
				if (address == null || address.equals(""))
					address = "-";
			}
			// When no address was found, the string is still empty, so the popup shows only
			// coordinates.
			showPositionPopup(address, "", l, true);
			toast.cancel();
		} catch (Exception e1) {
			Log.i("Google", "Error");
		}		
	}
	
	public void zoomToCurrentLocation()
	{
		// Does nothing until the map has a last location.
		if (map.lastLocation != null) zoomToLocation(map.lastLocation);
	}
	
	public void requestRoadService(final Toast toast)
	{
		if (map.lastLocation != null)
		{
			zoomToLocation(map.lastLocation);
			
			final Location current = map.lastLocation;
			
			String url = "http://mct.gencat.cat/sct-app/ViaSegonsPosicio";
			// The bearing is truncated to whole degrees for the direccio parameter.
			int orientation = (int)current.getBearing();
			url+= "?lon="+current.getLongitude()+"&lat="+current.getLatitude()+"&direccio="+orientation;
			Request<JSONArray> wfsRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {	
					toast.cancel();
					parseRoadService(response, current, toast);
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					// Reads map.lastLocation at error time, which may differ from the location
					// that was sent.
					geocodeLocation(map.lastLocation, toast);
				}
			});
			// 3000 ms timeout, one retry, backoff multiplier 1.
			wfsRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
			wfsRequest.setTag("112road");
			// Cancelling earlier requests with the same tag means only the latest call produces a
			// popup from this service.
			RequestManager.getInstance(context).cancelAll("112road");
			RequestManager.getInstance(context).add(wfsRequest);
		
		}
	}
}
