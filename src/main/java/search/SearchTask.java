package search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Looks up the typed text with the Android geocoder off the UI thread and fills the search adapter
 * with the places found. A failed look-up leaves the adapter empty.
 */
public class SearchTask extends AsyncTask<Void, Void, List<SearchTask.SearchResult>> {
    private static final int MAX_RESULTS = 5;
    private static final long TIMEOUT_S = 10;

    private final Context context;
    private final SearchAdapter adapter;
    private final String query;

    /**
     * A place to show on the map. type tells where it came from; geocoder places are "google".
     */
    public static class SearchResult {
        public LatLng location;
        public String type;
        public String snippet;

        public SearchResult(LatLng location, String type, String snippet) {
            this.location = location;
            this.type = type;
            this.snippet = snippet;
        }

        /**
         * The suggestion row and the search box show the snippet.
         */
        @Override
        public String toString() {
            return snippet;
        }
    }

    public SearchTask(Context context, SearchAdapter adapter, String query) {
        this.context = context;
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    protected List<SearchResult> doInBackground(Void... params) {
        List<SearchResult> results = new ArrayList<SearchResult>();
        for (Address address : geocode()) {
            if (address.hasLatitude() && address.hasLongitude()) {
                results.add(new SearchResult(new LatLng(address.getLatitude(), address.getLongitude()),
                        "google", describe(address)));
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<SearchResult> results) {
        adapter.setResults(results);
    }

    /**
     * From API 33 the geocoder answers through a listener; this thread waits for it.
     */
    private List<Address> geocode() {
        final List<Address> found = new ArrayList<Address>();
        Geocoder geocoder = new Geocoder(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final CountDownLatch done = new CountDownLatch(1);
                geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        found.addAll(addresses);
                        done.countDown();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.i("SearchTask", "Error del geocodificador: " + errorMessage);
                        done.countDown();
                    }
                });
                done.await(TIMEOUT_S, TimeUnit.SECONDS);
            } else {
                List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
                if (addresses != null) {
                    found.addAll(addresses);
                }
            }
        } catch (Exception e) {
            Log.i("SearchTask", "Error cercant " + query + ": " + e.getMessage());
        }
        return found;
    }

    /**
     * Joins the address lines with commas, or uses the feature name when there are none.
     */
    private static String describe(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : address.getFeatureName();
    }
}
