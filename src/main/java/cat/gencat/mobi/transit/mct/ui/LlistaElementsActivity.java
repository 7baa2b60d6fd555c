/*
 * Lists the visible incidents, works, cameras and road panels from the WFS layers of
 * MapConfig.mapMct in an expandable list, with one group for each kind that has entries.
 * loadElements rebuilds the adapter's groupItems and groupNames from the layers on every call,
 * applying searchQuery as a case-insensitive text filter when it is not empty. search sets the
 * query, reloads and reports how many elements matched. Tapping an element sets the map's
 * locationFixed, passes every item and the tapped index to showElements, and closes this activity.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import cat.gencat.mobi.transit.R;
import app.transit.MapConfig;
import app.mct.layer.ElementsAdapter;
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.alerts.panel.CameraItem;
import app.alerts.panel.Incident;
import app.alerts.panel.InfoItem;
import app.alerts.panel.RoadPanel;

public class LlistaElementsActivity extends MapActivity {
	private ElementsAdapter adapter;
	private String searchQuery;

	/**
	 * The query is read as plain text and matched case-insensitively anywhere in the field. The
	 * field must not be null.
	 */
	private boolean matchesQuery(String field){
		// For example, the query c-31 is quoted as a literal, so the pattern .*(?i:\Qc-31\E).*
		// matches a road field reading Ronda C-31.
		return field.matches(".*(?i:"+Pattern.quote(searchQuery)+").*");
	}

	/**
	 * Keeps an incident when its description, road, direction or either formatted kilometre point
	 * matches. It is also used for works, which are Incident objects too.
	 */
	private ArrayList<InfoItem> filterIncidents(ArrayList<InfoItem> incidents) {

		ArrayList<InfoItem> result = new ArrayList<InfoItem>();
		for (InfoItem item : incidents) {
			Incident c = (Incident)item;
			if (matchesQuery(c.getDescription()) || matchesQuery(c.road) 
					|| matchesQuery(c.direction)|| matchesQuery(c.formatPkEnd()) 
					|| matchesQuery(c.formatPkStart())) result.add(item);
		}
		return result;
	}
	/**
	 * Keeps a camera when its kilometre text, municipality or road matches.
	 */
	private ArrayList<InfoItem> filterCameras(ArrayList<InfoItem> cameras) {
		ArrayList<InfoItem> result = new ArrayList<InfoItem>();
		for (InfoItem item : cameras) {
			CameraItem c = (CameraItem) item;
			if (matchesQuery(c.getPkText()) || matchesQuery(c.municipality) 
					|| matchesQuery(c.road)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Keeps a panel when any of its three messages, its kilometre label, its direction label or
	 * its road matches.
	 */
	private ArrayList<InfoItem> filterPanels(ArrayList<InfoItem> panels) {
		ArrayList<InfoItem> result = new ArrayList<InfoItem>();

		for (InfoItem item : panels) {
			RoadPanel c = (RoadPanel) item;
			if (matchesQuery(c.message1) || matchesQuery(c.message2) 
					|| matchesQuery(c.message3) || matchesQuery(c.getKmLabel()) 
					|| matchesQuery(c.getDirectionLabel()) || matchesQuery(c.road)) {
				result.add(item);
			}
		}
		return result;
	}

	private void loadElements() {
		// A new map and list are made on each call, so an earlier search leaves nothing behind,
		// even when the method returns early below.
		adapter.groupItems = new HashMap<String, ArrayList<InfoItem>>();
		adapter.groupNames = new ArrayList<String>();

		ArrayList<InfoItem> incidents = new ArrayList<InfoItem>();
		ArrayList<InfoItem> cameras = new ArrayList<InfoItem>();
		ArrayList<InfoItem> panels = new ArrayList<InfoItem>();
		ArrayList<InfoItem> obres = new ArrayList<InfoItem>();
	
		InfoItem item;
		for(Map.Entry<Integer, LayerItem> entry : MapConfig.mapMct.mapLayers.entrySet()){
			if(entry.getValue() instanceof WfsLayer) { // consider only wfs layers
				for (Object obj : Arrays.asList((((WfsLayer) entry.getValue()).markers.values().toArray()))) {
					if (obj instanceof InfoItem) {
						item = (InfoItem) obj;
						if (item instanceof Incident){
							// Incidents with type 3 are listed as works.
							if (((Incident) item).type==3) { 
								obres.add(item);
							} else incidents.add(item);
						}
		
						else if (item instanceof CameraItem){
							cameras.add(item);
						}
						else if (item instanceof RoadPanel)panels.add(item);
					}
				}
			}
		}
		// Items that are not visible are dropped before the search filter runs.
		incidents = InfoItem.filterVisible(incidents);
		obres = InfoItem.filterVisible(obres);
		cameras = InfoItem.filterVisible(cameras);
		panels = InfoItem.filterVisible(panels);

		// A null or empty query keeps every visible item.
		if (searchQuery!=null && searchQuery.equals("")==false){
			incidents = filterIncidents(incidents);
			obres = filterIncidents(obres);
			cameras = filterCameras(cameras);
			panels = filterPanels(panels);
		}
		
		// With nothing to show, the groups stay empty, so groupItems.get returns null for each
		// kind in search and the count there is 0.
		if (incidents.size() + cameras.size() + panels.size() + obres.size() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.llistat_elements_buit), Toast.LENGTH_LONG).show();
			return;
		}

		Collections.sort(incidents);
		Collections.sort(obres);
		Collections.sort(cameras);
		Collections.sort(panels);

		// Grouping runs after sorting and adds road header rows; search subtracts these from its
		// count and the click handler ignores them.
		incidents = InfoItem.groupByRoad(incidents);
		obres     = InfoItem.groupByRoad(obres);
		cameras   = InfoItem.groupByRoad(cameras);
		panels    = InfoItem.groupByRoad(panels);

		// All four lists are stored even when empty, but only non-empty ones get a group name, in
		// the fixed order incidents, cameras, panels, works.
		adapter.groupItems.put("incidencies", incidents);
		adapter.groupItems.put("cameres", cameras);
		adapter.groupItems.put("panells", panels);
		adapter.groupItems.put("obres", obres);

		if (incidents.size() > 0)adapter.groupNames.add("incidencies");
		if (cameras.size() > 0)adapter.groupNames.add("cameres");
		if (panels.size() > 0)adapter.groupNames.add("panells");
		if (obres.size() > 0)adapter.groupNames.add("obres");
	}

	/**
	 * An empty query clears the filter and shows the end-of-search message instead of a count. For
	 * example, 3 incidents on one road and 2 cameras on two roads give lists of 4 and 4 rows
	 * containing 3 headers, so the toast reports 5.
	 */
	public void search(String query) {
		Toast toast;
		if (query == null || query.equals("")) {
			searchQuery = "";
			loadElements();
			toast = Toast.makeText(getApplicationContext(), getString(R.string.llistat_elements_cerca_fi),	Toast.LENGTH_SHORT);
		} else {
			searchQuery = query;
			loadElements();
			int count = 0;

			if (adapter.groupItems.get("incidencies") != null) count += adapter.groupItems.get("incidencies").size();
			if (adapter.groupItems.get("cameres")     != null) count += adapter.groupItems.get("cameres").size();
			if (adapter.groupItems.get("panells")     != null) count += adapter.groupItems.get("panells").size();
			if (adapter.groupItems.get("obres")       != null) count += adapter.groupItems.get("obres").size();
			// road header rows are not elements
			for (ArrayList<InfoItem> rows : adapter.groupItems.values()) for (InfoItem item : rows) if (item.isRoadHeader) count--;
			toast = Toast.makeText(getApplicationContext(), getString(R.string.llistat_elements_cerca1) 
									+ " "+count+" "+getString(R.string.llistat_elements_cerca2),
									Toast.LENGTH_SHORT);
		}
		toast.show();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes the list with the same slide animations used after a tap.
		this.finish();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.setMode("llista", R.string.comu_menu_title_llista_elements);

		super.onCreate(savedInstanceState);
		searchQuery = "";
		MapConfig.mapMct.locationFixed = false;

		setContentView(R.layout.mct_activity_llista_elem);
		final ExpandableListView listView = (ExpandableListView) findViewById(R.id.lvExp);

		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Starts at -1 because no group has been expanded yet; each expansion collapses the
			// previous group, so at most one stays open.
			int lastExpandedGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != lastExpandedGroup) {
					listView.collapseGroup(lastExpandedGroup);
				}
				lastExpandedGroup = groupPosition;
			}
		});
		adapter = new ElementsAdapter(this);
		loadElements();
		listView.setAdapter(adapter);

		listView.setChildDivider(this.getResources().getDrawable(R.color.transparent));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				InfoItem elem = (InfoItem)adapter.getChild(groupPosition, childPosition);
				// A tap on a header row is consumed without any action.
				if (elem.isRoadHeader){ 
					return true;
				}
				// The tapped child is flagged active so its index in adapter.allItems() can be
				// found, and then the flag is cleared. If nothing is flagged, selected stays 0.
				adapter.setChildChecked(groupPosition, childPosition, true);

				ArrayList<InfoItem> itemsIn = adapter.allItems();
				int selected = 0;
				for (int k = 0; k < itemsIn.size(); k++) {
					if (itemsIn.get(k).isActive) {
						adapter.setChildChecked(groupPosition,childPosition, false);
						selected = k;
					}
				}
				// locationFixed is false while this list is open, having been set in onCreate, and
				// becomes true only once an element is chosen.
				MapConfig.mapMct.locationFixed = true;
				MapConfig.mapMct.showElements(itemsIn,selected,true);

				// Closes the list instead of starting MainActivity, which returns to the activity
				// below it.
				finish();
				overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);

				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.trackScreen();
	}
}
