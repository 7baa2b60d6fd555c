/*
 * Shows the user's favourite cameras in three tabs held in one ViewFlipper: a mosaic grid, a list
 * grouped by municipality and a list grouped by road. onCreate reads the stored favourite ids and
 * matches them against the CameraItem markers of the loaded WFS layers in MapConfig.mapMct. It
 * reverses that order and passes the ids that were found back to the store's removeMissingCameras
 * before building the tabs. Tapping a camera in any tab writes the current tab index into
 * mapMct.currentIndex, hands the list and position to showElements and starts MainActivity. When
 * this activity is created again with currentIndex at 0 or more, that tab is shown again and the
 * index is reset to -1.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import cat.gencat.mobi.transit.R;
import app.transit.MapConfig;
import app.db.CameraDatabaseHelper;
import app.mct.layer.CameraEntryAdapter;
import app.mct.layer.CameraListAdapter;
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import app.alerts.panel.CameraItem;
import app.alerts.panel.InfoItem;

public class FavoriteCameresActivity extends MapActivity {
	/**
	 * Camera ids as read from the store; populateLists checks it only to choose which empty-list
	 * message to show.
	 */
	private ArrayList<String> favoriteIds;
	/**
	 * Cameras matched to favoriteIds, in reverse of the stored order once onCreate has run; all
	 * three tabs are built from this one list.
	 */
	private ArrayList<InfoItem> favoriteItems;
	private CameraDatabaseHelper store;
	private ViewFlipper flipper;
	/**
	 * Index of the tab on screen: 0 mosaic, 1 municipality, 2 road. It starts at 0, and switchTab
	 * relies on it to work out which way to move the flipper.
	 */
	private int currentTab=0;



	/**
	 * Follows the same steps as the grid click handler: it saves the current tab so onCreate can
	 * restore it, selects itemSel within itemsIn on the map and opens MainActivity.
	 */
	public void openItemInMap(ArrayList<InfoItem> itemsIn , int itemSel){
		MapaMCT mapMct = MapConfig.mapMct;
		mapMct.currentIndex=currentTab;
		mapMct.showElements(itemsIn,itemSel,true);
		Intent intent = new Intent(context,  MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/**
	 * The result keeps the order of itemIdsIn, not the order of the layer markers. For example,
	 * ids [B, A] with markers A and B give [B, A]. An id with no matching camera is dropped, and
	 * an id listed twice, or a title shared by cameras in two layers, adds the camera more than
	 * once.
	 */
	public ArrayList<InfoItem> filterItemsByIds(ArrayList<String> itemIdsIn){
		ArrayList<InfoItem> cameres = new ArrayList<InfoItem>();
		String camId;
		InfoItem tmpCamera;
		for(Map.Entry<Integer, LayerItem> entry : MapConfig.mapMct.mapLayers.entrySet()){
			if(entry.getValue() instanceof WfsLayer) { // consider only wfs layers
				// toArray copies the marker values first, so the loop does not walk the live
				// values view.
				for (Object obj : Arrays.asList((((WfsLayer) entry.getValue()).markers.values().toArray()))) {
					if (obj instanceof InfoItem) {
						tmpCamera = (InfoItem) obj;
						if (tmpCamera instanceof CameraItem) {
							// A camera's title is the value stored as its favourite id.
							camId = ((CameraItem)obj).title;
							if (itemIdsIn.contains(camId))cameres.add(tmpCamera);
						}
					}
				}
			}
		}
		ArrayList<InfoItem> retorn = new ArrayList<InfoItem>();
		// This second pass reorders the matches to follow the order of the ids.
		for(String id : itemIdsIn){
			for(InfoItem item : cameres)if(item.title.equals(id))retorn.add(item);
		}
		return retorn;
	}
	public ArrayList<String> extractIds( ArrayList<InfoItem> itemsIn){
		ArrayList<String> retorn = new ArrayList<String>();
		for(InfoItem item :itemsIn){
			// Each item must be a CameraItem or the cast throws; filterItemsByIds only ever
			// returns CameraItem instances.
			retorn.add(((CameraItem)item).title);
		}
		return retorn;
	}
	/**
	 * Each of the three header views switches to the tab with the index that switchTab uses for
	 * it.
	 */
	public void bindTabClicks(){
        findViewById(R.id.mct_cam_mosaic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                switchTab(0);
            }
        });
        findViewById(R.id.mct_cam_municipi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                switchTab(1);
            }
        });
        findViewById(R.id.mct_cam_via).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                switchTab(2);
            }
        });

	}

    public void populateLists(){

        if(favoriteItems.size()>0) {

            GridView gridview    = (GridView) findViewById(R.id.cameres_mosaic_view);
            ListView listView    = (ListView) findViewById(R.id.cameres_municipi_view);
            ListView listViaView = (ListView) findViewById(R.id.cameres_via_view);


            // The three lists hold the same InfoItem objects as favoriteItems, not copies.
            ArrayList<InfoItem> empty_mosaic = new ArrayList<InfoItem>();
            ArrayList<InfoItem> itemsMun     = new ArrayList<InfoItem>();
            ArrayList<InfoItem> itemsVia     = new ArrayList<InfoItem>();
        	InfoItem item;
        	for (InfoItem c : favoriteItems) {
        		item = new InfoItem();
        		empty_mosaic.add(c) ;
        	}
        	for (InfoItem c : favoriteItems) {
        		item = new InfoItem();
        		itemsMun.add(c) ;
        	}
        	for (InfoItem c : favoriteItems) {
        		item = new InfoItem();
        		itemsVia.add(c) ;
        	}
            // The grid adapter is built on favoriteItems itself, and its click handler passes
            // adapter.getCameras() and the tapped position to the map.
            CameraListAdapter adapter =  new CameraListAdapter(this, favoriteItems); // MOSAIC
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	MapConfig.mapMct.currentIndex = currentTab;
					MapConfig.mapMct.showElements(adapter.getCameras(), position,true);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    return;
                }
            });
                        
            // Because the lists share objects, each sort runs straight after its own groupBy
            // assignment, and the later assignment to carretera also changes the items already
            // sorted in itemsMun.
            for (InfoItem info : itemsMun ) info.groupBy="municipi";
            Collections.sort(itemsMun);
            for (InfoItem info : itemsVia) info.groupBy="carretera";
            Collections.sort(itemsVia);

            // The grouped lists can contain header rows; the click handlers below ignore rows
            // flagged isMunicipiHeader or isRoadHeader.
            ArrayList<InfoItem> viaListItems = InfoItem.groupByRoad(itemsVia);
            ArrayList<InfoItem> munListItems = InfoItem.groupByMunicipi(itemsMun);

          
            final CameraEntryAdapter munListAdapter = new CameraEntryAdapter(context, R.layout.mct_activity_llista_elem_g_cam, munListItems,  "municipi", this); // LLISTA DE MUN
            final CameraEntryAdapter viaListAdapter = new CameraEntryAdapter(context, R.layout.mct_activity_llista_elem_g_cam, viaListItems, "carretera", this);
            listView.setAdapter(munListAdapter);
           
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	// A header row is not a camera, so tapping it does nothing.
                	if (munListAdapter.getCamera(position).isMunicipiHeader || munListAdapter.getCamera(position).isRoadHeader) return;
                	MapConfig.mapMct.currentIndex = currentTab;
                	// Flags the tapped row so the scan below can find its index among
                	// getVisibleCameras(), then clears the flag again; if no row is flagged,
                	// selected stays 0.
                	munListAdapter.setCameraSelected(position, true);
					ArrayList<InfoItem> items = munListAdapter.getVisibleCameras();
					int selected = 0;
					for (int k = 0; k < items.size(); k++) {
						if (items.get(k).isActive) {
							munListAdapter.setCameraSelected(position, false);
							selected = k;
						}
					}
					MapConfig.mapMct.showElements(munListAdapter.getVisibleCameras(), selected, true);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    return;
                }
            });
            listViaView.setAdapter(viaListAdapter);

            listViaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	// Same flow as the municipality list, using the road-grouped adapter.
                	if (viaListAdapter.getCamera(position).isMunicipiHeader || viaListAdapter.getCamera(position).isRoadHeader) return;
                	MapConfig.mapMct.currentIndex = currentTab;
                	viaListAdapter.setCameraSelected(position, true);
					ArrayList<InfoItem> items = viaListAdapter.getVisibleCameras();
					int selected = 0;
					for (int k = 0; k < items.size(); k++) {
						if (items.get(k).isActive) {
							viaListAdapter.setCameraSelected(position, false);
							selected = k;
						}
					}
					MapConfig.mapMct.showElements(viaListAdapter.getVisibleCameras(), selected, true);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    return;
                }
            });
         
        } else {
            // No camera matched. The message says there are no favourites at all when no ids are
            // stored; otherwise it says none of the stored ids matched a loaded camera.
            int msg = R.string.camera_favorit_no_cameres;
            if (favoriteIds==null || favoriteIds.size()==0) msg = R.string.camera_favorit_no_favorit;
            Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Recolours the three tab markers and moves the flipper one step. The moves treat the tabs as
     * a ring: going from 0 to 2 is one showPrevious and from 2 to 0 one showNext, so the flipper
     * never passes through the middle tab. Choosing the tab already shown moves nothing.
     */
    protected void switchTab(int idx) {     
        int selectedColor = Color.rgb(5,32,199);
        int normalColor = Color.rgb(65,112,223);
         View mosaic    = findViewById(R.id.mosaic_selector);
         View municipi  = findViewById(R.id.municipi_selector);
         View via       = findViewById(R.id.via_selector);
        // Any idx other than 0 or 1 is treated as the road tab.
        if      (idx == 0)      { mosaic.setBackgroundColor(selectedColor);municipi.setBackgroundColor(normalColor); via.setBackgroundColor(normalColor); }
        else if (idx == 1)      { mosaic.setBackgroundColor(normalColor);municipi.setBackgroundColor(selectedColor); via.setBackgroundColor(normalColor); }
        else                    { mosaic.setBackgroundColor(normalColor);municipi.setBackgroundColor(normalColor); via.setBackgroundColor(selectedColor); }
        
        if( currentTab==0 && idx==1) flipper.showNext();
        else if( currentTab==0 && idx==2) flipper.showPrevious();
        else if( currentTab==1 && idx==2) flipper.showNext();
        else if( currentTab==1 && idx==0) flipper.showPrevious();
        else if( currentTab==2 && idx==0) flipper.showNext();
        else if( currentTab==2 && idx==1) flipper.showPrevious();
        currentTab=idx;
	} 

	@Override
    public void  onCreate(Bundle savedInstanceState) {
        super.setMode("simple", R.string.comu_menu_title_cameres_favorites);
        super.onCreate(savedInstanceState);
        // context is the application context; the click handlers use it to build the MainActivity
        // intent.
        context = this.getApplicationContext();
        setContentView(R.layout.mct_activity_cameres);
    	flipper = (ViewFlipper) findViewById(R.id.camFlipper);
    	store             = CameraDatabaseHelper.getInstance(context);
        favoriteIds       = store.getCameras();
        favoriteItems     = this.filterItemsByIds(favoriteIds);
        // Reversed so the tabs list the stored ids from last to first.
        Collections.reverse(favoriteItems);
        // Only the ids of cameras that were found are passed here, so this call has to come after
        // matching against the layers.
        store.removeMissingCameras(this.extractIds(favoriteItems));
        bindTabClicks();
        populateLists();
        // The click handlers set this before leaving for the map; 0 or more means a tab must be
        // restored, and resetting it to -1 keeps a later creation from restoring it again.
        int idx= MapConfig.mapMct.currentIndex;
    	// restore the tab that was active before opening the map
        if (idx>=0) {
        	switchTab(idx);
        	MapConfig.mapMct.currentIndex = -1;   
            
        }
	}
	@Override
    protected void onResume() {
        super.onResume();
        super.trackScreen();
	}
}
