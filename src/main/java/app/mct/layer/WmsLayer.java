/*
 * Shows a WMS layer as a map tile overlay built from GetMap URL templates. The constructor and
 * setExtraParams both rebuild the overlay, replacing the previous one. setChecked only toggles
 * visibility and clears cached tiles so they are fetched again.
 */
package app.mct.layer;

import android.content.Context;

import cat.gencat.mobi.transit.comu.SCTApplication;
import cat.gencat.mobi.transit.mct.ui.MapaMCT;

import tiles.TileOverlay;
import tiles.TileOverlayOptions;

import java.util.ArrayList;

public class WmsLayer extends LayerItem {
    /**
     * Appended verbatim to every tile URL after the tiled parameter.
     */
    private String extraParams;
    private TileOverlayOptions tileOptions;
    private TileOverlay overlay;

    public WmsLayer(int layerId, Context context, String layerName, boolean checked, MapaMCT mapaMCT) {
        super(layerId, context, layerName, mapaMCT);
        this.checked = checked;
        this.extraParams = "";
        this.rebuildOverlay();
    }

    @Override
    public void setChecked(boolean checked, int layerType) {
        this.checked = checked;
        this.overlay.setVisible(this.checked);
        this.overlay.clearTileCache();
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
        this.rebuildOverlay();
    }

    /**
     * Removing the old overlay first keeps at most one overlay per layer on the map. With a null
     * layer name, no new overlay is added.
     */
    public void rebuildOverlay() {
        if (this.overlay != null) {
            this.overlay.remove();
        }

        this.context.getResources();
        if (this.layerName != null) {
            ArrayList<String> urls = new ArrayList();

            String url;
            // One tile URL template per zoom band
            for (int cont = 0; cont < 7; ++cont) {
                // Layers other than 10 and 11 use one server layer per index, so the name roads
                // yields roads0 to roads6. Layers 10 and 11 repeat the bare name in all seven
                // templates. The %d and %f placeholders are left for tile size and bounding box.
                if (this.layerId != 11 && this.layerId != 10) {
                    url = "http://maps.roads.example/gis/wms?REQUEST=GetMap&SERVICE=WMS&VERSION=1.1.1&BGCOLOR=0xFFFFFF&TRANSPARENT=TRUE&SRS=EPSG:900913&WIDTH=%d&HEIGHT=%d&FORMAT=image/png8&LAYERS=" + this.layerName + cont + "&bbox=%f,%f,%f,%f&tiled=true" + this.extraParams;
                } else {
                    url = "http://maps.roads.example/gis/wms?REQUEST=GetMap&SERVICE=WMS&VERSION=1.1.1&BGCOLOR=0xFFFFFF&TRANSPARENT=TRUE&SRS=EPSG:900913&WIDTH=%d&HEIGHT=%d&FORMAT=image/png8&LAYERS=" + this.layerName + "&bbox=%f,%f,%f,%f&tiled=true" + this.extraParams;
                }

                urls.add(cont, url);
            }

            // Screens with density below 2 request 256-pixel tiles; denser screens request
            // 512-pixel tiles.
            int tileDimen = 512;
            if (SCTApplication.getInstance().getResources().getDisplayMetrics().density < 2.0F) {
                tileDimen = 256;
            }

            this.tileOptions = new TileOverlayOptions().tileProvider(new TemplateTileProvider(tileDimen, tileDimen, urls)).visible(this.checked);
            this.overlay = this.mapa.map.addTileOverlay(this.tileOptions);
        }

    }
}
