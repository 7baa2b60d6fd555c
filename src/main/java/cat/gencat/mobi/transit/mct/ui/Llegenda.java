/*
 * Provides a legend view whose spinner picks the base map type for one MapaMCT and keeps that
 * choice per map. initWithMap stores the map and its position, then setupSpinner restores the
 * saved choice if there is one. Each new selection is saved under a key built from that position.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.db.CameraDatabaseHelper;

import cat.gencat.mobi.transit.R;

public class Llegenda extends LinearLayout {

	private MapaMCT map;
	private int mapId;

	public Llegenda(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The first three entries of the mct_fons_mapa array map to types 1, 2 and 3, compared
	 * ignoring case. A value matching none of them leaves the type unchanged, and any exception
	 * from the lookup or the call is ignored.
	 */
	private void applyBackground(String value) {
		String[] mapFonsValues = getResources().getStringArray(R.array.mct_fons_mapa);
		try {
			if (value.equalsIgnoreCase(mapFonsValues[0]))map.map.setMapType(1);
			else if (value.equalsIgnoreCase(mapFonsValues[1]))map.map.setMapType(2);
			else if (value.equalsIgnoreCase(mapFonsValues[2]))map.map.setMapType(3);	
		} catch (Exception exe){
		}
	}
	
	public void setupSpinner() {
		Spinner fonsToggle = (Spinner) findViewById(R.id.mct_fons_mapa_button);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),R.array.mct_fons_mapa, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fonsToggle.setAdapter(adapter);
		
		// The key is per map position, so mapId 2 gives Mapa_2_fons. An empty value means nothing
		// was saved, so the spinner keeps its default and the map type is not set.
		String value = CameraDatabaseHelper.getInstance(getContext()).getProperty("Mapa_" + mapId + "_fons");
		if ("".equalsIgnoreCase(value)==false) {
			String[] mapFonsValues = getResources().getStringArray(R.array.mct_fons_mapa);
			int selection= 0;
			if (value.equalsIgnoreCase(mapFonsValues[0])) selection= 0;
			else if (value.equalsIgnoreCase(mapFonsValues[1]))selection= 1;
			else if (value.equalsIgnoreCase(mapFonsValues[2]))selection= 2;
			fonsToggle.setSelection(selection);
			applyBackground(value);
		}
		fonsToggle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				String value = (String) parent.getItemAtPosition(position);
				CameraDatabaseHelper.getInstance(getContext()).updateProperty("Mapa_" + mapId + "_fons", value);
				applyBackground(value);
			}
			public void onNothingSelected(AdapterView<?> parent) { }
        });
	}
	/**
	 * map and mapId have to be set before setupSpinner reads them, so setupSpinner is called last.
	 */
	public void initWithMap(MapaMCT mapIn, int mapPosition){
		this.map = mapIn;
		this.mapId = mapPosition;
		setupSpinner();
    }
}
