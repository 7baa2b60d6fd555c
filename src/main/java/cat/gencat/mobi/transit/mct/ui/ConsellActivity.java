package cat.gencat.mobi.transit.mct.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cat.gencat.mobi.transit.R;

import app.alerts.panel.SegmentLabel;

public class ConsellActivity extends MapActivity {

    /**
     * Must be set before this activity starts. ConsellsActivity sets it on item click. After the
     * process is recreated it is null, and onCreate sets it again from the intent's extras.
     */
    public static SegmentLabel segment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMode("simple", R.string.comu_menu_title_consells);
        super.onCreate(savedInstanceState);

        this.context = this.getApplicationContext();
        setContentView(R.layout.mct_activity_consell);

        TextView consellTitol = (TextView) findViewById(R.id.consell_titol);
        WebView consellSubTitol = (WebView) findViewById(R.id.webview_consell);
        if (segment == null) {
            segment = new SegmentLabel(getIntent().getStringExtra("title"), getIntent().getStringExtra("subtitle"), null);
        }
        consellTitol.setText(segment.title);
        // The subtitle is rendered as HTML with an empty base URL.
        consellSubTitol.loadDataWithBaseURL("", segment.description, "text/html", "UTF-8", "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        super.trackScreen();
    }
}
