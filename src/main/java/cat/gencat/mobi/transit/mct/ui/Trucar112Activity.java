/*
 * Shows an emergency-call screen with a round button that dials 112, the device's coordinates in
 * degrees, minutes and seconds with an accuracy rating, and up to three nearby roads with their
 * kilometre points. onCreate wires the button and calls startLocationUpdates, which registers one
 * shared listener on the GPS and network providers and shows a loading dialog that a first fix or
 * a 5-second timer dismisses. Each fix refreshes the coordinates and, on the first fix or after
 * moving more than 20 metres, sends a Volley request whose JSON reply fills the road container
 * through loadRoads and addRoadView. A failed request falls back to a Geocoder address, and the
 * lifecycle methods remove and re-register the listener.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cat.gencat.mobi.transit.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.util.Analytics;

import app.transit.AppUtils;
import app.transit.MapConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends MapActivity, which supplies context, setMode and trackScreen, all used below.
 */
public class Trucar112Activity extends MapActivity {
	

	
	/**
	 * Assigned only in startLocationUpdates when location permission is granted, so the lifecycle
	 * methods wrap its use in try/catch in case it is still null.
	 */
	private LocationManager locationManager;
	/**
	 * Created in the listener on the first fix, before the first requestRoadsByPosition call,
	 * which adds to it without a null check.
	 */
	public RequestQueue requestQueue;
	/**
	 * Holds the position of the last road request, not the latest fix, and the loading timer reads
	 * it to tell whether any fix has arrived at all.
	 */
	private Location lastLocation = null;
	private final LocationListener locationListener = new LocationListener() {
		
		// Fixes come from both providers. For example, a fix 15 m from lastLocation only updates
		// the coordinates, while one 25 m away replaces lastLocation and requests roads again.
		public void onLocationChanged(Location location) { 
	
			if (lastLocation == null) {
				lastLocation = location;
				requestQueue = Volley.newRequestQueue(context);
				requestRoadsByPosition(location);
			} else {
				if(lastLocation.distanceTo(location)>20){
					lastLocation = location;
					requestRoadsByPosition(location);
				}
			}
			showCoordinates(location);
		}

		// The error texts appear only when connectivity is also missing; with connectivity, a
		// disabled provider leaves the screen as it is.
		public void onProviderDisabled(String provider) {
			
			if (!AppUtils.hasConnectivity(context)){
				setBadRoadsVisible(true);
				setCoordinatesError(true);
			}
				
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}
		
		public void onProviderEnabled(String provider) {
		
		}
	};
	
	/**
	 * Upper bound on distinct road names taken from one server reply.
	 */
	private int maxRoads=3;
	private Activity activity;
	private AlertDialog loadingDialog = null;
	/**
	 * Created on the thread that builds the activity and used only for the 5-second loading
	 * timeout; onDestroy clears its queue.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Packs road items two per horizontal row. For three roads, the rows end up as [road1, road2]
	 * and [road3].
	 */
	private void addRoadView(String road, String km, boolean bad_gps_location){
		
		km = AppUtils.formatDecimalString(km);
		
		LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mct_carretera_112, null);
		TextView carretera = (TextView) item.findViewById(R.id.road_id);
		carretera.setText(road);
		TextView quilometre = (TextView) item.findViewById(R.id.road_km);
		quilometre.setText(km);
		
		// Set only by the Geocoder fallback, where the text is an address rather than a road code.
		// The badge background is removed and the text is drawn in black.
		if(bad_gps_location){
			item.findViewById(R.id.road_id).setBackgroundResource(0);
			((TextView) item.findViewById(R.id.road_id)).setTextColor(Color.BLACK);
		}
		
		// Hides the kilometre label when the formatted km is empty, as it is for every Geocoder
		// fallback item.
		if(km.equals("")){
			item.findViewById(R.id.km_static).setVisibility(View.INVISIBLE);
			
		}
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.carreteres_container);
		// If the last row holds fewer than two items, the new item joins it aligned right.
		// Otherwise a new row is started with an 8 px top margin.
		if(layout.getChildCount()>0){
			LinearLayout childLayout = (LinearLayout)layout.getChildAt(layout.getChildCount()-1);
			if(childLayout != null  ){
				if(childLayout.getChildCount()<2){
					item.setGravity(Gravity.RIGHT);
					item.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					childLayout.addView(item);	
				}
				else{
					childLayout = new LinearLayout(this);
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 8, 0, 0);
					childLayout.setLayoutParams(lp);
					childLayout.addView(item);
					layout.addView(childLayout);
				}
			}
		}
		else{
			// The first row gets no top margin, so the list starts flush with the container.
			LinearLayout childLayout = new LinearLayout(this);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			childLayout.setLayoutParams(lp);
			childLayout.addView(item);
			layout.addView(childLayout);

		}
		// The container holds at least one row at this point, so this call hides the no-roads
		// text.
		setBadRoadsVisible(layout.getChildCount()==0);	

	}
	
	/**
	 * Clears the container and walks the array in server order, keeping the first occurrence of
	 * each nom_via. For example, [C-31, C-31, B-10, AP-7, N-II] yields C-31, B-10 and AP-7.
	 */
	private void loadRoads(JSONArray array) {
        LinearLayout layout = (LinearLayout)findViewById(R.id.carreteres_container);
		layout.removeAllViews();
		
        try{
        	ArrayList<String> carreteres= new ArrayList<String>();
            
        	 
        	// Stops once three distinct roads are kept. A missing nom_via or pk throws, and any
        	// rows already added stay on screen.
        	for (int i = 0; i < array.length() && carreteres.size()<maxRoads; i++) {
        		JSONObject jsonObject = array.getJSONObject(i);
        		String road=jsonObject.getString("nom_via");
        		String km=jsonObject.getString("pk");
        		
        		if(!containsRoad(road,carreteres) && carreteres.size()<maxRoads){
        			carreteres.add(road);
            		addRoadView(road,km, false);
            	}
        	}
		}catch(Exception e){
			Log.e("Error", "Error parsing road service JSON");
			Log.e("Error", e.getMessage());
		}
				
    }
	
	/**
	 * A null location, passed by the loading timer when no fix came, shows both error texts. A
	 * real fix hides the coordinate error and closes the loading dialog.
	 */
	private void showCoordinates(Location location){
		if(location != null){
			setCoordinatesError(false);
			if (loadingDialog != null){
				loadingDialog.dismiss();	
			}
		
			TextView coordenadesLatitud = (TextView)findViewById(R.id.latitude);
			TextView coordenadesLongitud = (TextView)findViewById(R.id.longitude);
			TextView accuracyText = (TextView)findViewById(R.id.accuracy_gps_text);
			ImageView accuracyImage = (ImageView)findViewById(R.id.accuracy_gps_image);
			
			try {
				
				// FORMAT_SECONDS yields degrees:minutes:seconds, so 41.5 gives 41, 30 and 0, shown
				// as 41°30'0". Cutting at ',' drops the fractional seconds only when the locale
				// writes a decimal comma.
				String lat = Location.convert(location.getLatitude(), Location.FORMAT_SECONDS);
				String[] lat_parts = lat.split(":");
				String lat_seg = lat_parts[2].split(",")[0];
				
				String lon = Location.convert(location.getLongitude(), Location.FORMAT_SECONDS);
				String[] lon_parts = lon.split(":");
				String lon_seg = lon_parts[2].split(",")[0];
				
				float accuracy = location.getAccuracy();
				
				String gps_accuracy = getResources().getString(R.string.pantalla_trucada_bad);
				int gps_accuracy_image = R.drawable.gps_signal_grey;
				
				// Accuracy is in metres: up to 10 is good (green), up to 40 is medium (orange),
				// and anything larger keeps the bad (grey) defaults. For example, 25 m rates as
				// medium.
				if ( accuracy <= 10 ){
					gps_accuracy = getResources().getString(R.string.pantalla_trucada_good);
					gps_accuracy_image = R.drawable.gps_signal_green;
				}
				else if (accuracy <= 40 ){
					gps_accuracy = getResources().getString(R.string.pantalla_trucada_medium);
					gps_accuracy_image = R.drawable.gps_signal_orange;
				}
				
				accuracyText.setText(gps_accuracy);
				accuracyImage.setImageResource(gps_accuracy_image);
				
				coordenadesLatitud.setText(lat_parts[0] + MapConfig.degreeSign + lat_parts[1] + "'" + lat_seg + "\"");
				coordenadesLongitud.setText(lon_parts[0] + MapConfig.degreeSign + lon_parts[1] + "'" + lon_seg + "\"");
			}
			catch (Exception e) {
				setCoordinatesError(true);
				Log.e("ERROR location 112", "Error formatting latitude or longitude");
				coordenadesLatitud.setText(" - ");
				coordenadesLongitud.setText(" - ");
			}
		}
		else{
			setCoordinatesError(true);
			setBadRoadsVisible(true);
		}
	}
	
	/**
	 * Case-sensitive exact match, using a linear scan that is fine for the three-item list.
	 */
	private boolean containsRoad(String road,ArrayList<String> carreteres){
		for(String current: carreteres){
    		if(current.equals(road))
    			return true;
    	}
		return false;
	}

	/**
	 * The bearing is truncated to whole degrees, so 271.8 is sent as 271. The success and error
	 * listeners both rebuild the road container.
	 */
	private void requestRoadsByPosition(final Location location){
		
		final String url = "https://traffic-service.example/app/ViaSegonsPosicio?lon="
			+ location.getLongitude() + "&lat=" + location.getLatitude() + "&direccio=" + (int) location.getBearing();
		
		JsonArrayRequest roadsRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
		
	        @Override
	        public void onResponse(JSONArray array) {
	        	loadRoads(array);
	        }
	    }, new Response.ErrorListener() {
	
	        @Override
	        public void onErrorResponse(VolleyError error) {
	            //On error, gets the current address from location coordinates and displays it on road field 
	            Log.i("VOLLEY ERROR",url);
	            if(error!= null)
	            	Log.i("VOLLEY ERROR",error.toString());
	            
	            LinearLayout lv = (LinearLayout)findViewById(R.id.carreteres_container);
	        	lv.removeAllViews();
	        	
	        	// try retrieve Geocoder service.  
        		String address="";
            	try{
            		// The error path replaces the road list with the street address nearest to the
            		// fix. Up to three address lines are joined with ", ", falling back to the
            		// feature name and then "-".
            		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                      List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                      
                      if(addresses.size()>0){
                    	  address = addresses.get(0).getAddressLine(0);
	               
                    	  if (addresses.get(0).getAddressLine(1)!=null){
                    		  address = address +", "+addresses.get(0).getAddressLine(1);
                    	  }
                    	  if (addresses.get(0).getAddressLine(2)!=null){
                    		  address = address +", "+addresses.get(0).getAddressLine(2);
                    	  }
                    	  
                    	  if(address==null || address.equals("")){
                    		  address=addresses.get(0).getFeatureName();
                    	  }
                    	  
                    	  if(address==null){
                    		  address="-";
                    	  }
                      }
                      
                      //In theory, this loops will run only once
                      //The "bad_gps_location = true" causes text and style changes in addRoadView method
                      for (Address current : addresses) {
                    	  addRoadView(address, "",true);
                      }
                      
            	}catch(Exception e){
            		Log.i("Error Geocode", "Erorr geocode 112");
            		// Reached when the Geocoder fails, for example with no backend or network, and
            		// in that case only the no-roads text is shown.
            		setBadRoadsVisible(true);
            	}
	        	 
	        }
	    });
	
		// Volley waits up to 50 s and retries once. With a backoff multiplier of 1, the retry's
		// timeout doubles to 100 s.
		roadsRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1, 1f));
		// The tag lets all road requests be cancelled together through the queue's cancelAll.
		roadsRequest.setTag("112road");
		requestQueue.add(roadsRequest);
		
	}
	
	/**
	 * true hides both coordinate labels and values and shows the bad-coordinates text, and false
	 * does the reverse.
	 */
	private void setCoordinatesError(boolean error){
		
		if(error){
			
			//Hide latitud and lngitud and shows "bad coordinates" text
			findViewById( R.id.text_latitud ).setVisibility(View.GONE);
			findViewById( R.id.latitude ).setVisibility(View.GONE);
			findViewById( R.id.text_longitud ).setVisibility(View.GONE);
			findViewById( R.id.longitude ).setVisibility(View.GONE);
			findViewById( R.id.text_bad_coordinates ).setVisibility(View.VISIBLE);
			
		}else{
			
			//Shows latitud and lngitud and hides "bad coordinates" text
			findViewById( R.id.text_latitud ).setVisibility(View.VISIBLE);
			findViewById( R.id.latitude ).setVisibility(View.VISIBLE);
			findViewById( R.id.text_longitud ).setVisibility(View.VISIBLE);
			findViewById( R.id.longitude ).setVisibility(View.VISIBLE);
			findViewById( R.id.text_bad_coordinates ).setVisibility(View.GONE);
		}
	}
	
	private void setBadRoadsVisible(boolean visible) {
		findViewById(R.id.text_bad_roads).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * ACTION_CALL places the call directly, without the dialer, and needs CALL_PHONE. The
	 * analytics event is logged only after startActivity returns without throwing.
	 */
	public void callEmergency(){
		
		if (AppUtils.checkPermission(this,Manifest.permission.CALL_PHONE)){
			try {
				Intent trucada = new Intent(Intent.ACTION_CALL);
				trucada.setData(Uri.parse("tel:112"));
				startActivity(trucada);
				Analytics.trackEvent("Trucar al 112", "Trucar", "");
			} catch (SecurityException e) {
				Log.e("Permission error", "CALL_PHONE needed");
			}
		}
	}
	
	/**
	 * The single network update gives a quick first fix, then both providers report every 5 s with
	 * no minimum distance. All reports go to the same listener, so the 20 m rule keeps them from
	 * flooding the road service.
	 */
	public void startLocationUpdates(){
		
		if (AppUtils.checkPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)){
			//asks for locations from gps and network providers every 5s and for any change in position
			try{
        	
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
				
				// The loading dialog is shown only with connectivity. It is dismissed by the first
				// fix in showCoordinates or by the 5 s timer, whichever comes first, or in onDestroy,
				// which also drops the timer.
				if(AppUtils.hasConnectivity(context)){
				
					LinearLayout loading = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mct_loading, null);
				    ((TextView)loading.findViewById(R.id.loading_text)).setText(getResources().getText(R.string.pantalla_trucada_loading).toString());
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setView(loading);
			        
			        loadingDialog = builder.create();
			        loadingDialog.show();
				    
			        // Runs 5 s after the dialog appears. If no fix has arrived, it switches the
			        // screen into its error state.
			        Runnable runnable = new Runnable() {
			            @Override
			            public void run() {
			            	
			            	loadingDialog.dismiss();
			                
			                if(lastLocation == null ){
			                	showCoordinates(null);
			                }
			            }
			        };
			        handler.postDelayed(runnable, 5000); // 5000 = 5 seconds
			        
				} else {
					
					// Without connectivity no dialog is shown. The screen goes straight to the
					// no-signal icon and both error texts, and any later fix still updates the
					// coordinates.
					Toast.makeText(getApplicationContext(), getString(R.string.pantalla_trucada_senyal), Toast.LENGTH_LONG).show();
					ImageView accuracyImage = (ImageView)findViewById(R.id.accuracy_gps_image);
					accuracyImage.setImageResource(R.drawable.gps_signal_none);
					setBadRoadsVisible(true);
					setCoordinatesError(true);
				}
			}catch(SecurityException e){
				Log.e("Permission error", "ACCES_FINE_LOCATION needed");
			}
		}
	}

	@Override
	public void onBackPressed() { 
		
		// The custom animation is applied right after finish so the screen leaves with its own
		// transition.
		finish();
        overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
    }

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        activity = this;
       
        super.setMode("simple",R.string.comu_menu_title_112);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mct_activity_112); 

        //Call emergencies button places the call to 112.
		ImageButton emergencies_call_112 = (ImageButton)findViewById(R.id.call_112);
		emergencies_call_112.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				callEmergency();
		    }
		});
		// Clips the button to a circle whose diameter comes from call_button_diameter.
		emergencies_call_112.setOutlineProvider(new ViewOutlineProvider() {
	        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
	        public void getOutline(View view, Outline outline) {
	            int size = getResources().getDimensionPixelSize(R.dimen.call_button_diameter);
	            outline.setOval(0, 0, size, size);
	        }
	    });
		emergencies_call_112.setClipToOutline(true);
        
		// Called last because the listener and loading dialog update views from the layout set
		// above.
		startLocationUpdates();
    } 
  
        
   @Override 
    protected void onPause() {
    
	   super.onPause();
	   // Stops fixes while paused. An exception, for example when locationManager was never
	   // assigned, is only logged.
	   try{
		   locationManager.removeUpdates(locationListener);   
	   }catch(Exception e){
		   Log.i("Pause 112", "");
	   }
	   
   }

   @Override 
   protected void onResume() {
   
	   super.onResume();
	   try{
		   // Registers the same requests as startLocationUpdates again, guarded by the runtime
		   // permission check on Android M and later.
		   if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
			   locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
			   locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
			   locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
		   }
	   }catch(Exception e){
		   Log.i("Resume 112", "");
	   }
	   
	   super.trackScreen();
  
   }

   @Override
   protected void onStop(){
	   
	   super.onStop();
	   try{
		   // Removes the listener again on stop, with the same tolerance for a missing manager.
		   locationManager.removeUpdates(locationListener);
	   }catch(Exception e){
		   Log.i("Stop 112", "");
	   }
   }

   @Override
   protected void onDestroy(){

	   super.onDestroy();
	   // Drops the pending loading timer so it cannot touch the views after destruction, then
	   // closes any dialog still showing.
	   handler.removeCallbacksAndMessages(null);
	   if (loadingDialog != null){
		   loadingDialog.dismiss();
	   }
   }

}
