package app.mct.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.alerts.panel.InfoItem;

import cat.gencat.mobi.transit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list of the elements list and the goods list. Each group is a section key of
 * groupNames, in that order, and its rows are groupItems' list for that key: road header rows and
 * the elements of each road. The screens fill both collections and then call
 * notifyDataSetChanged.
 */
public class ElementsAdapter extends BaseExpandableListAdapter {
	private Context context;
	public HashMap<String, ArrayList<InfoItem>> groupItems = new HashMap<String, ArrayList<InfoItem>>();
	public ArrayList<String> groupNames = new ArrayList<String>();

	/**
	 * Section titles by key: the elements list's sections and the goods list's categories. An
	 * unknown key is shown as it is.
	 */
	private static final HashMap<String, String> TITLES = new HashMap<String, String>();
	static {
		TITLES.put("incidencies", "Incid\u00e8ncies");
		TITLES.put("cameres", "C\u00e0meres");
		TITLES.put("panells", "Panells");
		TITLES.put("obres", "Obres");
		TITLES.put("general", "General");
		TITLES.put("perilloses", "Mercaderies perilloses");
		TITLES.put("transports", "Transports especials");
		TITLES.put("vehicles", "Vehicles");
	}

	public ElementsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Marks or clears the row's active flag; the list is not redrawn.
	 */
	public void setChildChecked(int groupPosition, int childPosition, boolean checked) {
		((InfoItem) getChild(groupPosition, childPosition)).isActive = checked;
	}

	/**
	 * The elements of every shown group, one after the other, without the road headers: the list
	 * the map's card moves through.
	 */
	public ArrayList<InfoItem> allItems() {
		ArrayList<InfoItem> items = new ArrayList<InfoItem>();
		for (String name : groupNames) {
			for (InfoItem item : groupItems.get(name)) {
				if (!item.isRoadHeader) items.add(item);
			}
		}
		return items;
	}

	public int getGroupCount() {
		return groupNames.size();
	}

	public int getChildrenCount(int groupPosition) {
		return groupItems.get(groupNames.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groupItems.get(groupNames.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The section title followed by its number of elements, road headers not counted.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String name = groupNames.get(groupPosition);
		int count = 0;
		for (InfoItem item : groupItems.get(name)) {
			if (!item.isRoadHeader) count++;
		}
		String title = TITLES.containsKey(name) ? TITLES.get(name) : name;
		View view = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(title + " (" + count + ")");
		return view;
	}

	/**
	 * A road header row shows the road; an element row is the element's own card. An element with
	 * no card is shown by its type and road.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		InfoItem item = (InfoItem) getChild(groupPosition, childPosition);
		View view;
		if (item.isRoadHeader) {
			view = LayoutInflater.from(context).inflate(R.layout.mct_carretera_box, null);
			((TextView) view.findViewById(R.id.road_id)).setText(item.road);
			return view;
		}
		view = item.createView(context);
		if (view == null) {
			TextView textView = new TextView(context);
			textView.setText(item.getTypeName() + " " + item.road);
			view = textView;
		}
		return view;
	}
}
