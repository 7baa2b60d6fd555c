/*
 * Full-screen view of a highlighted tip taken from MainActivity.pendingDestacat, which must be set
 * before this activity starts. Its title goes into a text view and its description is rendered as
 * HTML. Closing finishes the activity with a slide animation and restarts location updates on the
 * shared map.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.transit.MapConfig;

import cat.gencat.mobi.transit.R;

public class ConsellDestacatActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mct_activity_consell_destacat);

        TextView consellTitol = (TextView) findViewById(R.id.consell_titol);
        WebView consellSubTitol = (WebView) findViewById(R.id.webview_consell);
        consellTitol.setText(MainActivity.pendingDestacat.title);
        consellSubTitol.loadDataWithBaseURL("", MainActivity.pendingDestacat.description, "text/html", "UTF-8", "");

        ImageView tancar = (ImageView) findViewById(R.id.tancar);
        tancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                MapConfig.mapMct.startLocationUpdates();
            }
        });
    }
}
