/*
 * Lists tip titles and opens the chosen one in ConsellActivity. onCreate sets the layout and
 * starts an RssNewsLoader that is given this activity. setConsells then fills the list, so it
 * needs the layout to be in place first. Titles are added in the same order as segments, so a
 * clicked position indexes the matching entry in segments.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cat.gencat.mobi.transit.R;

import app.alerts.panel.SegmentLabel;
import app.mct.layer.RssNewsLoader;

import java.util.ArrayList;
import java.util.List;

public class ConsellsActivity extends MapActivity {

    private ConsellsActivity activity;
    private List<SegmentLabel> segments;

    /**
     * Each call replaces the stored segments and the adapter, so the list shows only the latest
     * set.
     */
    public void setConsells(List<SegmentLabel> segments){
        this.segments = segments;
        List<String> titles = new ArrayList<>();
        for(SegmentLabel segment : segments) {
            titles.add(segment.title);
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, titles );
        ListView listView = (ListView) findViewById(R.id.consells_listview);
        listView.setAdapter(adapter);
        // Kept so the click listener reads the segments stored by the latest call.
        activity = this;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen segment is passed through the static field before the activity
                // starts, and its title and subtitle as extras, which outlive the process.
                ConsellActivity.segment = activity.segments.get(position);
                Intent intent = new Intent(getApplicationContext(), ConsellActivity.class);
                intent.putExtra("title", ConsellActivity.segment.title);
                // The description travels under the "subtitle" key, which ConsellActivity reads
                // when its static segment is null.
                intent.putExtra("subtitle", ConsellActivity.segment.description);
                startActivity(intent);
                ConsellsActivity.this.overridePendingTransition(R.anim.center_to_left, R.anim.left_to_center);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMode("simple", R.string.comu_menu_title_consells);
        super.onCreate(savedInstanceState);

        this.context = this.getApplicationContext();
        setContentView(R.layout.mct_activity_consells);
        RssNewsLoader newsLoader = new RssNewsLoader(context, this);
        newsLoader.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.trackScreen();
    }
}
