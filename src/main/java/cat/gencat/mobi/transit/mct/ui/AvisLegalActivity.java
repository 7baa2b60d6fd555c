/*
 * Shows the legal notice from a bundled HTML file inside a scroll view that reports its scrolling
 * to this activity. When started with the FIRST_TIME extra set to "yes", the back button is hidden
 * and a continue button leads to HelpActivity. In that mode, key presses only show a toast until
 * the reader has scrolled to the bottom. After that the back button reappears, and both back and
 * keys lead to HelpActivity. Without that extra, back simply closes the screen with a slide
 * animation.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cat.gencat.mobi.transit.R;

import widget.ScrollViewListener;

public class AvisLegalActivity extends MapActivity implements ScrollViewListener {
    private boolean firstTime;
    private boolean scrolledToEnd;
    private ImageButton backButton;

    private void onContinueClicked(View view) {
        // Continue is offered without requiring the scroll to the end.
        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivity(intent);
        finish();
    }

    private void onBackClicked(View view){
        // In first-time mode a click does nothing until the end has been reached.
        if (firstTime && scrolledToEnd) {
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(intent);
            finish();
        } else if (!firstTime) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    @Override
    protected void bindBackButton(View view) {
        ImageButton backButton = view.findViewById(R.id.menu_button_back);
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                onBackClicked(v);
            });
        }
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView,
                                int x, int y, int oldx, int oldy) {

        // Space left below the visible area: with the last child ending at 2000, a height of 800
        // and a scroll of 1200, diff is 0, so the end counts as reached.
        int diff = (scrollView.getChildAt(
                scrollView.getChildCount() - 1).getBottom()
                - (scrollView.getHeight() + scrollView.getScrollY()));

        // Latched once, so later scrolls change nothing. The backButton field is assigned only in
        // first-time mode, which this test requires.
        if (firstTime && diff <= 0 && !scrolledToEnd) {
            scrolledToEnd = true;
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMode("simple", R.string.comu_menu_title_avis_legal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mct_activity_avis_legal_new);
        try {
            WebView webView = (WebView) findViewById(R.id.webViewAvisLegal);
            if(webView != null) {
                // Loading failures are logged and the rest of the screen is still set up.
                webView.getSettings().setDefaultFontSize(20);
                webView.loadUrl("file:///android_asset/AvisLegal.html");
            }
        } catch (Exception e) {
            Log.e("Error AvisLegal", "Error obrint AvisLegal.html");
        }

        // si es la primera vez que se muestra
        firstTime = false;
        String firsttime = null;
        firsttime = getIntent().getStringExtra("FIRST_TIME");
        // Any other value, or a missing extra, leaves the screen in normal mode.
        if (firsttime != null) {
            if (firsttime.equals("yes")) {
                firstTime = true;
                scrolledToEnd = false;
                //Tengo que ocultar el botón back
                backButton = (ImageButton) findViewById(R.id.menu_button_back);
                backButton.setVisibility(View.INVISIBLE);
                Button continueButton = (Button) findViewById(R.id.button_continua);
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setOnClickListener(view -> {
                    onContinueClicked(view);
                });
            }
        }

        ScrollViewExt scrollView = (ScrollViewExt) findViewById(R.id.layout_avislegal);
        scrollView.setScrollViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.trackScreen();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In first-time mode every key, not only back, is consumed here. After the end has been
        // reached it goes to HelpActivity; before that, a toast asks the user to read the whole
        // notice.
        if (firstTime && scrolledToEnd) {
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (firstTime) {
            // mostrar aviso de que hay que leer el aviso legal al completo
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Cal llegir l'avís legal", Toast.LENGTH_SHORT);
            toast.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
