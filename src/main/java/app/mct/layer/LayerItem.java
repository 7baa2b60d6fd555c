package app.mct.layer;

import android.content.Context;

import cat.gencat.mobi.transit.mct.ui.MapaMCT;

/**
 * Base class for an entry belonging to a map layer. It holds the layer id and its checked state.
 */
public abstract class LayerItem {

	// Identificador de la capa que conté l'ítem.
	public int  layerId;
	protected Context context;
	protected String layerName;
	protected MapaMCT mapa;
	protected boolean checked;

	protected LayerItem(int layerId, Context context, String layerName, MapaMCT mapa) {
		this.layerId = layerId;
		this.context = context;
		this.layerName = layerName;
		this.mapa = mapa;
	}

	/**
	 * The base class stores only the flag and does not use the layerType argument.
	 */
	protected void setChecked(boolean checked, int layerType) {
		this.checked = checked;
	};
}
