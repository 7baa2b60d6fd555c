/*
 * Shows goods items either as a grouped expandable list or on a map fragment, switching between
 * the two with a ViewFlipper whose child 0 is the list and child 1 the map. One MercaderiesManager
 * is created here and shared with the fragment. Picking a date stores it in prefs as
 * year-month-day with a 1-based month, and then asks the controller to refresh.
 * buildCategoryGroups turns the controller's items into adapter groups. Tapping a list entry flips
 * to the map and highlights that entry. On stop, the camera position is saved under keys for map
 * index 1.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import cat.gencat.mobi.transit.R;
import app.transit.MapConfig;
import app.db.CameraDatabaseHelper;
import app.mct.layer.ElementsAdapter;
import app.mct.layer.LegendLayer;
import app.mct.layer.MercaderiesManager;
import app.mct.layer.PositionInfoHelper;
import app.alerts.panel.Goods;
import app.alerts.panel.InfoItem;
import widget.FlipAnimations;

public class MercaderiesLlistaActivity extends MapActivity {

    private ElementsAdapter expandableAdapter;
    public boolean dataLoaded = false;
    private ViewFlipper flipper;
    private MercaderiesLlistaActivity self;
    private CameraDatabaseHelper prefs;
    protected boolean inDetailView = false;
    protected MercaderiesManager mapDataController;

    /**
     * Expects "year-month-day" and returns "day monthname year", with the month number used
     * 1-based as an index into the month names array: a month part of 3 picks entry 2. If there
     * are not three parts, the array is empty, or any exception is thrown (a non-numeric or
     * out-of-range month), the input is returned unchanged.
     */
    private String formatDate(String dateStr) {
        try {
            String[] dataParts = dateStr.split("-");
            if (dataParts.length == 3) {
                int month = Integer.parseInt(dataParts[1]);
                String[] monthsStrings = getResources().getStringArray(R.array.llistat_mercaderies_mesos);
                if (monthsStrings.length > 0)
                    dateStr = dataParts[2] + " " + monthsStrings[month - 1] + " " + dataParts[0];
            }
        } catch (Exception e) {
        }
        return dateStr;
    }

    private void bindMapFragment() {
        // The fragment is published through MapConfig before loadMap, because onMapReady reads it
        // back from there. Index 1 matches the Mapa_1_ keys written in onStop.
        MapaMercaderies mapFragment = (MapaMercaderies) getSupportFragmentManager().findFragmentById(R.id.mct_mapaMCT);
        MapConfig.mapMercaderies = mapFragment;
        mapFragment.mapIndex = 1;
        mapFragment.loadMap(mapFragment);
    }

    private void setupLegendButtons() {
        findViewById(R.id.mct_show_legend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingUpPanelLayout sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        findViewById(R.id.mct_contenidor_llegenda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingUpPanelLayout sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        findViewById(R.id.mct_show_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PositionSearchTask positionTask = new PositionSearchTask();
                // The string argument is ignored by the task.
                positionTask.execute("");
            }
        });
    }

    private void saveSelectedDate(int year, int month, int dayOfMonth) {
        // Stored without zero padding. The caller passes a 1-based month, which is the form
        // setupDatePicker and formatDate read back.
        prefs.updateProperty("mercaderies_date", year + "-" + month + "-" + dayOfMonth);
    }

    public void setupDatePicker() {
        findViewById(R.id.mct_button_obrir_mapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Displayed child 1 is the map, so the button goes back to the list, and otherwise
                // it opens the map with no item selected.
                if (flipper.getDisplayedChild() == 1) {
                    showListScreen();
                } else {
                    showMapScreen(null, 0);
                }
            }
        });

        final Calendar calendar = Calendar.getInstance();
        // The stored date must split into three integers on "-", or the parsing throws here while
        // the activity is being created. The month is turned back to Calendar's 0-based form.
        String dateStr = MercaderiesManager.getDate(prefs);
        calendar.set(Calendar.YEAR, Integer.parseInt(dateStr.split("-")[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dateStr.split("-")[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStr.split("-")[2]));

        // The calendar is shared and updated on each pick, so reopening the dialog starts at the
        // last chosen date.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePicker months are 0-based, so one is added before storing.
                saveSelectedDate(year, monthOfYear + 1, dayOfMonth);
                TextView textView = (TextView) findViewById(R.id.mct_merc_data_text);
                if (textView != null)
                    textView.setText(formatDate(MercaderiesManager.getDate(prefs)));
                // Reloads the controller's data for the newly stored date.
                mapDataController.refresh();
            }
        };

        findViewById(R.id.mct_merc_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog calendarDialog = new DatePickerDialog(MercaderiesLlistaActivity.this,
                        dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                calendarDialog.setCanceledOnTouchOutside(true);
                calendarDialog.show();
            }
        });
    }


    protected void showListScreen() {
        TextView tText = (TextView) findViewById(R.id.merc_mapa_llista);
        // Once the list is shown, the button label switches to the map text.
        if (tText != null)
            tText.setText(R.string.llistat_mercaderies_button_mapa);

        inDetailView = false;
        flipper.setInAnimation(FlipAnimations.inFromLeft());
        flipper.setOutAnimation(FlipAnimations.outToRight());
        // Flips back from the map to the list, sliding in from the left. Leaving the detail view
        // here lets back press finish the activity next time.
        flipper.showPrevious();
    }

    protected void showMapScreen(final ArrayList<InfoItem> items, final int position) {
        TextView tText = (TextView) findViewById(R.id.merc_mapa_llista);
        if (tText != null)
            tText.setText(R.string.llistat_mercaderies_button_llista);

        // The listener is attached to the outgoing animation, so the map work runs only after the
        // list has slid out.
        Animation flipEnd = FlipAnimations.outToLeft();
        flipEnd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Items are null when the map is opened from the button, so nothing is selected.
                // Otherwise legend 9, which holds overlay 10 and the WFS layer, is switched on
                // first. Then the entry at position is shown unless it is a road header row.
                // position must be a valid index into items.
                if (items != null) {
                    LegendLayer layer9 = MapConfig.mapMercaderies.legendLayers.get(9);
                    if (!layer9.switchView.isChecked()) {
                        layer9.switchView.setChecked(true);
                    }
                    if (!items.get(position).isRoadHeader)
                        MapConfig.mapMercaderies.showElements(items, position, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flipper.setInAnimation(FlipAnimations.inFromRight());
        flipper.setOutAnimation(flipEnd);
        flipper.showNext();
    }

    /**
     * Buckets items by type: 4 general, 2 perilloses, 1 transports, 3 vehicles. Any other value
     * is dropped. Each bucket is sorted before it is grouped by road.
     */
    public void buildCategoryGroups() {
        // Both collections are replaced on each call, so groups from an earlier date do not
        // remain. All four keys are always stored, even with empty lists, but groupNames lists
        // only non-empty groups, in the order general, perilloses, transports, vehicles.
        expandableAdapter.groupItems = new HashMap<String, ArrayList<InfoItem>>();
        expandableAdapter.groupNames = new ArrayList<String>();

        ArrayList<InfoItem> vGeneral = new ArrayList<InfoItem>();
        ArrayList<InfoItem> vPerillosos = new ArrayList<InfoItem>();
        ArrayList<InfoItem> vTransports = new ArrayList<InfoItem>();
        ArrayList<InfoItem> vVehicles = new ArrayList<InfoItem>();

        for (Goods currentElement : mapDataController.items) {
            switch (currentElement.type) {
                case 4:
                    vGeneral.add(currentElement);
                    break;
                case 2:
                    vPerillosos.add(currentElement);
                    break;
                case 1:
                    vTransports.add(currentElement);
                    break;
                case 3:
                    vVehicles.add(currentElement);
                    break;
            }
        }

        Collections.sort(vTransports);
        Collections.sort(vPerillosos);
        Collections.sort(vVehicles);
        Collections.sort(vGeneral);
        ArrayList<InfoItem> vTransportsArr = InfoItem.groupByRoad(vTransports);
        ArrayList<InfoItem> vPerillososArr = InfoItem.groupByRoad(vPerillosos);
        ArrayList<InfoItem> vVehiclesArr = InfoItem.groupByRoad(vVehicles);
        ArrayList<InfoItem> vGeneralArr = InfoItem.groupByRoad(vGeneral);
        expandableAdapter.groupItems.put("general", vGeneralArr);
        expandableAdapter.groupItems.put("perilloses", vPerillososArr);
        expandableAdapter.groupItems.put("transports", vTransportsArr);
        expandableAdapter.groupItems.put("vehicles", vVehiclesArr);
        if (vGeneralArr.size() > 0)
            expandableAdapter.groupNames.add("general");
        if (vPerillososArr.size() > 0)
            expandableAdapter.groupNames.add("perilloses");
        if (vTransportsArr.size() > 0)
            expandableAdapter.groupNames.add("transports");
        if (vVehiclesArr.size() > 0)
            expandableAdapter.groupNames.add("vehicles");
        // dataLoaded is set only after the adapter has been notified of the new groups.
        expandableAdapter.notifyDataSetChanged();

        dataLoaded = true;
    }

    @Override
    public void onBackPressed() {
        // From the detail view, back returns to the list. Otherwise the activity closes with a
        // custom slide transition.
        if (inDetailView) {
            showListScreen();
            inDetailView = false;
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is set before the superclass onCreate runs.
        super.setMode("simpleRefresh", R.string.comu_menu_title_llistat_mercaderies);
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.mct_activity_mercaderies);

        flipper = (ViewFlipper) findViewById(R.id.mercFlipper);

        // prefs must be set before setupDatePicker and formatDate, since both read the stored date
        // from it.
        prefs = CameraDatabaseHelper.getInstance(context);

        TextView rText = (TextView) findViewById(R.id.mct_llista_restriccio_text);
        rText.setText(Html.fromHtml(MapConfig.titleText));
        rText.setMovementMethod(LinkMovementMethod.getInstance());

        self = this;

        mapDataController = new MercaderiesManager(self);

        setupDatePicker();
        TextView dateTextView = (TextView) findViewById(R.id.mct_merc_data_text);
        if (dateTextView != null)
            dateTextView.setText(formatDate(MercaderiesManager.getDate(prefs)));

        final ExpandableListView listView = (ExpandableListView) findViewById(R.id.merc_explistview);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1 and remembers the last opened group, so expanding a different group
            // collapses the previous one and only one stays open.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpandedPosition) {
                    listView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        expandableAdapter = new ElementsAdapter(MercaderiesLlistaActivity.this);

        // Must run before the controller is assigned below, because it is what sets
        // MapConfig.mapMercaderies to this layout's fragment.
        bindMapFragment();
        setupLegendButtons();

        // The fragment and this activity share one controller, and the fragment's reset and
        // onMapReady call it.
        MapConfig.mapMercaderies.mercaderiesController = mapDataController;
        mapDataController.setListActivity(this);
        mapDataController.refresh();

        listView.setAdapter(expandableAdapter);
        listView.setChildDivider(getResources().getDrawable(R.color.transparent));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView,
                    View view, int groupPos, int childPos, long id) {
                InfoItem info = (InfoItem) expandableAdapter.getChild(groupPos, childPos);
                // Road header rows and items that are not Goods are ignored, but the click is
                // still consumed by returning true.
                if (!info.isRoadHeader && info instanceof Goods) {
                    // Marks the clicked child, then walks the flat list from allItems. For each
                    // entry with isActive set, it clears that mark and keeps the index. The last
                    // active entry's index, or 0 when none is active, becomes the position shown
                    // on the map.
                    expandableAdapter.setChildChecked(groupPos, childPos, true);
                    ArrayList<InfoItem> tempItems = expandableAdapter.allItems();
                    int selected = 0;
                    for (int i = 0; i < tempItems.size(); i++) {
                        if (tempItems.get(i).isActive) {
                            expandableAdapter.setChildChecked(groupPos, childPos, false);
                            selected = i;
                        }
                    }
                    showMapScreen(tempItems, selected);
                    inDetailView = true;
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from the fragment is only logged, so tracking the screen still runs.
            MapConfig.mapMercaderies.requestLocationUpdates();
        } catch (Exception ex) {
            Log.i("Error", "Error al fer resumeListener Merc");
        }

        super.trackScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Camera target and zoom are stored as strings under the map index 1 keys. The first
            // exception is logged and skips every step after it, including stopping location
            // updates.
            prefs.updateProperty("Mapa_1_lat", "" + MapConfig.mapMercaderies.map.getCameraPosition().target.latitude);
            prefs.updateProperty("Mapa_1_lon", "" + MapConfig.mapMercaderies.map.getCameraPosition().target.longitude);
            prefs.updateProperty("Mapa_1_zoom", "" + MapConfig.mapMercaderies.map.getCameraPosition().zoom);

            MapConfig.mapMercaderies.stopLocationUpdates();
        } catch (Exception e) {
            Log.i("CAMERA", "Error a MainActivity 91 guardant a SQLite o stopListener Merc");
        }
    }

    /**
     * Polls once a second off the UI thread. It waits on this map's location, the one the position
     * is looked up for, at most ten times, as the map asks for a GPS fix every 10 s.
     */
    private class PositionSearchTask extends AsyncTask<String, Integer, String> {
        private Toast toast;

        @Override
        protected String doInBackground(String... params) {
            // Wait until this map has a known location
            for (int polls = 0; MapConfig.mapMercaderies.lastLocation == null && polls < 10; polls++)
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the wait, even if the location is still null, and hands
            // over the toast shown in onPreExecute.
            PositionInfoHelper pih = new PositionInfoHelper(MercaderiesLlistaActivity.this, MapConfig.mapMercaderies);
            pih.requestRoadService(toast);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background wait starts, so the user sees feedback
            // during the polling.
            toast = Toast.makeText(getApplicationContext(), MercaderiesLlistaActivity.this.getString(R.string.llistat_mercaderies_buscant_posicio), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
