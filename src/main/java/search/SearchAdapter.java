package search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

import search.SearchTask.SearchResult;

/**
 * Suggestion rows of the map search box, one per SearchResult. The row layout is a TextView that
 * shows the result's snippet. The rows are the ones the last SearchTask found: the typed text
 * filters nothing more.
 */
public class SearchAdapter extends ArrayAdapter<SearchResult> {

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public SearchAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
    }

    public SearchResult getResult(int position) {
        return getItem(position);
    }

    /**
     * Replaces the rows; the box's open suggestion list follows.
     */
    public void setResults(List<SearchResult> results) {
        setNotifyOnChange(false);
        clear();
        addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
