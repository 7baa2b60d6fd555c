/*
 * Starts a 3-D Secure payment inside a WebView by POSTing a form-encoded JSON request built from
 * userData, then listens to the page through a JavaScript bridge. onCreateView binds the WebView,
 * builds Gson, builds the body and posts it. The order matters because buildPostBody needs gson
 * and postPayment needs webView. Messages the page sends to notifyWebView are parsed as
 * MissatgeWebViewDTO. The events "resultatsPagament" and "tancarFinestra" both set the activity's
 * 3DS-started flag, and the latter also leaves the screen through a back press on the UI thread.
 */
package payment.ui;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.tramits.domini.MissatgeWebViewDTO;
import cat.gencat.mobi.transit.tramits.domini.PeticioJsonDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.ui.TramitsActivityPagament;

import app.util.Logger;

import java.lang.reflect.Type;

import org.apache.http.util.EncodingUtils;

public class PaymentWebFragment extends Fragment {

    /**
     * The log tag is PaymentDataFragment's simple name, so both fragments log under the same tag.
     */
    private final String tag = PaymentDataFragment.class.getSimpleName();
    private WebView webView;
    /**
     * Created once per fragment and filled in place by buildPostBody.
     */
    private final PeticioJsonDTO paymentRequest;
    private final RespostaLoginConsultaDTO userData;
    /**
     * Null until initGson runs in onCreateView. Both buildPostBody and the bridge depend on it.
     */
    private Gson gson;

    public PaymentWebFragment(RespostaLoginConsultaDTO userData) {
        paymentRequest = new PeticioJsonDTO();
        this.userData = userData;
    }

    /**
     * Lenient mode accepts loosely formed JSON. The adapter handles every PeticioJsonDTO this Gson
     * reads.
     */
    private void initGson() {
        gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(PeticioJsonDTO.class,
                        (JsonDeserializer<PeticioJsonDTO>) (json, typeOfT, context) -> deserializeResponse(json, typeOfT, context))
                .create();
    }

    /**
     * The request takes the session token and email from userData, so the previous screen must
     * already have set the email. The serialized request is then stored in its own json field.
     */
    private String buildPostBody() {
        paymentRequest.setAppSessionToken(userData.getBoSessionToken());
        paymentRequest.setUsuMail(userData.getBoUsuMail());
        paymentRequest.setAppToken("YOUR_APP_TOKEN");
        paymentRequest.setAppVersio("1.4.1");
        paymentRequest.setAppIdioma("ca_Es");
        paymentRequest.setJson(gson.toJson(paymentRequest));

        // The whole request travels URL-encoded as a single form field named json.
        return "json=" + Uri.encode(paymentRequest.getJson());
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void postPayment(String data) {
        // WebView remote debugging is turned on only when the app is built debuggable.
        if (getActivity() != null && (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // JavaScript is needed for the page and for the bridge. Disabling the cache makes every
        // load reach the server, and mixed content blocks HTTP resources inside the HTTPS page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The page's script reaches notifyWebView under the name androidWebView, so that name must
        // match the page. It is added before the page loads, since the page only sees it from then.
        webView.addJavascriptInterface(new JsBridge(this, webView), "androidWebView");
        // postUrl sends the form-encoded body as UTF-8 bytes in a POST.
        webView.postUrl("https://services.example/REST_WEB_SERVICES/services/RESTService/iniciaPagament3ds",
                EncodingUtils.getBytes(data, "UTF-8"));
        // The chrome client only logs window close requests and adds no other behaviour.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Log.d(tag, "Window close");
            }
        });
    }

    // An empty string primitive is read as null; anything else uses the default deserialization
    private static PeticioJsonDTO deserializeResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PeticioJsonDTO consulta = null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive element = json.getAsJsonPrimitive();
            // For example, "" gives null, while "x", a number or any object or array goes to
            // default deserialization.
            final boolean isEmpty = element.isString() && element.getAsString().isEmpty();
            if (!isEmpty)
                consulta = context.deserialize(json, typeOfT);
        } else {
            consulta = context.deserialize(json, typeOfT);
        }
        return consulta;
    }

    private void bindViews(View container) {
        webView = container.findViewById(R.id.webview3ds);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Nothing is done beyond the superclass, because all setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tramits_fragment_3ds_iframe, container, false);
        bindViews(root);

        // Gson must exist before buildPostBody serializes the request.
        initGson();
        postPayment(buildPostBody());

        return root;
    }

    /**
     * Holds the fragment and WebView, but notifyWebView works through the outer fragment's
     * activity and gson.
     */
    private class JsBridge {

        Fragment fragment;
        WebView webView;

        JsBridge(Fragment fragment, WebView webView) {
            this.fragment = fragment;
            this.webView = webView;
        }

        @JavascriptInterface
        public void notifyWebView(String data) {
            Logger.debugWithTag(PaymentWebFragment.this.tag, "Missatge rebut de WebView: " + data);
            MissatgeWebViewDTO response = gson.fromJson(data, MissatgeWebViewDTO.class);

            // Messages arriving after the fragment is detached are dropped. The casts assume the
            // host activity is TramitsActivityPagament.
            if (getActivity() != null) {
                // A results event only sets the flag and leaves the page open.
                if ("resultatsPagament".equals(response.getEvent())) {
                    ((TramitsActivityPagament) getActivity()).setIniciatPagament3ds(true);
                } else if ("tancarFinestra".equals(response.getEvent())) {
                    Logger.debugWithTag(tag, "Tancant WebView. " + "Action: " + response.getMessage());
                    ((TramitsActivityPagament) getActivity()).setIniciatPagament3ds(true);
                    // JavaScript interface calls arrive off the UI thread
                    getActivity().runOnUiThread(() -> closeWindow());
                }
            }
        }

        /**
         * Back press on the activity leaves the payment web screen.
         */
        private void closeWindow() {
            getActivity().onBackPressed();
        }
    }
}
