/*
 * Loads point features from a WFS service as GeoJSON and shows each one as a map marker, keeping a
 * map from each marker to its parsed InfoItem. The constructor builds the feature URLs and starts
 * loadData for every layer id except 3. The response goes through parseMarkers, which picks
 * parseAfectacio, parsePanel or parseCamera by layer id and then calls createMarker. Finally
 * loadLastUpdateDate fetches and shows the data's update time. A marker's visibility combines a
 * checked flag from visibilityByType with a per-item zoom threshold. It is set at creation and
 * recomputed by updateVisibility.
 */
package app.mct.layer;

import android.content.Context;
import android.content.res.Resources;

import app.alerts.panel.CameraItem;
import app.alerts.panel.Goods;
import app.alerts.panel.Incident;
import app.alerts.panel.InfoItem;
import app.alerts.panel.RoadPanel;
import app.transit.AppUtils;
import app.transit.MapConfig;
import app.util.Logger;
import app.util.RequestManager;

import cat.gencat.mobi.transit.mct.ui.MapaMCT;

import com.google.android.gms.maps.model.LatLng;

import markers.BitmapDescriptorFactory;
import markers.MarkerOptions;
import model.MapMarker;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import androidx.collection.ArrayMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WfsLayer extends LayerItem {
    private static final String TAG = "e";
    public String typeName;
    public String altTypeName;
    public String roadProperty;
    /**
     * For layer 0 the keys are incident types, each with its own on/off flag. Every other layer
     * uses the single key 0.
     */
    public HashMap<Integer, Boolean> visibilityByType;
    private boolean enabled;

    /**
     * Set once a features array has been walked, even if some features inside it failed. A
     * response without a features array leaves it unchanged.
     */
    public boolean dataLoaded = false;
    public String featuresUrl;
    public String secondFeaturesUrl;
    /**
     * Links each map marker to the data item it shows. Lookups by item title go through
     * findMarkerById, which scans the entries one by one.
     */
    public ArrayMap<MapMarker, InfoItem> markers = new ArrayMap<MapMarker, InfoItem>();

    public WfsLayer(int layerId, Context context, String layerName, String typeName, String altTypeName, String roadProperty, HashMap<Integer, Boolean> visibilityByType, MapaMCT mapaMCT) {
        super(layerId, context, layerName, mapaMCT);
        this.enabled = true;
        this.typeName = typeName;
        this.altTypeName = altTypeName;
        this.roadProperty = roadProperty;
        this.visibilityByType = visibilityByType;
        this.initUrls();
    }

    /**
     * Fetches the source-status features and shows the update time of the entry with id
     * mct2_fonts.0. Every failure here is only logged, so the displayed date stays as loadData
     * left it: empty.
     */
    private void loadLastUpdateDate() {
        Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jarray = response.getJSONArray("features");
                    for (int contFea = 0; contFea < jarray.length(); contFea++) {
                        JSONObject objFea = (JSONObject) jarray.get(contFea);
                        final String id_feature = objFea.getString("id");
                        if (id_feature != null && !id_feature.equals("")) {
                            if (id_feature.equals("mct2_fonts.0")) {
                                JSONObject properties = objFea.getJSONObject("properties");
                                final String dataUpdate = properties.getString("data_actualitzacio");
                                if (dataUpdate != null && !dataUpdate.equals("")) {
                                    // Rewrites a dash-separated year-month-day date as
                                    // slash-separated day/month/year and keeps the time. A
                                    // ParseException from unexpected input ends up in the generic
                                    // catch, so nothing is shown.
                                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    Date date = originalFormat.parse(dataUpdate);
                                    String formattedDate = dataUpdate;
                                    if (date != null) {
                                        formattedDate = targetFormat.format(date);
                                    }
                                    mapa.showUpdateDate(formattedDate);
                                } else
                                    Logger.error(TAG + ": capaWFS.actualitzarDataDades -> No es troba la data d'actualització amb data_actualitzacio");
                            }
                        }
                    }
                    if (jarray.length() == 0) {
                        Logger.error(TAG + ": capaWFS.actualitzarDataDades -> Error al obtenir data actualitzacio -> 0 features");
                    }
                } catch (JSONException e) {
                    Logger.error(TAG + ": capaWFS.actualitzarDataDades -> Error al obtenir data actualitzacio -> Parse JSON");
                } catch (Exception e) {
                    Logger.error(TAG + ": capaWFS.actualitzarDataDades -> Error al obtenir data actualitzacio -> code");
                }
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG + ": capaWFS.actualitzarDataDades -> Error al obtenirdata actualitzacio -> Volley");
            }
        };
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, "http://maps.roads.example/gis/wfs?service=WFS&version=1.0.0&request=GetFeature&maxFeatures=10&outputFormat=json&srsName=EPSG:4326&typeName=cite:mct2_fonts", null, okListener, errListener) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Make sure the body is decoded as UTF-8
                try {
                    // Volley chooses the body charset from this response header, so adding
                    // charset=utf-8 makes the JSON decode as UTF-8 when the server names no
                    // charset.
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        response.headers.put("Content-Type", "charset=utf-8");
                    } else if (!contentType.contains("UTF-8")) {
                        response.headers.put("Content-Type", contentType + ";charset=utf-8");
                    }
                } catch (Exception e) {
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> httpHeaders = new HashMap<>();
                httpHeaders.put("Content-Type", "application/json;charset=UTF-8");
                httpHeaders.put("; charset=", "UTF-8");
                return httpHeaders;
            }
        };
        RequestManager.getInstance(this.context).addWithRetryPolicy(objRequest);
    }

    /**
     * Adds a marker to the map and returns it. The marker starts visible only when the layer's
     * flag is on and AppUtils.getZoomForLevel of the rounded camera zoom is at most the item's
     * zoomLevel. For layer 0, a type missing from visibilityByType starts hidden. The icon is the
     * drawable whose name getMapIconName builds from layer, type and subtype, centred on the
     * position by the 0.5 anchor.
     */
    private MapMarker createMarker(LatLng position, int type, int subtype, int zoomLevel) {
        int zoom = Math.round(this.mapa.map.getCameraPosition().zoom);
        boolean visibleMarker = false;
        if (this.layerId == 0) {
            if (this.visibilityByType.containsKey(type) && AppUtils.getZoomForLevel(zoom) <= zoomLevel) {
                visibleMarker = this.visibilityByType.get(type);
            }
        } else if (AppUtils.getZoomForLevel(zoom) <= zoomLevel) {
            visibleMarker = this.visibilityByType.get(0);
        }

        Resources resources = this.context.getResources();
        MarkerOptions options = new MarkerOptions().position(position).visible(visibleMarker).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromResource(resources.getIdentifier(AppUtils.getMapIconName(this.layerId, type, subtype), "drawable", this.context.getPackageName())));
        return this.mapa.map.addMarker(options);
    }

    /**
     * GeoJSON points list longitude first, so coordinates [2.17, 41.38] give latitude 41.38 and
     * longitude 2.17. On any error the failure is logged and null is returned.
     */
    private LatLng parseCoordinates(JSONObject feature) {
        LatLng coordinates = null;

        try {
            JSONObject geometry = feature.getJSONObject("geometry");
            JSONArray coords = geometry.getJSONArray("coordinates");
            double lat = Double.parseDouble(coords.getString(1));
            double lon = Double.parseDouble(coords.getString(0));
            coordinates = new LatLng(lat, lon);
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS -> error al obtenir les coordenades d'una feature -> " + e.getMessage());
        }

        return coordinates;
    }

    /**
     * The two URLs differ only in the type name they query. Layer 3 is not loaded here. Errors
     * raised while starting the load are logged with the layer name.
     */
    private void initUrls() {
        try {
            this.featuresUrl = "http://maps.roads.example/gis/wfs?service=WFS&version=1.0.0&request=GetFeature&maxFeatures=2000&outputFormat=json&srsName=EPSG:4326&typeName=" + this.typeName;
            this.secondFeaturesUrl = "http://maps.roads.example/gis/wfs?service=WFS&version=1.0.0&request=GetFeature&maxFeatures=2000&outputFormat=json&srsName=EPSG:4326&typeName=" + this.altTypeName;
            if (3 != this.layerId) {
                this.loadData(null);
            }
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS -> falta algun parametre a la capa -> " + this.layerName);
        }
    }

    /**
     * Every property read throws when its key is missing or has the wrong type. So one missing
     * field makes the whole feature return null.
     */
    private InfoItem parseAfectacio(JSONObject feature) {
        try {
            Incident result = new Incident();
            result.position = this.parseCoordinates(feature);
            JSONObject properties = feature.getJSONObject("properties");
            String title = properties.getString("id_afectacio");
            if (title == null) {
                return null;
            }

            result.title = title;
            result.zoomLevel = properties.getInt("zoom_level");
            result.type = properties.getInt("tipus");
            result.subtype = properties.getInt("subtipus");
            result.direction = properties.getString("cap_a");
            result.cause = properties.getString("causa");
            result.setRoad(properties.getString("codi_carretera"));
            result.schedule = properties.getString("data");
            result.providerCode = properties.getInt("id_font");
            result.level = properties.getInt("nivell");
            result.pkEnd = properties.getDouble("pk_fi");
            result.pkStart = properties.getDouble("pk_inici");
            return result;
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS.parseDataAfectacio -> error al obtenir les dades dels markers -> " + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Follows the same pattern as parseAfectacio, except that pk is optional. A missing or
     * non-numeric pk becomes -1.0 instead of discarding the camera.
     */
    private InfoItem parseCamera(JSONObject feature) {
        try {
            CameraItem result = new CameraItem();
            result.position = this.parseCoordinates(feature);
            JSONObject properties = feature.getJSONObject("properties");
            String title = properties.getString("id_camera");
            if (title == null) {
                return null;
            }

            result.title = title;
            result.zoomLevel = properties.getInt("zoom_level");
            result.municipality = properties.getString("nom_municipi");

            try {
                result.pk = properties.getDouble("pk");
            } catch (Exception e) {
                result.pk = -1.0;
            }

            result.imageUrl = properties.getString("url");
            result.sourceName = properties.getString("font");
            result.sourceCode = properties.getInt("id_font");
            result.setRoad(properties.getString("codi_carretera"));
            return result;
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS.parseDataCamera -> error al obtenir les dades dels markers -> " + " " + e.getMessage());
            return null;
        }
    }

    /**
     * As with cameras, a missing kilometer falls back to -1.0, while any other missing property,
     * such as one of the four pictogram codes or three text lines, discards the panel.
     */
    private InfoItem parsePanel(JSONObject feature) {
        try {
            RoadPanel result = new RoadPanel();
            result.position = this.parseCoordinates(feature);
            JSONObject properties = feature.getJSONObject("properties");
            String title = properties.getString("id_panel");
            if (title == null) {
                return null;
            }

            result.title = title;
            result.zoomLevel = properties.getInt("zoom_level");
            result.pictogram1 = properties.getInt("codi_pictograma_1");
            result.pictogram2 = properties.getInt("codi_pictograma_2");
            result.pictogram3 = properties.getInt("codi_pictograma_3");
            result.pictogram4 = properties.getInt("codi_pictograma_4");

            try {
                result.kilometer = properties.getDouble("pk");
            } catch (Exception e) {
                result.kilometer = -1.0;
            }

            result.extraText = properties.getString("font");
            result.fontCode = properties.getInt("id_font");
            result.setRoad(properties.getString("codi_carretera"));
            result.message1 = properties.getString("linia_text_1");
            result.message2 = properties.getString("linia_text_2");
            result.message3 = properties.getString("linia_text_3");
            result.providerInfo = properties.getString("data_actualitzacio");
            result.direction = properties.getInt("sentit");
            return result;
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS.parseDataPanell -> error al obtenir les dades dels markers -> " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks the features array and adds one marker per parsed item. The inner catch keeps features
     * independent: a feature whose parser returned null or threw is logged and skipped, and the
     * rest still load.
     */
    private void parseMarkers(JSONObject response) {
        try {
            JSONArray features = response.getJSONArray("features");

            for (int i = 0; i < features.length(); ++i) {
                try {
                    JSONObject feature = features.getJSONObject(i);
                    // Layer ids other than 0, 1 and 2 keep this blank item, not a parsed one.
                    InfoItem item = new InfoItem();
                    if (this.layerId == 0) {
                        item = this.parseAfectacio(feature);
                    } else if (this.layerId == 2) {
                        item = this.parseCamera(feature);
                    } else if (this.layerId == 1) {
                        item = this.parsePanel(feature);
                    }

                    MapMarker marker = this.createMarker(item.position, item.type, item.subtype, item.zoomLevel);
                    this.markers.put(marker, item);
                } catch (Exception e) {
                    Logger.error(TAG + ": capaWFS.parserDataMarkersPunts -> error al obtenir les dades dels markers -> " + e.getMessage());
                }
            }

            this.dataLoaded = true;
        } catch (Exception e) {
            Logger.error(TAG + ": capaWFS.parserDataMarkersPunts -> error al obtenir les dades dels markers -> " + e.getMessage());
        }

    }

    /**
     * For layer 0, layerType chooses which incident type to toggle. Other layers ignore it and
     * toggle key 0. Visibility is then recomputed at the current rounded zoom.
     */
    @Override
    public void setChecked(boolean checked, int layerType) {
        if (this.layerId == 0) {
            this.visibilityByType.put(layerType, checked);
        } else {
            this.visibilityByType.put(0, checked);
        }

        this.updateVisibility(Math.round(this.mapa.map.getCameraPosition().zoom));
    }

    /**
     * Returns the first marker, in the map's iteration order, whose item title equals idMarker
     * ignoring case. Returns null when nothing matches or the map is empty.
     */
    public MapMarker findMarkerById(String idMarker) {
        Iterator i = this.markers.entrySet().iterator();

        Map.Entry entry;
        do {
            if (!i.hasNext()) {
                return null;
            }

            entry = (Map.Entry) i.next();
        } while (!idMarker.equalsIgnoreCase(((InfoItem) entry.getValue()).title));

        return (MapMarker) entry.getKey();
    }

    /**
     * Appends one marker per goods item without clearing the existing ones. The date filter runs
     * before any marker is created.
     */
    public void addItems(ArrayList<Goods> items) {
        MapConfig.mapMercaderies.applyDateFilter();
        Iterator i = items.iterator();

        while (i.hasNext()) {
            InfoItem item = (InfoItem) i.next();
            MapMarker marker = this.createMarker(item.position, item.type, item.subtype, item.zoomLevel);
            this.markers.put(marker, item);
        }

    }

    /**
     * Clears the marker map and the shown update date before requesting, then rebuilds everything
     * from the response. When previous is given, its details are shown again from the fresh data
     * after the reload.
     */
    public void loadData(final InfoItem previous) {
        this.markers.clear();
        this.mapa.showUpdateDate("");
        Response.Listener<JSONObject> okListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An entry already titled like previous is dropped before parsing, so the lookup
                // after parsing finds the newly parsed entry for that title.
                if (previous != null) {
                    MapMarker previousMarker = WfsLayer.this.findMarkerById(previous.title);
                    if (previousMarker != null) {
                        WfsLayer.this.markers.remove(previousMarker);
                    }
                }

                WfsLayer.this.parseMarkers(response);
                // Restores a selection saved on the map screen. If an item with that id was
                // loaded, its position gets the click marker and the buttons are hidden.
                if (WfsLayer.this.mapa.savedSelectedId != null) {
                    MapMarker selectedMarker = WfsLayer.this.findMarkerById(WfsLayer.this.mapa.savedSelectedId);
                    if (selectedMarker != null) {
                        WfsLayer.this.mapa.addClickMarker(selectedMarker.getPosition());
                        WfsLayer.this.mapa.hideButtons();
                    }
                }

                if (previous != null) {
                    MapMarker previousMarker = WfsLayer.this.findMarkerById(previous.title);
                    InfoItem previousItem = WfsLayer.this.markers.get(previousMarker);
                    MapConfig.mapMct.showSingleElement(previousItem, false);
                }

                // Chained here so the update date is fetched only after a features response
                // arrives.
                WfsLayer.this.loadLastUpdateDate();
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG + ": capaWFS.obtenirElements -> error al obtenir les dades dels markers -> " + WfsLayer.this.featuresUrl);
            }
        };
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, this.featuresUrl, null, okListener, errListener) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Make sure the body is decoded as UTF-8
                try {
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        response.headers.put("Content-Type", "charset=utf-8");
                    } else if (!contentType.contains("UTF-8")) {
                        response.headers.put("Content-Type", contentType + ";charset=utf-8");
                    }
                } catch (Exception e) {
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> httpHeaders = new HashMap<>();
                httpHeaders.put("Content-Type", "application/json;charset=UTF-8");
                httpHeaders.put("; charset=", "UTF-8");
                return httpHeaders;
            }
        };
        RequestManager.getInstance(this.context).addWithRetryPolicy(objRequest);
    }

    /**
     * Applies the rule used by createMarker to every existing marker. A marker is shown only if
     * its flag key (the item type for layer 0, otherwise 0) is present and true, and
     * getZoomForLevel(zoom) is at most the item's zoomLevel. If getZoomForLevel returned 3, an
     * item with zoomLevel 2 would be hidden and one with zoomLevel 5 shown.
     */
    public void updateVisibility(int zoom) {
        if (this.markers != null) {
            Iterator i = this.markers.entrySet().iterator();

            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                HashMap<Integer, Boolean> map = this.visibilityByType;
                int key = this.layerId == 0 ? ((InfoItem) entry.getValue()).type : 0;
                if (map.containsKey(key) && map.get(key) && AppUtils.getZoomForLevel(zoom) <= ((InfoItem) entry.getValue()).zoomLevel) {
                    ((MapMarker) entry.getKey()).setVisible(true);
                } else {
                    ((MapMarker) entry.getKey()).setVisible(false);
                }
            }
        }

    }
}
