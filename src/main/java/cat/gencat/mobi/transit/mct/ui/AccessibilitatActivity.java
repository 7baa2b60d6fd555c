/*
 * Shows the accessibility page of the traffic site in a WebView. Links are followed only to a
 * fixed set of hosts, and plain http is reloaded as https. A blocker view covers the page from the
 * start of each load until the JavaScript from a raw resource has been run on it. Back navigation
 * steps through the WebView history before leaving the activity. onCreate must bind the views
 * before configureWebView, whose client uses both the blocker and the WebView.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cat.gencat.mobi.transit.R;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import payment.ui.PaymentDataFragment;

public class AccessibilitatActivity extends MapActivity {
    private final String tag = PaymentDataFragment.class.getSimpleName();
    private WebView webView;
    private View blocker;
    private ProgressBar progressBar;

    @Override
    public boolean handleBackNavigation() {
        // Returns false after stepping back in the page history; only when no history is left does
        // the base class decide.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.handleBackNavigation();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode and title are set before super.onCreate, the same order the other activities
        // here use.
        setMode("simple", R.string.comu_menu_title_accessibilitat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mct_activity_accessibilitat);
        bindViews();
        applyProgressTint();
        configureWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.trackScreen();
    }

    private void bindViews() {
        webView = findViewById(R.id.webview_accessibilitat);
        blocker = findViewById(R.id.blocker_webview_accessibilitat);
        progressBar = findViewById(R.id.accessibilitat_progressbar);
    }

    private void applyProgressTint() {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.theme_default_primary)));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Remote WebView debugging is switched on only when the app carries the debuggable flag.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            //Depuració del WebView
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            final List<String> allowedHosts = Arrays.asList("transit.gencat.cat", "web.gencat.cat", "ovt.gencat.cat", "eur-lex.europa.eu", "www.boe.es");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                blocker.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // The resource is read line by line and rejoined with the platform line
                    // separator, then passed to loadUrl to run in the loaded page. The blocker is
                    // hidden only after this succeeds; on an IOException the error is logged and
                    // the blocker stays visible.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.accessibilitat_webview_js)))) {
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append(System.getProperty("line.separator"));
                        }
                        webView.loadUrl(builder.toString());
                        blocker.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    Logger.errorWithTag(tag, "Problema amb el webView: " + e);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A URL with no host, such as a mailto link, gives a null host, which is not in
                // the list, so it is blocked as well.
                if (!allowedHosts.contains(uri.getHost())) {
                    Logger.debugWithTag(tag, "Navigation denied");
                    // Denna la navegació
                    return true;
                }
                // An allowed http URL is loaded again with the https scheme, and returning true
                // cancels the original request.
                if ("http".equalsIgnoreCase(uri.getScheme())) {
                    view.loadUrl(uri.buildUpon().scheme("https").build().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl("https://transit.gencat.cat/ca/menu_ajuda/accessibilitat/accessibilitat-app-transit/index.html");
    }
}
