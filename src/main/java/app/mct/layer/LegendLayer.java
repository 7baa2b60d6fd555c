/*
 * One toggleable legend entry for a map layer. The constructor resolves its title and icon from
 * resource names built from the layer type and key. buildView inflates the legend row, restores
 * the saved visibility stored under "Capa_<type>", and for some types adds a symbology panel that
 * is shown only while the layer is visible. Switch changes are saved, pushed to every LayerItem in
 * items, sent to Analytics, and show or hide the panel. Layers 9 and 10 switch each other off.
 * items should be filled before buildView, because restoreVisibility applies the state to them at
 * that point.
 */
package app.mct.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.db.CameraDatabaseHelper;
import app.transit.MapConfig;
import app.util.Analytics;

import cat.gencat.mobi.transit.R;

import java.util.ArrayList;

public class LegendLayer {
	public int layerType;
	public Context context;
	public String layerKey;
	public String title;
	public Drawable icon;
	public boolean visible;
	public SwitchCompat switchView;
	public ArrayList<LayerItem> items;

	public LegendLayer(int type, Context context, String key, boolean visible) {
		this.layerType = type;
		this.context = context;
		this.layerKey = key;
		this.visible = visible;

		// Resources of the app
		Resources res = context.getResources();
		// Title of the layer
		String resourceName = "mct_nom_capa_" + this.layerType;
		// For example, type 5 looks up "mct_nom_capa_5"; a missing name yields id 0, and getString
		// then throws Resources.NotFoundException.
		int resourceId = res.getIdentifier(resourceName, "string", context.getPackageName());
		this.title = res.getString(resourceId);
		// Icon of the layer
		resourceName = "ic_mct_llegenda_" + this.layerKey;
		// A key "x" resolves to the drawable "ic_mct_llegenda_x".
		resourceId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
		this.icon = res.getDrawable(resourceId);
		// Initializes the items of the layer
		items = new ArrayList<LayerItem>();
	}

	private void setPanelVisible(LinearLayout ll, boolean visible){
		ll.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stored as the strings "true" or "false", which restoreVisibility reads back.
	 */
	private void saveVisibility(boolean visible) {
		// Saves the configuration
		CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(context);
		db.updateProperty("Capa_"+this.layerType, visible ? "true" : "false");
		// Sets all items of the layer
		for (LayerItem li : this.items){
			li.setChecked(visible, this.layerType);
		}
	}

	private void restoreVisibility() {
		// Retrieves the configuration, if present
		CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(context);
		String prop = db.getProperty("Capa_"+this.layerType);
		// A missing or unrecognised property matches neither branch, so the visible value passed
		// to the constructor stays in force.
		if ("true".equalsIgnoreCase(prop)) {
			this.visible = true;
		} else if ("false".equalsIgnoreCase(prop)) {
			this.visible = false;
		}
		// Sets all items of the layer
		for (LayerItem li : this.items){
			li.setChecked(this.visible, this.layerType);
		}
	}

	public View buildView(LinearLayout ll) {
		// Main view to return
		LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.mct_element_llegenda, null);

		// Layer's title
		TextView tv = (TextView) view.findViewById(R.id.mct_nom_capa_llegenda);
		tv.setText(this.title);
		// Layer's icon
		ImageView iv = (ImageView) view.findViewById(R.id.mct_icona_capa_llegenda);
		iv.setImageDrawable(this.icon);
		// Layer's check
		this.switchView = (SwitchCompat) view.findViewById(R.id.mct_switch_capa_llegenda);
		// Restoring before setChecked makes the switch show the saved state. The listener is
		// attached afterwards, so this initial check does not save the state or log an analytics
		// event.
		this.restoreVisibility();
		this.switchView.setChecked(this.visible);
		this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
				// Analytics: Capa activada/desactivada
				String accio = (state) ? "Capa activada" : "Capa desactivada";
				Analytics.trackEvent("Mapa Trànsit", accio, title);
				saveVisibility(state);
				LinearLayout ll;

				// Panels are looked up through the Activity, so context must be an Activity and
				// the panel must already be attached to its views. Other types only save their
				// state.
				switch (layerType) {
					case 1:
						ll = (LinearLayout) ((Activity) context).findViewById(R.id.mct_simbologia_nivells);
						setPanelVisible(ll, state);
						break;
					case 2:
						ll = (LinearLayout) ((Activity) context).findViewById(R.id.mct_simbologia_retencions);
						setPanelVisible(ll, state);
						break;
					case 5:
						ll = (LinearLayout) ((Activity) context).findViewById(R.id.mct_simbologia_meteo);
						setPanelVisible(ll, state);
						break;
					case 9:
						ll = (LinearLayout) ((Activity) context).findViewById(R.id.mct_simbologia_restriccio);
						setPanelVisible(ll, state);
						// Switching on layer 9 unchecks layer 10's switch, which fires layer 10's
						// listener with state false. That saves and hides layer 10 without
						// toggling layer 9 back, so the loop stops after one step.
						LegendLayer lx = MapConfig.mapMercaderies.legendLayers.get(10);
						if (state && lx.switchView.isChecked()) {
							lx.switchView.setChecked(false);
						}
						break;
					case 10:
						ll = (LinearLayout) ((Activity) context).findViewById(R.id.mct_simbologia_ximp);
						setPanelVisible(ll, state);
						LegendLayer ly = MapConfig.mapMercaderies.legendLayers.get(9);
						if (state && ly.switchView.isChecked()) {
							ly.switchView.setChecked(false);
						}
						break;
				}
			}
		});
		// This is the method's ll parameter, not the local variable inside the listener. The panel
		// added below is appended after this row.
		ll.addView(view);

		// Views of the layer itself, which has to be hidden in case the layer is deactivated
		View panel;
		switch (this.layerType) {
			case 1:
				panel = vi.inflate(R.layout.mct_simbologia_nivells, null);
				break;
			case 2:
				panel = vi.inflate(R.layout.mct_simbologia_retencions, null);
				break;
			case 5:
				panel = vi.inflate(R.layout.mct_simbologia_meteo, null);
				break;
			case 9:
				panel = vi.inflate(R.layout.mct_simbologia_restriccio, null);
				tv = (TextView) panel.findViewById(R.id.mct_simbologia_restriccio_text);
				// The HTML from MapConfig is rendered with clickable links through
				// LinkMovementMethod.
				tv.setText(Html.fromHtml(MapConfig.titleText));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				break;

			case 10:
				panel = vi.inflate(R.layout.mct_simbologia_ximp, null);
				tv = (TextView) panel.findViewById(R.id.mct_simbologia_ximp_text);
				tv.setText(Html.fromHtml(MapConfig.subtitleText));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			// Types without a symbology panel return after adding only the legend row.
			default:
				return view;
		}
		ll.addView(panel);
		// The panel's root view must be a LinearLayout for this cast. Its initial visibility
		// follows the restored state.
		this.setPanelVisible((LinearLayout) panel, this.visible);
		return view;
	}

}
