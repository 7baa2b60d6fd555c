/*
 * Builds a map with two WMS overlays (ids 10 and 11) and one WFS point layer (id 3), and groups
 * them under two legend entries: legend 9 holds layers 10 and 3, and legend 10 holds layer 11.
 * onMapReady creates the overlays before the legend entries that link to them. It then schedules a
 * reset every two minutes and triggers a first refresh through the MercaderiesManager that the
 * list activity assigns. applyDateFilter narrows overlay 10 to a single day and redraws the other
 * WMS overlays.
 */
package cat.gencat.mobi.transit.mct.ui;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Map;

import cat.gencat.mobi.transit.R;
import app.transit.AppUtils;
import app.transit.MapConfig;
import app.db.CameraDatabaseHelper;
import app.mct.layer.LayerItem;
import app.mct.layer.LegendLayer;
import app.mct.layer.MercaderiesManager;
import app.mct.layer.WfsLayer;
import app.mct.layer.WmsLayer;
import maps.camera.MapController;

public class MapaMercaderies extends MapaMCT {
	public MercaderiesManager mercaderiesController;


	@Override
    protected void reset() {
        // Clears the drawn map, then reloads data through the shared controller. The pending post
        // is removed before a new one is queued 120000 ms (two minutes) ahead, so only one reset
        // waits at a time.
        map.clear();
        handler.removeCallbacks(resetRunnable);
        mercaderiesController.refresh();
        handler.postDelayed(resetRunnable, 120000L);
    }

	@Override
    protected void createResetRunnable() {
    }

	@Override
    protected void linkLayers() {
        // Both maps are read by key, so createOverlayLayers and createLayers must run first. A
        // missing legend key makes get return null, and the call on it throws.
        legendLayers.get(9).items.add(mapLayers.get(10));
        legendLayers.get(9).items.add(mapLayers.get(3));

        legendLayers.get(10).items.add(mapLayers.get(11));
    }

	@Override
    protected void createLayers() {
    	legendLayers.put(9, new LegendLayer(9, getActivity(), "restriccio", true));
        legendLayers.put(10, new LegendLayer(10, getActivity(), "ximp", false));
    }

	@Override
    protected void createOverlayLayers() {
    	mapLayers.put(10, new WmsLayer(10, getActivity(), "cite:mct2_v_rest", true, this));
        mapLayers.put(11, new WmsLayer(11, getActivity(), "cite:mct2_v_ximp", false, this));

        HashMap<Integer, Boolean> colorMap = new HashMap<Integer, Boolean>();
        colorMap.put(0, Boolean.TRUE);
        WfsLayer wfsLayer = new WfsLayer(3, getActivity(), "restriccions", "cite:mct2_rest_punt", "cite:mct2_rest_punt", "via", colorMap, this);
        mapLayers.put(3, wfsLayer);
    }

	@Override
    public void onMapReady(MapController map) {
        setupMap(map);

        createOverlayLayers();

        legend = (Llegenda)getActivity().findViewById(R.id.mct_lleganda_mct);
        legend.initWithMap(this, mapIndex);

        slidingPanel = (SlidingUpPanelLayout)getActivity().findViewById(R.id.sliding_layout_fitxa_info);

        createLayers();
        linkLayers();

        addLegendLayers();

        setupCameraListener();
        setupMarkerClick();

        handler.postDelayed(resetRunnable, 120000L);
        // Reads layer 3 through MapConfig.mapMercaderies, which the list activity points at this
        // fragment before loading the map.
        mercaderiesController.setLayer((WfsLayer) MapConfig.mapMercaderies.mapLayers.get(3));
        mercaderiesController.refresh();
    }

    public void applyDateFilter() {
        map.clear();
        CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(getActivity());
        String date = MercaderiesManager.getDate(db);
        // Moves the stored day back by one, then filters from its first to its last second, both
        // ends inclusive.
        date = AppUtils.addDaysToDate(date, -1);
        String layerParams = "&CQL_FILTER=(cite:data>='" + date
                + "T00:00:00')AND(cite:data<='" + date + "T23:59:59')";
        Map<Integer, LayerItem> layersToUpdate = mapLayers;
        for (Map.Entry<Integer, LayerItem> entry : layersToUpdate.entrySet()) {
        	// Only WmsLayer entries are changed: overlay 10 gets the day filter and other WMS
        	// overlays are rebuilt. The WFS layer 3 fails the instanceof check and is left as it
        	// is.
        	if (layersToUpdate.get(entry.getKey()) instanceof WmsLayer) {
                WmsLayer wmsLayer = (WmsLayer)layersToUpdate.get(entry.getKey());
                if (wmsLayer.layerId == 10)
                    wmsLayer.setExtraParams(layerParams);
                else
                    wmsLayer.rebuildOverlay();
            }
        }
    }
}
