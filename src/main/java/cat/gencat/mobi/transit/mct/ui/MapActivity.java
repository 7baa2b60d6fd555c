/*
 * Base activity for the traffic screens that swaps a custom action bar according to a string mode
 * and wires that bar's buttons, search box and refresh action. setMode only records the mode,
 * title and bar layout, so setupActionBar must follow it to inflate that layout and bind the
 * listeners the mode needs; the search button, search back button and back key all use this pair.
 * In map search, typed text goes to a SearchTask that fills the shared adapter, and a picked
 * result becomes a single marker plus a camera move. Refresh clears the WFS layers' loaded flags,
 * resets the map and polls those flags on a background task, while a connectivity receiver shows
 * an error box and resets the shared maps. Several handlers cast this activity to other activity
 * types, so each mode works only from the type its handlers expect.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.Analytics;
import app.transit.AppUtils;
import app.transit.MapConfig;
import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.comu.SearchView;
import cat.gencat.mobi.transit.tramits.ui.TramitsActivityInfoQR;
import app.mct.layer.LayerItem;
import app.mct.layer.WfsLayer;
import maps.camera.CameraUpdates;
import maps.camera.MapController;
import model.MapMarker;
import markers.MarkerOptions;
import search.SearchAdapter;
import search.SearchTask;
import search.SearchTask.SearchResult;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Map;

public class MapActivity extends base.BaseActivity {

    /**
     * Application context set in onCreate; used to build the search adapter, each SearchTask and
     * the refresh animation.
     */
    protected Context context;

    /**
     * Layout resource that setupActionBar inflates; only setMode assigns it, so setMode must run
     * before any setupActionBar call or no layout is set.
     */
    private int actionBarLayout;
    /**
     * Mode string that selects both the bar layout and which listeners get bound; it stays empty
     * until setMode runs.
     */
    private String mode = "";
    private String title = "";

    /**
     * Suggestion adapter shared by the map search box and every SearchTask, which fills it;
     * searchAdapter.getResult(position) maps a picked row back to its result.
     */
    private SearchAdapter searchAdapter;
    /**
     * Marker of the last map search result; it is removed before a new result is shown and
     * whenever map search is left, so at most one stays on the map.
     */
    private MapMarker activeOverlay = null;

    /**
     * Alias of this, so the anonymous listeners and RefreshTask can cast the activity to the types
     * they expect.
     */
    private final MapActivity self = this;

    /**
     * Shows or hides the network error box and resets the maps when connectivity changes.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The network counts as down only when the Wi-Fi and mobile entries are both missing
            // or not connected; for example, Wi-Fi off with mobile connected goes to the connected
            // branch.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo ni_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Si no hay red:
            if ((ni_wifi == null || !ni_wifi.isConnected()) && (ni_mobile == null || !ni_mobile.isConnected())) {
                // Mostrarel aviso
                LinearLayout network_error = (LinearLayout) findViewById(R.id.box_network_error);
                // The receiver can fire while the current layout has no error box, so a missing
                // box is skipped rather than dereferenced.
                if (network_error != null)
                    network_error.setVisibility(View.VISIBLE);
                // Each shared map is reset only when both its holder and its inner map exist,
                // because the static MapConfig fields can still be null.
                if ((MapConfig.mapMct != null) && (MapConfig.mapMct.map != null))
                    MapConfig.mapMct.reset();
                if ((MapConfig.mapMercaderies != null) && (MapConfig.mapMercaderies.map != null))
                    MapConfig.mapMercaderies.reset();
            }
            // Si hay red:
            else {
                // Miramos si es visible
                LinearLayout network_error = (LinearLayout) findViewById(R.id.box_network_error);
                // Si es visible significa que no habia red, y ahora si.
                if (network_error != null) {
                    // Maps are reset only on a down-to-up change, read from the box being visible;
                    // repeated connected broadcasts while the box is hidden change nothing.
                    if (network_error.getVisibility() == View.VISIBLE) {
                        // Ocultamos el aviso
                        network_error.setVisibility(View.GONE);
                        if ((MapConfig.mapMct != null) && (MapConfig.mapMct.map != null))
                            MapConfig.mapMct.reset();
                        if ((MapConfig.mapMercaderies != null) && (MapConfig.mapMercaderies.map != null))
                            MapConfig.mapMercaderies.reset();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        // Built before setupActionBar because setupMapSearch attaches this adapter to the search
        // box.
        searchAdapter = new SearchAdapter(context, R.layout.mct_dialog_search_row);

        // Uses the mode and layout already set through setMode; with an empty mode the title is
        // set but no button gets a listener.
        setupActionBar();

        // Connectivity broadcasts drive the network error box and map resets. The receiver is
        // unregistered in onDestroy.
        registerReceiver(this.connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(this.connectivityReceiver);
    }

    /**
     * Inflates the custom action bar for the current mode and binds its controls.
     */
    private void setupActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view drops the default title and home elements, so the inflated
        // layout owns the whole bar.
        actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        // Inflated without a parent; its layout params are given at setCustomView below.
        View inflatedView = LayoutInflater.from(this)
                .inflate(actionBarLayout, null);

        // The two search layouts have no title view, so the title is written only for the other
        // modes.
        if (!mode.equals("searchMap") && !mode.equals("searchLlista")) {
            TextView tv = (TextView) inflatedView.findViewById(R.id.action_bar_title);
            tv.setText(title);
        }

        // Each branch binds only the buttons its layout has; a mode with no branch here, such as
        // "generic", gets just the title.
        if (mode.equals("map")) {

            bindMenuButton(inflatedView);
            bindSearchButton(inflatedView);
            bindRefreshButton(inflatedView);

        } else if (mode.equals("searchMap")) {

            // The back target decides which mode and title are restored when search is left.
            bindSearchBack(inflatedView, "map");
            bindSearchClear(inflatedView);
            setupMapSearch(inflatedView);

        } else if (mode.equals("searchLlista")) {

            bindSearchBack(inflatedView, "llista");
            bindSearchAction(inflatedView);
            bindSearchClear(inflatedView);
            setupListSearch(inflatedView);

        } else if (mode.equals("simpleRefresh")) {

            bindBackButton(inflatedView);
            bindRefreshButton(inflatedView);

        } else if (mode.equals("llista")) {

            bindSearchButton(inflatedView);
            bindBackButton(inflatedView);
            bindRefreshButton(inflatedView);

        } else if (mode.equals("simple")) {

            bindBackButton(inflatedView);

        }

        actionBar.setCustomView(inflatedView, new androidx.appcompat.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The custom view's parent is the support Toolbar; zeroing its content insets lets the
        // custom layout span the full width.
        final Toolbar toolbar = (Toolbar) inflatedView.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);

        // Search modes open with the keyboard up so typing can start at once.
        if (mode.equals("searchMap") || mode.equals("searchLlista")) {
            showSoftKeyboard(inflatedView);
        }

    }	// End setupActionBar

    /**
     * Runs a list search with the box's current text; the click handler casts the activity to
     * LlistaElementsActivity, so this binding is for that activity only.
     */
    private void bindSearchAction(View view) {
        ImageButton b = (ImageButton) view.findViewById(R.id.search_action_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SearchView searchBox = (SearchView) findViewById(R.id.search_box);
                    ((LlistaElementsActivity) self).search(searchBox.getText().toString());
                }
            });
        }
    }

    /**
     * Leaves search mode: removes the result marker, hides the keyboard, restores the target mode
     * and rebuilds the bar.
     */
    private void bindSearchBack(View view, final String targetMode) {
        ImageButton b = (ImageButton) view.findViewById(R.id.search_back_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activeOverlay != null) {
                        // Removing the marker here keeps a search result from staying on the map
                        // after search is closed.
                        activeOverlay.remove();
                    }
                    hideKeyboard();
                    if (targetMode.equals("map")) {
                        setMode("map", R.string.comu_menu_title_app);
                    } else {
                        // Returning to the list also reruns its search with empty text.
                        setMode("llista", R.string.comu_menu_title_llista_elements);
                        ((LlistaElementsActivity) self).search("");
                    }
                    // Needed after setMode, which only records the new layout; without it the
                    // search bar would stay on screen.
                    setupActionBar();
                }
            });
        }
    }

    private void bindSearchClear(View view) {
        ImageButton b = (ImageButton) view.findViewById(R.id.search_clear_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SearchView searchBox = (SearchView) findViewById(R.id.search_box);
                    // Emptying the box fires the attached text watcher, which updates the clear
                    // button in turn.
                    searchBox.setText("");
                }
            });
        }
    }

    /**
     * Toggles the left drawer; before opening it the activity, cast to MainActivity, reloads its
     * config.
     */
    private void bindMenuButton(View view) {
        ImageButton b = (ImageButton) view
                .findViewById(R.id.menu_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
                    LinearLayout mDrawerList = (LinearLayout) findViewById(R.id.left_panel);
                    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    } else {
                        ((MainActivity) self).loadConfig();
                        mDrawerLayout.openDrawer(mDrawerList);
                    }
                }
            });
        }
    }

    /**
     * Refresh has two paths: the goods list refreshes its data controller and waits on the
     * activity's dataLoaded flag, and every other mode resets the shared map and waits on the WFS
     * layers.
     */
    private void bindRefreshButton(View view) {
        ImageButton b = (ImageButton) view.findViewById(R.id.refresh_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mode.equals("simpleRefresh")) {

                        Analytics.trackEvent("Transports de mercaderies", "Actualitzar", "");
                        ((MercaderiesLlistaActivity) self).mapDataController.refresh();
                        new RefreshTask().execute("mercaderies");

                    } else {

                        Analytics.trackEvent("Mapa Trànsit", "Actualitzar", "");
                        // Clears each WFS layer's dataLoaded flag first, so the poll in
                        // RefreshTask ends only once those flags are set true again.
                        setOverlaysEnabled(false);
                        MapConfig.mapMct.reset();
                        new RefreshTask().execute("llista");

                    }
                }
            });
        }
    }

    /**
     * Refresh task
     */
    private class RefreshTask extends AsyncTask<String, Integer, String> {

        /**
         * Loading toast shown in onPreExecute and cancelled in onPostExecute.
         */
        private Toast toast;
        /**
         * Refresh button found in onPreExecute; its rotation is started there and cleared when the
         * task ends.
         */
        private ImageButton refreshButton;

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            // Returns "" on success and "error" on timeout; the timeout test uses whole seconds,
            // so 10999 ms gives 10 and keeps waiting, while 11000 ms gives 11 and gives up.
            String status = "";
            long start = System.currentTimeMillis();

            String checkLoadMode = params[0];

            if (checkLoadMode.equals("llista")) {

                // Walks every map layer but waits only on WFS layers; the others are never
                // checked.
                Map<Integer, LayerItem> maplayers = MapConfig.mapMct.mapLayers;
                // Wait until every WFS layer is loaded, giving up after 10 seconds
                for (Map.Entry<Integer, LayerItem> entry : maplayers.entrySet()) {
                    if (entry.getValue() instanceof WfsLayer) {
                        // Spins on the flag with no sleep until it turns true or the time limit
                        // passes.
                        while (((WfsLayer) entry.getValue()).dataLoaded == false) {
                            long now = System.currentTimeMillis();
                            if ((now - start) / 1000 > 10) {
                                status = "error";
                                // Returns at the first timeout, so layers after that one are not
                                // checked.
                                return status;
                            }
                        }
                    }
                }

            } else if (checkLoadMode.equals("mercaderies")) {

                // Waits on the goods list activity's own dataLoaded flag with the same 10-second
                // limit.
                while (((MercaderiesLlistaActivity) self).dataLoaded == false) {
                    long now = System.currentTimeMillis();
                    if ((now - start) / 1000 > 10) {
                        status = "error";
                        // Breaks instead of returning; the status set here is what the return
                        // below hands back.
                        break;
                    }
                }

            }

            return status;

        }   // End doInBackground

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String status) {

            // The long loading toast is dropped first so the result message or the list is not
            // hidden behind it.
            toast.cancel();

            // On timeout the user sees a short message and the list is left as it was.
            if (status.equals("error")) {

                toast = Toast.makeText(getApplicationContext(), getString(R.string.llistat_elements_cerca4),
                        Toast.LENGTH_SHORT);
                toast.show();

            } else {

                // Refresh data for list
                if (self instanceof LlistaElementsActivity) {
                    ((LlistaElementsActivity) self).search("");
                }

                // Sets every WFS layer's dataLoaded flag back to false after a successful refresh.
                setOverlaysEnabled(false);

            }

            // Stops the rotation started in onPreExecute.
            refreshButton.clearAnimation();
        }

        @Override
        protected void onPreExecute() {

            // Long toast shown while the background wait runs.
            toast = Toast.makeText(getApplicationContext(), getString(R.string.llistat_elements_cerca3),
                    Toast.LENGTH_LONG);
            toast.show();

            refreshButton = (ImageButton) findViewById(R.id.refresh_button);
            // The rotation starts only when the current bar has a refresh button.
            if (refreshButton != null) {
                Animation animation = AnimationUtils.loadAnimation(MapActivity.this.context,
                        R.anim.rotate);
                refreshButton.startAnimation(animation);
            }
        }
    }	// End RefreshTask

    /**
     * Enters search: from the map it closes an open drawer and picks map search, and from any
     * other mode it picks list search; both pass title id 0, so the title is empty.
     */
    private void bindSearchButton(View view) {
        ImageButton b = (ImageButton) view.findViewById(R.id.search_button);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Analytics.trackEvent("Mapa Trànsit", "Cerca", "");
                    if (mode.equals("map")) {
                        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
                        LinearLayout mDrawerList = (LinearLayout) findViewById(R.id.left_panel);
                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                        setMode("searchMap", 0);
                    } else {
                        setMode("searchLlista", 0);
                    }
                    // Rebuilds the bar so the search layout chosen by setMode replaces the current
                    // one.
                    setupActionBar();
                }
            });
        }
    }

    /**
     * Configures list search: suggestions after one character, focus, the clear button watcher and
     * the keyboard; no adapter is attached, so the search itself runs through the search action
     * button.
     */
    private void setupListSearch(View view) {
        final SearchView searchBox = (SearchView) view.findViewById(R.id.search_box);
        if (searchBox != null) {

            searchBox.setThreshold(1);
            searchBox.requestFocus();

            searchBox.addTextChangedListener(clearButtonWatcher);

            showSoftKeyboard(searchBox);
        }
    }

    /**
     * Configures map search: the shared adapter supplies suggestions, suggestionWatcher starts a
     * SearchTask as text changes, and picking a row shows that result on the map.
     */
    private void setupMapSearch(View view) {
        final SearchView searchBox = (SearchView) view.findViewById(R.id.search_box);
        if (searchBox != null) {
            searchBox.setThreshold(1);
            searchBox.setAdapter(searchAdapter);
            searchBox.addTextChangedListener(suggestionWatcher);
            // Tapping the box reopens the suggestion list, but only when it already holds at least
            // one character.
            searchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((searchBox.getText() != null)
                            && (searchBox.getText().toString().length() >= 1)) {
                        searchBox.showDropDown();
                    }
                }
            });

            searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position gives the matching result, which is then placed on the
                    // map.
                    showSearchResult(searchAdapter.getResult(position));
                    hideKeyboard();
                    // Looks the box up again by id from the activity; this local shadows the outer
                    // searchBox.
                    final SearchView searchBox = (SearchView) findViewById(R.id.search_box);
                    searchBox.dismissDropDown();
                }
            });

            searchBox.requestFocus();

            showSoftKeyboard(searchBox);
        }
    }	// End setupMapSearch

    /**
     * Finds the search box inside the given view; Android's View.findViewById also matches the
     * view itself, so passing the box directly works as well as passing the whole bar.
     */
    private void showSoftKeyboard(View view) {
        final SearchView searchBox = (SearchView) view.findViewById(R.id.search_box);
        if (searchBox != null) {
            searchBox.setThreshold(1);
            searchBox.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Remove a view.
     */
    public static void removeView(View v) {
        // Detaches v from its parent; a view with no parent is left alone.
        ViewGroup parent = getParentGroup(v);
        if (parent != null) {
            parent.removeView(v);
        }
    }

    /**
     * Gets the parent group of a view.
     */
    public static ViewGroup getParentGroup(View v) {
        // Casts whatever parent the view has to ViewGroup and returns null when there is none.
        return (ViewGroup) v.getParent();
    }

    /**
     * Hide keyboard used for search box
     */
    private void hideKeyboard() {
        // Uses the focused view's window token to close the keyboard; when nothing has focus it
        // does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Show search result in a map
     */
    private void showSearchResult(SearchResult result) {

        // Frames the result in a box 0.05 degrees each way around its location; a result at
        // latitude 41.39 gives a box from 41.34 to 41.44.
        LatLngBounds bounds;

        LatLng loc = result.location;
        // Reads the map from the MapaMCT fragment in this layout, so this path needs that fragment
        // to be present.
        MapController map = ((MapaMCT) getSupportFragmentManager().findFragmentById(R.id.mct_mapaMCT)).map;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(loc.latitude - 0.05, loc.longitude - 0.05));
        builder.include(new LatLng(loc.latitude + 0.05, loc.longitude + 0.05));
        bounds = builder.build();

        // A "comarca" result only moves the camera; every other type also gets a marker with an
        // info window.
        if (!result.type.equals("comarca")) {
            int resTitle;
            // "google" results get their own marker title, and every other non-comarca type gets
            // the coverage title.
            if (result.type.equals("google")) {
                resTitle = R.string.map_results_google_title;
            } else {
                resTitle = R.string.map_results_cobertura_title;
            }

            MarkerOptions opts = new MarkerOptions().position(loc).title(getString(resTitle))
                    .snippet(result.snippet);
            // The marker of an earlier result goes, so only the last one stays on the map.
            if (activeOverlay != null)
                activeOverlay.remove();
            // Kept in activeOverlay so later searches and the back actions can remove it.
            activeOverlay = map.addMarker(opts);
            activeOverlay.showInfoWindow();

        }

        // Zero padding fits the box exactly to the map edges.
        map.moveCamera(CameraUpdates.newLatLngBounds(bounds, 0));

    }   // End showSearchResult

    /**
     * Enable or disable overlays in a map.
     */
    public void setOverlaysEnabled(boolean enable) {
        // Interactuar amb les capes del mapa.
        Map<Integer, LayerItem> maplayers = MapConfig.mapMct.mapLayers;
        // Despite the name, this only sets the dataLoaded flag of each WFS layer of the shared
        // map; other layer types are untouched and nothing is drawn or hidden here.
        for (Map.Entry<Integer, LayerItem> entry : maplayers.entrySet()) {
            // Si es una capa WFS, deteccion de dataloaded para el refresh
            if (entry.getValue() instanceof WfsLayer) {
                ((WfsLayer) entry.getValue()).dataLoaded = enable;
            }
        }
    }

    /**
     * Bind back button
     */
    protected void bindBackButton(View view) {
        // In the goods list's detail view, back returns to the list and clears the detail flag;
        // otherwise the activity finishes only when handleBackNavigation returns true.
        ImageButton b = (ImageButton) view.findViewById(R.id.menu_button_back);
        if (b != null) {
            // Captured for the listener's instanceof checks and casts.
            final MapActivity mapActivity = this;
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if ((mapActivity instanceof MercaderiesLlistaActivity)
                            && ((MercaderiesLlistaActivity) mapActivity).inDetailView) {

                        ((MercaderiesLlistaActivity) mapActivity).showListScreen();
                        ((MercaderiesLlistaActivity) mapActivity).inDetailView = false;

                    } else if (handleBackNavigation()) {

                        // The slide transition is set right after finish so it applies to this
                        // exit.
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                    }
                }
            });
        }
    }

    /**
     * Track screen for analytics.
     */
    protected void trackScreen() {
        // Skips tracking when the title is empty, as in the search modes, which are set with title
        // id 0.
        if (!title.equals("")) {
            Analytics.trackScreen(title, this);
        }
    }

    /**
     * OnKeyDown listener
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back in the map's search mode, removing the marker and restoring the map bar.
        // Other keys and modes go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mode.equals("searchMap")) {
            // The back key in map search removes the result marker, hides the keyboard and
            // restores the map bar; in every other case the default handling runs.
            if (activeOverlay != null)
                activeOverlay.remove();
            hideKeyboard();
            setMode("map", R.string.comu_menu_title_app);
            setupActionBar();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * On permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch rechecks the permission's current state rather than reading grantResults; if
        // it is denied and no rationale should be shown, a dialog points the user to the app
        // settings, and if it is denied with a rationale, nothing happens.
        switch (requestCode) {

            // Location
            case 10: {
                // With location granted, the shared map begins location updates.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    MapConfig.mapMct.startLocationUpdates();
                } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Si el usuari marca la caixa de 'No tornar a preguntar',
                    // mirem si volem fer el tracte de favor.
                    String title = "Garantir permisos";
                    String message = "Atenció: Has marcat la casella per no tornar a demanar permisos. Per a un funcionament correcte de l'aplicació, és necessari activar els permisos d'ubicació. Aquesta operació es realitza en els ajustos d'aplicació > permisos.";
                    AppUtils.showAppSettingsDialog(this, title, message, Manifest.permission.ACCESS_FINE_LOCATION, true, true);
                }
            }
            break;

            // Camera
            case 20: {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    ((MainActivity) this).closeDrawer();
                    final Intent intent = new Intent(getApplicationContext(),
                            TramitsActivityInfoQR.class);
                    // Opens the QR info screen once the camera is granted.
                    startActivity(intent);
                    overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
                } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // Si el usuari marca la caixa de 'No tornar a preguntar',
                    // mirem si volem fer el tracte de favor.
                    String title = "Garantir permisos";
                    String message = "Atenció: Has marcat la casella per no tornar a demanar permisos. Per a un funcionament correcte de l'aplicació, és necessari activar els permisos de càmera. Aquesta operació es realitza en els ajustos d'aplicació > permisos.";
                    AppUtils.showAppSettingsDialog(this, title, message, Manifest.permission.CAMERA, true, true);
                }
            }
            break;

            // Phone call
            case 30: {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call straight away, which is why this branch runs
                    // only with CALL_PHONE granted.
                    callIntent.setData(Uri.parse("tel:" + "112"));
                    startActivity(callIntent);
                    Analytics.trackEvent("Trucar al 112", "Trucar", "");
                } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    // Si el usuari marca la caixa de 'No tornar a preguntar',
                    // mirem si volem fer el tracte de favor.
                    String title = "Garantir permisos";
                    String message = "Atenció: Has marcat la casella per no tornar a demanar permisos. Per a un funcionament correcte de l'aplicació, és necessari activar els permisos de trucada. Aquesta operació es realitza en els ajustos d'aplicació > permisos.";
                    AppUtils.showAppSettingsDialog(this, title, message, Manifest.permission.CALL_PHONE, true, true);
                }
            }
            break;
        }
    }

    /**
     * @param newMode - string indicating new mode
     * @param resid   - resource id for string resource containing activity title
     */
    protected void setMode(String newMode, int resid) {
        // The title is cleared first and loaded only for a nonzero id, so passing 0 leaves it
        // empty.
        mode = newMode;
        title = "";
        if (resid != 0)
            title = getResources().getString(resid);

        // This check stands alone; "map" matches none of the chained branches below, and an
        // unknown mode leaves the previous layout in place.
        if (newMode.equals("map")) {
            actionBarLayout = R.layout.mct_custom_actionbar_map;
        }

        if (newMode.equals("llista")) {
            actionBarLayout = R.layout.mct_custom_actionbar_llista;
        } else if (newMode.equals("searchMap")) {
            actionBarLayout = R.layout.mct_dialog_search;
        } else if (newMode.equals("searchLlista")) {
            actionBarLayout = R.layout.mct_dialog_search_llista;
        } else if (newMode.equals("simpleRefresh")) {
            actionBarLayout = R.layout.mct_custom_actionbar_refresh;
        } else if (newMode.equals("generic")) {
            actionBarLayout = R.layout.mct_custom_actionbar_generic;
        } else if (newMode.equals("simple")) {
            actionBarLayout = R.layout.mct_custom_actionbar_simple;
        }

    }	// End setMode

    /**
     * Text watcher for completion suggestions
     */
    final TextWatcher suggestionWatcher = new TextWatcher() {
        // Unused; all work happens in onTextChanged.
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Looks the box up by id on each change, so the current bar must be a map search
            // layout.
            SearchView searchBox = (SearchView) findViewById(R.id.search_box);
            // Ignore completion triggered by selections
            if (searchBox.isPerformingCompletion()) {
                return;
            }

            // Every change with text starts its own SearchTask; typing "Gi" starts one for "G" and
            // another for "Gi", and the clear button shows the clear icon, while an empty box
            // shows the search icon instead.
            if (s.toString().length() >= 1) {
                SearchTask st = new SearchTask(context, searchAdapter, s.toString());
                st.execute();
                ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear_button);
                clearButton.setImageResource(R.drawable.mct_search_clear_white);
            } else {
                ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear_button);
                clearButton.setImageResource(R.drawable.mct_search);
            }
        }
    };

    /**
     * Text watcher that shows the clear button only while there is text
     */
    final TextWatcher clearButtonWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the box holds at least one character and goes
            // GONE when it is emptied, including by the clear button itself.
            if (s.length() >= 1) {
                ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear_button);
                clearButton.setVisibility(View.VISIBLE);
            } else {
                ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear_button);
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Unused; visibility is handled in afterTextChanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}
