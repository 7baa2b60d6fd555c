/*
 * Drives a traffic map screen: when the map is ready it restores the camera saved under
 * "Mapa_<mapIndex>_*" properties (or waits briefly for a location fix), builds numbered map layers
 * and legend entries, links them, and installs camera and marker listeners. A handler runs reset
 * every 120 seconds, which clears the map, hides the element panel, reloads the WfsLayer data,
 * rebuilds the WmsLayer overlays and reposts itself. Tapping a marker looks it up in the WfsLayer
 * marker maps and shows its InfoItem in a sliding panel with a flipper, navigation buttons, a
 * circle marker and a type icon marker. The panel listener clears the selection and markers again
 * when the panel collapses or hides. Location fixes arrive through one shared LocationListener
 * that stores them in lastLocation.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Analytics;
import app.transit.AppUtils;
import app.transit.MapConfig;
import app.db.CameraDatabaseHelper;
import app.alerts.panel.CameraItem;
import app.alerts.panel.Goods;
import app.alerts.panel.Incident;
import app.alerts.panel.InfoItem;
import app.alerts.panel.RoadPanel;
import app.mct.layer.LayerItem;
import app.mct.layer.LegendLayer;
import app.mct.layer.PositionInfoHelper;
import app.mct.layer.WfsLayer;
import app.mct.layer.WmsLayer;

import maps.camera.CameraUpdateCallback;
import maps.camera.CameraUpdates;
import maps.camera.MapController;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SCTApplication;
import cat.gencat.mobi.transit.mct.negoci.ElementsViewFlipper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import model.MapMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MapaMCT fragment.
 */
public class MapaMCT extends maps.camera.MapContainer implements CameraUpdateCallback {
	
	/**
	 * Looked up in onMapReady and null before then; reset and collapseElementPanel check for null,
	 * while showElements assumes it is set.
	 */
	public SlidingUpPanelLayout slidingPanel;
	/**
	 * Created by createResetRunnable inside setupMap; the same instance is posted and removed by
	 * reset, cancelAutoReset and scheduleAutoReset, so removeCallbacks matches earlier posts.
	 */
	protected Runnable resetRunnable;
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	protected final Handler handler = new Handler();
	protected Llegenda legend;
	/**
	 * Keyed 1 to 8 by createLayers; linkLayers reads these exact keys.
	 */
	public androidx.collection.ArrayMap<Integer, LegendLayer> legendLayers = new androidx.collection.ArrayMap<Integer, LegendLayer>();
	/**
	 * Keyed 0 to 2 for WfsLayer instances and 4 to 9 for WmsLayer instances; key 3 is never set.
	 */
	public androidx.collection.ArrayMap<Integer, LayerItem> mapLayers = new androidx.collection.ArrayMap<Integer, LayerItem>();
	/**
	 * Static, so it is shared by all instances; setupMap overwrites it with a restored center,
	 * which later instances then start from.
	 */
	static LatLng defaultCenter = new LatLng(41.818772, 1.641947);
	/**
	 * Builds the property keys "Mapa_<mapIndex>_lat", "_lon" and "_zoom" and is passed to the
	 * legend.
	 */
	public int mapIndex;
	public Location lastLocation = null;
	public boolean locationFixed = false;
	public int currentIndex = -1;
	/**
	 * Set by reset to the title of the element that was open when the panel was expanded,
	 * otherwise null.
	 */
	public String savedSelectedId;
	/**
	 * Title of the element in the panel; both panel listeners set it back to null.
	 */
	public String selectedId;
	/**
	 * Marker drawn by addElementMarker; clearSelectedMarker hides it and drops the reference.
	 */
	public MapMarker selectedMarker = null;
	public MapController map;
	/**
	 * Circle marker at the tapped position; setupMarkerClick ignores taps on this marker itself.
	 */
	public MapMarker clickMarker;


	/**
	 * Polls in the background for a location fix for about three seconds, then zooms to it on the
	 * UI thread.
	 */
	private class LoadPositionTask extends AsyncTask<String, Integer, String> {

		/**
		 * Per-task counter that bounds the polling loop to three sleeps.
		 */
		private int counter = 0;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Loads the position info once a location is available.
         */
        @Override
        protected void onPostExecute(final String results) {
            // Only a result other than "noPosition" means a fix arrived, in which case
            // PositionInfoHelper moves the map to it.
            if (!results.equals("noPosition")) {
                PositionInfoHelper positionInfoHelper = new PositionInfoHelper(getActivity(),  MapConfig.mapMct);
                positionInfoHelper.zoomToCurrentLocation();
            }
        }

        /**
         * Waits a few seconds for the map's location to become available.
         * @param args The variable argument list. (Not used)
         * @return "noPosition" if no location was received, "" otherwise
         */
        @Override
        protected String doInBackground(final String... args) {
        	// Reads MapConfig.mapMct.lastLocation. Trace: no fix at start, counter goes to 1 and
        	// it sleeps 1 s; a fix arriving at 1.5 s is seen at the check after the second sleep,
        	// and the loop exits. With no fix it stops after counter reaches 3, about 3 s in.
        	while ((MapConfig.mapMct.lastLocation == null) && counter < 3) {
        		
        		try {
        			counter++;
        			// An interrupted sleep is swallowed, so the loop just goes on to its next
        			// check.
        			Thread.sleep(1000);
        		} catch (Exception e) {
        		}
        	}
        	
            // Checked once more after the loop, so a fix arriving during the last sleep still
            // counts.
            if (MapConfig.mapMct.lastLocation == null) return "noPosition";
            else return "";
        }
    }
	
	/**
	 * The same instance goes to requestSingleUpdate, requestLocationUpdates and removeUpdates, so
	 * stopLocationUpdates removes exactly what was registered. Only onLocationChanged acts.
	 */
	protected final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
		@Override
		public void onProviderEnabled(String provider) { }
		@Override
		public void onProviderDisabled(String provider) { }
		@Override
		public void onLocationChanged(Location location) {
			lastLocation = location;
		}
	};
	
	/**
	 * Called immediately after map is initialized.
	 */
	@Override
	public void onMapReady(MapController _map) {
		
		// Order matters: setupMap sets map and creates resetRunnable; createOverlayLayers and
		// createLayers must fill both maps before linkLayers reads them; legend must be found
		// before addLegendLayers builds into it.
		setupMap(_map);
    	createOverlayLayers();    	
    	legend = (Llegenda)getActivity().findViewById(R.id.mct_lleganda_mct);
    	// Hands this fragment and mapIndex to the legend.
    	legend.initWithMap(this, mapIndex);
    	slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout_fitxa_info);
    	createLayers();
    	linkLayers();
    	addLegendLayers();
    	setupCameraListener();
    	setupMarkerClick();
        // First automatic reset after 120000 ms, two minutes; reset then reposts itself with the
        // same delay.
        handler.postDelayed(this.resetRunnable, 120000);
	}
	
	/**
	 * Adds every layer's legend widget to the legend container.
	 */
	protected void addLegendLayers() {
		// androidx ArrayMap keeps entries sorted by key hash, which for Integer keys is the value,
		// so widgets are built in order 1 to 8.
		for (Map.Entry<Integer, LegendLayer> e: legendLayers.entrySet()) {
    		e.getValue().buildView((LinearLayout) legend.findViewById(R.id.mct_llegenda_contenidor_capes));
    	}
	}
	
	/**
	 * Sets up the map.
	 * @param _map The map.
	 */
	public void setupMap(MapController _map) {
    	map = _map;
    	
    	// Zoom 7 is also the lowest zoom the camera listener allows.
    	Float zoom = new Float(7.0f);
    	
    	// Restore the saved center and zoom of this map, if any.
    	String centerLat = CameraDatabaseHelper.getInstance(getActivity()).getProperty("Mapa_" + mapIndex + "_lat");
    	String centerLon  = CameraDatabaseHelper.getInstance(getActivity()).getProperty("Mapa_" + mapIndex + "_lon");    		
    	String centerZoom  = CameraDatabaseHelper.getInstance(getActivity()).getProperty("Mapa_" + mapIndex + "_zoom");
    	
    	// The center is restored only when both latitude and longitude are present; otherwise the
    	// camera starts at defaultCenter and LoadPositionTask may move it once a fix arrives.
    	if (!"".equalsIgnoreCase(centerLat) && !"".equalsIgnoreCase(centerLon)) {
    		defaultCenter = new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLon));
    		
    	} else { 
	    	LoadPositionTask loadPositionTask = new LoadPositionTask();
	    	loadPositionTask.execute(new String[]{""});
    	}
    	
    	// Zoom is restored independently of the center, so a saved zoom applies even when the
    	// center falls back to defaultCenter.
    	if (!"".equalsIgnoreCase(centerZoom)) {
    		zoom = Float.parseFloat(centerZoom);
    	}
    	
    	// Moves without animation, so the map opens straight at the restored view.
    	map.moveCamera(CameraUpdates.newLatLngZoom(defaultCenter, zoom));
    	// The reset runnable is created here, so setupMap must run before onMapReady posts it with
    	// postDelayed.
    	createResetRunnable();
	}
	
	/**
	 * The map move listener that keeps the zoom within limits and updates the WfsLayer markers.
	 */
	protected void setupCameraListener() {
		// Keeps zoom within 7 to 15 and otherwise lets WfsLayer markers follow the zoom level.
		map.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				
				// Example: pinching to 16.3 moves the camera back to 15 at the same target, and
				// the return skips the marker update for this out-of-range event.
				if (cameraPosition.zoom > 15) {
					maps.camera.CameraUpdateWrapper cameraUpdate = CameraUpdates.newLatLngZoom(
							map.getCameraPosition().target, 15);
	    			map.moveCamera(cameraUpdate);
	    			return;
	    		} else if (cameraPosition.zoom < 7) {
					maps.camera.CameraUpdateWrapper cameraUpdate = CameraUpdates.newLatLngZoom(
							map.getCameraPosition().target, 7);
	    			map.moveCamera(cameraUpdate);
					return;
	    		}
	    		
	    		// Let every WfsLayer adapt its markers to the current zoom level
	    		for (Map.Entry<Integer, LayerItem> e: mapLayers.entrySet()) {
	    			// Math.round gives whole levels, for example 10.4 becomes 10 and 10.5 becomes
	    			// 11.
	    			if (e.getValue() instanceof WfsLayer) {
	    				((WfsLayer) e.getValue()).updateVisibility(Math.round(cameraPosition.zoom));
	    			}
	    		}
	    	}
		});
	}
	
	/**
	 * Establishes the links between the map layers and the legend layers.
	 */
	protected void linkLayers() {
		// Each legend entry gets the map layers it controls. Map layer 0 is added to legend
		// entries 2, 3, 4 and 5, so several entries share it. A missing legend key here throws
		// NullPointerException, so createLayers must run first.
		legendLayers.get(1).items.add(mapLayers.get(4)); // nivells
		
		legendLayers.get(2).items.add(mapLayers.get(5)); // retencions
		legendLayers.get(2).items.add(mapLayers.get(0)); // afectacions

		legendLayers.get(3).items.add(mapLayers.get(6)); // obres
		legendLayers.get(3).items.add(mapLayers.get(0)); // afectacions

		legendLayers.get(4).items.add(mapLayers.get(7)); // cons
		legendLayers.get(4).items.add(mapLayers.get(0)); // afectacions

		legendLayers.get(5).items.add(mapLayers.get(8)); // meteo
		legendLayers.get(5).items.add(mapLayers.get(0)); // afectacions
		
		legendLayers.get(6).items.add(mapLayers.get(2)); // cameres

		legendLayers.get(7).items.add(mapLayers.get(1)); // panells

		legendLayers.get(8).items.add(mapLayers.get(9)); // noms

	}
	
	/**
	 * Legend layers declaration.
	 */
	protected void createLayers() {
		// The first argument repeats the map key. Entries 1, 2 and 6 pass true as the last
		// argument; the rest pass false.
		legendLayers.put(1, new LegendLayer(1, getActivity(), "nivells", true));
		legendLayers.put(2, new LegendLayer(2, getActivity(), "retencions", true));
		legendLayers.put(3, new LegendLayer(3, getActivity(), "obres", false));
		legendLayers.put(4, new LegendLayer(4, getActivity(), "cons", false));
		legendLayers.put(5, new LegendLayer(5, getActivity(), "meteo", false));
		legendLayers.put(6, new LegendLayer(6, getActivity(), "cameres", true));
		legendLayers.put(7, new LegendLayer(7, getActivity(), "panells", false));
		legendLayers.put(8, new LegendLayer(8, getActivity(), "noms", false));
	}
	
	/**
	 * Map layers declaration.
	 */
	protected void createOverlayLayers() {
		// These constants serve both as mapLayers keys and as the ids passed to each WfsLayer.
		final int TYPE_ALL = 0;
		final int TYPE_PANELLS = 1;
		final int TYPE_CAMERES = 2;
		
		// As with the legend, each WmsLayer id equals its map key; the string is the layer name
		// handed to WmsLayer.
		mapLayers.put(4, new WmsLayer(4, getActivity(), "cite:tramssl_zoom", true, this));
		mapLayers.put(5, new WmsLayer(5, getActivity(), "cite:mct2_v_rt_z", true, this));
		mapLayers.put(6, new WmsLayer(6, getActivity(), "cite:mct2_v_ob_z", false, this));
		mapLayers.put(7, new WmsLayer(7, getActivity(), "cite:mct2_v_cn_z", false, this));
		mapLayers.put(8, new WmsLayer(8, getActivity(), "cite:mct2_v_mt_z", false, this));
		mapLayers.put(9, new WmsLayer(9, getActivity(), "cite:mct2_v_nc_z", false, this));
		
        // Each WfsLayer gets its own Integer to Boolean map: afectacions gets keys 2 to 5, and
        // panells and cameres each get only key 0, with false and true respectively.
        HashMap<Integer, Boolean> stateMatch = new HashMap<Integer, Boolean>();
        stateMatch.put(2, true);
        stateMatch.put(3, false);
        stateMatch.put(4, false);
        stateMatch.put(5, false);
    	// Afectacions passes two different layer names, while panells and cameres pass the same
    	// name twice; all three pass "codi_carretera".
    	mapLayers.put(TYPE_ALL, new WfsLayer(TYPE_ALL, getActivity(),
    			"afectacions", "cite:mct2_afec_punt", "cite:mct2_afectacions", "codi_carretera",
    			stateMatch,
    			this));
        
        HashMap<Integer, Boolean> stateMatch1 = new HashMap<Integer, Boolean>();
        stateMatch1.put(TYPE_ALL, false);
		mapLayers.put(TYPE_PANELLS, new WfsLayer(TYPE_PANELLS, getActivity(),
				"panells", "cite:mct2_v_panells_data", "cite:mct2_v_panells_data", "codi_carretera",
				stateMatch1,
				this));
		
        HashMap<Integer, Boolean> stateMatch2 = new HashMap<Integer, Boolean>();
        stateMatch2.put(TYPE_ALL, true);
		mapLayers.put(TYPE_CAMERES, new WfsLayer(TYPE_CAMERES, getActivity(),
				"cameres", "cite:mct2_v_cameres_data", "cite:mct2_v_cameres_data", "codi_carretera",
				stateMatch2,
				this));
	}

	/**
	 * Creates the reset runnable
	 */
	protected void createResetRunnable() {
		// Wrapping reset in one stored Runnable lets the handler remove and repost exactly this
		// callback.
		this.resetRunnable = new Runnable() {
			@Override
			public void run() {
				reset();
			}
		};
	}

	/**
	 * Map reset.
	 */
	protected void reset() {
		// Clears everything drawn on the map before the layers reload their content below.
		map.clear();
		
		// The previous value is always discarded; a title is kept only when the panel was open at
		// reset time.
		savedSelectedId = null;
		if (slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			if (selectedId != null) 
				savedSelectedId = new String(selectedId);
		}
		collapseElementPanel();
		// Removing before reposting leaves a single pending reset, even when reset is called
		// directly rather than by the handler.
		handler.removeCallbacks(resetRunnable);
		// WfsLayer entries reload with a null argument and WmsLayer entries rebuild their
		// overlays; other LayerItem types are left alone.
		for (Map.Entry<Integer, LayerItem> e: mapLayers.entrySet()) {
			if (e.getValue() instanceof WfsLayer) {
				((WfsLayer) e.getValue()).loadData(null);
			} else if (e.getValue() instanceof WmsLayer) {
				((WmsLayer) e.getValue()).rebuildOverlay();
			}	
		}
		handler.postDelayed(this.resetRunnable, 120000);
    }
	
	/**
	 * Shows the element panel with information of the selected element.
	 * @param ii The selected element.
	 */
	public void showElement(InfoItem ii) {
		// Clears the old circle before drawing the new one, so at most one is tracked;
		// addElementMarker likewise replaces the previous element marker.
		clearClickMarker();
		addClickMarker(ii.position);
		
		zoomToElement(ii);
		selectedId = ii.title;
		addElementMarker(ii);
    }
	
    /**
     * Zooms the map to look at the selected element's surroundings.
     * @param ii The selected element
     */
    private void zoomToElement(InfoItem ii) {
    	if (ii != null) {

    		// A box 0.05 degrees each way around the element: at (41.40, 2.17) it spans 41.35 to
    		// 41.45 and 2.12 to 2.22, about 11 km north to south, fitted with zero padding.
    		LatLngBounds.Builder bc = new LatLngBounds.Builder();
            bc.include(new LatLng(ii.position.latitude - 0.05, ii.position.longitude - 0.05));
            bc.include(new LatLng(ii.position.latitude + 0.05, ii.position.longitude + 0.05));
            maps.camera.CameraUpdateWrapper cu = CameraUpdates.newLatLngBounds(bc.build(), 0);
            map.animateCamera(cu);
        }
    }
    
    /**
	 * Adds a marker to the map to represent the selected element's location.
	 * @param ii The selected element.
	 */
	private void addElementMarker(InfoItem ii) {
		clearSelectedMarker();

		// Index by type: Incident 0, RoadPanel 1, CameraItem 2, Goods 3, matching the WFS keys for
		// afectacions, panells and cameres; any other type keeps 0.
		int markerIdx = 0;
		if (ii instanceof Incident) {
			markerIdx = 0;
		} else if (ii instanceof CameraItem) {
			markerIdx = 2;
		} else if (ii instanceof RoadPanel) {
			markerIdx = 1;
		} else if (ii instanceof Goods) {
			markerIdx = 3;
		}
		
		// An anchor of 0.5, 0.5 centers the icon on the position; AppUtils picks the icon from the
		// index, type and subtype.
		markers.MarkerOptions markerOptions = new markers.MarkerOptions()
        .position(ii.position)
        .visible(true)
        .anchor(0.5f, 0.5f)
        .icon(markers.BitmapDescriptorFactory.fromResource(AppUtils.getMapIconResId(markerIdx, ii.type, ii.subtype, getActivity())));
		selectedMarker = map.addMarker(markerOptions);
	}
	
    /**
     * Clears the marker representing the selected element's location.
     */
    private void clearSelectedMarker() {
		// Hides rather than removes the marker; it does nothing when no marker is selected.
		if (selectedMarker != null) {
			selectedMarker.setVisible(false);
			selectedMarker = null;
		}
	}
    
    /**
	 * Creates a marker to represent the clicked marker.
	 * @param pos The marker's location
	 */
	public void addClickMarker(LatLng pos) {
		// Any failure while building or adding the marker is logged at info level, and clickMarker
		// keeps its earlier value.
		try { // Indiquem en quin marker hem clicat
			markers.MarkerOptions mo = new markers.MarkerOptions()
	        .position(pos)
	        .anchor(0.5f, 0.5f)
	        .icon(markers.BitmapDescriptorFactory.fromResource(R.drawable.cercle_senyal_mapa));
			this.clickMarker = this.map.addMarker(mo);
		}
		catch (Exception e) {
			android.util.Log.i("MARKER-CERCLE", "Error al crear el marker que indica quin marker s'ha clicat.");
		}

	}
	
	/**
	 * Removes the circle and nulls the field, so a second call does nothing.
	 */
	public void clearClickMarker() {
		if (this.clickMarker != null) { // Buidem la icona del clickMarker
			this.clickMarker.remove();
			this.clickMarker = null;
		}
	}

	
	/**
	 * Animates the element panel display.
	 * @param list The list of InfoItems to show.
	 * @param index The index inside the list of the element to show, which becomes the selected element.
	 * @param zoom Whether to zoom the map to the selected element position or not.
	 */
	public void showElements(final ArrayList<InfoItem> list, final int index, final boolean zoom) {
		
		// Analytics are sent only for a non-empty list. Example: a first item with type name
		// "Mercaderia" reports ("Transports de mercaderies", "Informació element", "Mercaderia").
		if(list.size() > 0) {
			String appSection;
			String descSection;
			
			if (list.get(0).getTypeName().equals("Mercaderia")) {
				descSection = "" + list.get(0).getTypeName(); // Secció concreta
				appSection = "Transports de mercaderies"; // Secció general
			} else {
				descSection = "" + list.get(0).getTypeName(); // Secció concreta
				appSection = "Mapa Tr\u00e0nsit"; // Secció general
			}
			
			Analytics.trackScreenAll(appSection, "Informaci\u00f3 element", descSection); 
		}
		
		// Visible bounds are read before the panel changes, and the animation listener captures
		// them.
		LatLngBounds bounds = map.getProjection().getPosition().latLngBounds;
		clearClickMarker();
		// Anem a pintar el marker seleccionat
		addElementMarker(list.get(index));
		addClickMarker(list.get(index).position);
		
		// Copies the title so selectedId does not share the item's String instance.
		selectedId = new String(list.get(index).title);

		// With the panel already open, the current content animates out, and the new content is
		// swapped in at the end of that animation. When the panel is closed, the content is set at
		// once and hideButtons opens the panel after its own animation.
		if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
				slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING) {
			final FrameLayout elementsLayout = (FrameLayout) getActivity().findViewById(R.id.elements_layout);
			Animation elementsAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
			                R.anim.popup_hide);
	
			elementsAnimation.setAnimationListener(new Animation.AnimationListener() {
	
			    @Override
			    public void onAnimationStart(Animation animation) {
			    }
	
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
	
			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	setupFlipper(list, bounds, index);
			    	Animation elementsAnimationShow = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
			                R.anim.popup_show);
			    
			    	setElementIcon(list.get(index));
			    	
			    	elementsLayout.startAnimation(elementsAnimationShow);
			    	FrameLayout layout = (FrameLayout)getActivity().findViewById(R.id.elements_layout);
					// Bottom padding equal to the element panel's height keeps the zoom target in
					// the part of the map left visible above the panel.
					map.setPadding(0, 0, 0, layout.findViewById(R.id.LinearLayoutElements).getHeight());
					
					if (zoom) {
				    	zoomToElement(list.get(index));
				    }
			    }
	
			});
	
			elementsLayout.startAnimation(elementsAnimation);
		} else {

			setElementIcon(list.get(index));
			setupFlipper(list, bounds, index);
			hideButtons();
			
		}

		// Replaced on every call, so the list, index and zoom it captures are always from the
		// latest call. Collapsing and hiding both reset padding, selection and markers and bring
		// the buttons back.
		slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
        	
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
            	map.setPadding(0, 0, 0, 0);
            	selectedId = null;
            	clearSelectedMarker();
            	clearClickMarker();
            	showButtons();
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            	map.setPadding(0, 0, 0, 0);
            	selectedId = null;
            	clearSelectedMarker();
            	clearClickMarker();
            	showButtons();
            }

            @Override
            public void onPanelExpanded(View panel) {
            	FrameLayout elementsLayout = (FrameLayout)getActivity().findViewById(R.id.elements_layout);
				// Covers the path through hideButtons, where the panel expands only after its
				// animation ends, so padding and optional zoom are applied here.
				map.setPadding(0, 0, 0, elementsLayout.findViewById(R.id.LinearLayoutElements).getHeight());
				if (zoom) {
			    	zoomToElement(list.get(index));
				}
            }
        });

		
	}
	
	
	/**
	 * Fills the flipper with the list starting at index, then wires the navigation buttons and
	 * sets their visibility from the list size.
	 */
	public void setupFlipper(ArrayList<InfoItem> list, LatLngBounds bounds, int index) {
		ElementsViewFlipper flipper = (ElementsViewFlipper)getActivity().findViewById(R.id.ElementFlipper);
		flipper.setup(getActivity(), this);
		
		flipper.setElements(list, index);
		setupNavButtons(list.size());
		updateNavButtons(list.size());
	}
	
	/**
	 * Goods is checked first here. Unlike addElementMarker, an unknown type returns without
	 * changing the icon, and any error is only logged.
	 */
	public void setElementIcon(InfoItem ii) {
		try {
			int markerIdx = 0;
			if (ii instanceof Goods) {
				markerIdx = 3;
			} else if (ii instanceof Incident) {
				markerIdx = 0;
			} else if (ii instanceof CameraItem) {
				markerIdx = 2;
			} else if (ii instanceof RoadPanel) {
				markerIdx = 1;
			} else {
				return;
			}
			
			int resource = AppUtils.getMapIconResId(markerIdx, ii.type, ii.subtype, getActivity());
			
	    	ImageView elementsIcon = (ImageView) getActivity().findViewById(R.id.elements_icon);
	    	
	    	elementsIcon.setImageResource(resource);
		} catch(Exception e) { Log.i("Error", "Error setting element icon image"); }
	}
	
	/**
	 * Listeners are replaced on each call and capture count; with count 0 a click does nothing.
	 */
	public void setupNavButtons(final int count) {
		
		final ElementsViewFlipper flipper = (ElementsViewFlipper) getActivity().findViewById(R.id.ElementFlipper);
		flipper.setup(getActivity(), this);
		
		ImageButton next = (ImageButton) getActivity().findViewById(R.id.element_next);
        ImageButton previous = (ImageButton) getActivity().findViewById(R.id.element_previous);
        
        next.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (count > 0) {
					flipper.showNext();
				}
			}
			
		});
        
        previous.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				if (count > 0) {
					flipper.showPrevious();
				}
			}
			
		});	        
	}
	
	/**
	 * Count 0 or 1 hides both buttons and makes them unclickable; 3, for example, shows both. Null
	 * checks tolerate layouts without the buttons.
	 */
	private void updateNavButtons(final int count) {
		
		ImageButton next = (ImageButton) getActivity().findViewById(R.id.element_next);
        ImageButton previous = (ImageButton) getActivity().findViewById(R.id.element_previous);
        
        if (count <= 1) {
        	if (next != null) {
        		next.setVisibility(View.INVISIBLE);
        		next.setClickable(false);
        	}
        	if (previous != null) {
        		previous.setVisibility(View.INVISIBLE);
        		previous.setClickable(false);
        	}
        } else {
        	if (next != null) {
        		next.setVisibility(View.VISIBLE);
        		next.setClickable(true);
        	}
        	if (previous != null) {
        		previous.setVisibility(View.VISIBLE);
        		previous.setClickable(true);
        	}
        }
	}

    /**
     * Runs only when AppUtils reports fine-location permission. A single network fix gives a quick
     * first location, then GPS updates every 10 s with no minimum distance. A null looper makes
     * callbacks on the calling thread.
     */
    public void startLocationUpdates() {
    	if (AppUtils.checkPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
	    	try {
	    		
	    		map.setMyLocationEnabled(true);
	    		map.getUiSettings().setEnabled(false);
		    	LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		    	locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
		    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
	    	} 
	    	catch(SecurityException e) {
	    		Log.e("Permission error", "ACCES_FINE_LOCATION needed");
	    	} 
	    	catch(Exception e) {
	    		Log.e("Map error", "Mapa no carregat?");
	    	}
	    	
    	}
	}
	
	/**
	 * Removes the shared listener from both providers registered above.
	 */
	public void stopLocationUpdates() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);		
	}
	
	/**
	 * Removes the pending reset posted by reset, onMapReady or scheduleAutoReset.
	 */
	public void cancelAutoReset() {
		handler.removeCallbacks(resetRunnable);
	}
	
	/**
	 * Posts the same runnable instance that cancelAutoReset removes; resetRunnable is null until
	 * setupMap has run.
	 */
	public void scheduleAutoReset() {
		handler.postDelayed(resetRunnable, 120000);
	}
	
	public void showUpdateDate(String dateUpdate) {
		Resources resource =  SCTApplication.getInstance().getResources();
		// The label is resolved by name at runtime through getIdentifier on the application's
		// resources.
		String ratlla = resource.getString(resource.getIdentifier("mct_actualitzacio_dades", "string", SCTApplication.getInstance().getPackageName()));
		//Si es ""  no s'informa.
		if (!dateUpdate.equals("")) {
			TextView tv_update = (TextView) getActivity().findViewById(R.id.mct_actualitzacio_dades);
			tv_update.setVisibility(View.VISIBLE);
			tv_update.setText(ratlla + " " + dateUpdate);
		} else {
			TextView tv_update = (TextView) getActivity().findViewById(R.id.mct_actualitzacio_dades);
			tv_update.setVisibility(View.GONE);
			tv_update.setText(" ");
		}
	}
	
	/**
	 * When the hide animation ends, the button bar goes GONE and the panel is set to EXPANDED,
	 * which is how showElements opens a closed panel. Errors are ignored.
	 */
	public void hideButtons() {
		try {
			final LinearLayout lLlegenda = (LinearLayout) getActivity().findViewById(R.id.mct_mapa_contenidor_botons);
			Animation anim = android.view.animation.AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), R.anim.popup_hide);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					lLlegenda.setVisibility(View.GONE);
					slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
				}
			});
			lLlegenda.startAnimation(anim);
		} catch(Exception e) { }
	}

	public void showButtons() {
		try {
			final LinearLayout lLlegenda = (LinearLayout) getActivity().findViewById(R.id.mct_mapa_contenidor_botons);
			Animation anim = android.view.animation.AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), R.anim.popup_show);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility is set at the start of the animation so the show animation itself
					// can be seen.
					lLlegenda.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {	
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {				
				}
			});
			lLlegenda.startAnimation(anim);
		} catch(Exception e) { }
	}
	
	/**
	 * Collapses the element panel.
	 */
	public void collapseElementPanel() {
		clearSelectedMarker();
		clearClickMarker();
		if (slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
		}
		
	}
	
	/**
	 * A one-item list starting at index 0, which also makes updateNavButtons hide the navigation
	 * buttons.
	 */
	public void showSingleElement(InfoItem ii, boolean zoom) {
		ArrayList<InfoItem> list = new ArrayList<InfoItem>();
		list.add(ii);
		showElements(list, 0, zoom);
	}
	
	public void requestLocationUpdates() {
		
		int sdkVersion = Build.VERSION.SDK_INT;
    	
    	// && binds tighter than ||: on M and later the permission must be granted, while below M
    	// the request always goes ahead. Unlike startLocationUpdates, the map is left alone and
    	// exceptions are not caught.
    	if (sdkVersion >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || sdkVersion < Build.VERSION_CODES.M) {
			LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
	    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
		}
	}
	
	protected void setupMarkerClick() {
        map.setOnMarkerClickListener(new MapController.MarkerClickListener() {
        	@Override
        	public boolean onMarkerClick(MapMarker marker) {
        		// Taps on the circle marker are ignored; otherwise the first WfsLayer whose marker
        		// map knows the marker has its item shown, without zoom.
        		if (clickMarker != marker) {
	        		for (Map.Entry<Integer, LayerItem> e: mapLayers.entrySet()) {
	        			if (e.getValue() instanceof WfsLayer) {
	        				InfoItem ii = ((WfsLayer) e.getValue()).markers.get(marker);
	        				if (ii != null) {
	        					showSingleElement(ii, false);
	        					break;
	        				}
	        			}
	        		}
        		}
        		
                // Returns true for every tap, including ignored ones and markers found in no
                // layer.
                return true;
        	}
        });
	}
	
}
