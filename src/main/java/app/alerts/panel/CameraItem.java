/*
 * Represents a road camera entry in the info list and builds two cards for it, a detail card and a
 * smaller mosaic card. Each builder inflates a layout and wires a favourite toggle backed by
 * CameraDatabaseHelper and keyed by title. It then fills in the road and pk text and starts
 * loading the camera image. A URL containing ".gif" goes through loadGif into a WebView, and any
 * other URL goes through loadImage as a Volley ImageRequest. Both loaders remove the loader view
 * when loading ends and show a fallback drawable on error. compareByPk and compareMunicipi are the
 * hooks InfoItem.compareTo uses to order lists.
 */
package app.alerts.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.db.CameraDatabaseHelper;
import com.android.volley.Request;
import app.transit.AppUtils;
import app.util.RequestManager;

import cat.gencat.mobi.transit.comu.SCTApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Date;

public class CameraItem extends InfoItem {
    /**
     * A value of -1.0 marks an absent pk: getPkText then returns "" and both cards hide their pk
     * rows. The value must be non-null, because compareByPk and getPkText unbox it.
     */
    public Double pk;
    /**
     * Appended to "mct_fonts_" to look up a string resource by name for the detail footer. If no
     * resource has that name, getIdentifier returns 0 and getString throws, so createView's catch
     * returns null.
     */
    public int sourceCode;
    public String sourceName;
    public String municipality;
    /**
     * Must be non-null. Every ".." in it is replaced by an absolute host prefix before loading.
     */
    public String imageUrl;
    private Request imageRequest = null;

    /**
     * Drops the WebView from the image container so only the ImageView path remains, then queues a
     * Volley ImageRequest. Width and height 0 put no size limit on decoding. The result arrives
     * asynchronously, after the card has already been returned.
     */
    private void loadImage(final FrameLayout frameLayout, LinearLayout lin, String url) {
        lin.removeView(frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_wv));
        ImageRequest req = new ImageRequest(url,
                new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Volley delivers responses on the main thread, so views can be changed
                        // here. The loader is removed first so the bitmap is not covered.
                        frameLayout.removeView(frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_loader));
                        ((ImageView) frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_iv)).setImageBitmap(bitmap);
                    }

                }, 0, 0, null,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any request failure the loader goes away and the ImageView shows the
                        // fallback drawable instead of staying empty.
                        frameLayout.removeView(frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_loader));
                        ImageView imaIm = (ImageView) frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_iv);
                        imaIm.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_no_disponible);
                    }
                });
        // The queue comes from the application instance, not from the Context passed to the card
        // builder.
        RequestManager.getInstance(SCTApplication.getInstance()).add(req);
    }

    /**
     * Shows the image through a WebView and hides the ImageView for the duration. The client
     * removes the loader when the page finishes. On an error it hides the WebView and makes the
     * ImageView visible again with the fallback drawable.
     */
    private void loadGif(final FrameLayout frameLayout, LinearLayout linearLayout, String imageStr) {

        WebView wv = (WebView) frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_wv);
        frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_iv).setVisibility(View.GONE);
        wv.setWebViewClient(                new WebViewClient() {
            private boolean loadFailed;

            @Override
            public void onPageFinished(WebView view, String url) {
                frameLayout.removeView(frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_loader));
                this.loadFailed = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                this.loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                this.loadFailed = true;
                frameLayout.removeView(frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_loader));
                webView.setVisibility(View.GONE);
                ImageView imaIm = (ImageView) frameLayout.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_imatge_iv);
                imaIm.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_no_disponible);
                imaIm.setVisibility(View.VISIBLE);
            }
        });
        // Overview mode combined with a wide viewport zooms out until the content fits the
        // WebView's width, so a large image is shown whole.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.loadUrl(imageStr);
    }

    /**
     * Orders cameras by ascending pk; for example, 12.5 against 3.0 gives 1. Equal pks, or a
     * non-camera on the other side, give 0 so the caller's other keys decide. A null pk on either
     * camera throws.
     */
    @Override
    public int compareByPk(InfoItem o) {
        if ((o instanceof CameraItem) && this.pk.doubleValue() > ((CameraItem) o).pk.doubleValue()) {
            return 1;
        }
        if ((o instanceof CameraItem) && this.pk.doubleValue() < ((CameraItem) o).pk.doubleValue()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compareMunicipi(InfoItem o) {
        // Compares whenever the other item is a camera, and other kinds by kind. A null municipality
        // on either side throws.
        if (o instanceof CameraItem) {
            return this.municipality.compareTo(((CameraItem) o).municipality);
        }
        return getTypeName().compareTo(o.getTypeName());
    }

    /**
     * Returns null if anything throws, for example a null imageUrl or a missing source string, so
     * callers must handle a null view.
     */
    @Override
    public View createView(Context context) {
        try {
            final View fitxaView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(cat.gencat.mobi.transit.R.layout.mct_fitxa_info_camera, null);
            final CameraDatabaseHelper database = CameraDatabaseHelper.getInstance(context);
            final ImageView favoritIV = (ImageView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.camera_favorit);
            final CameraItem cameraItem =this;
            // The star's first state reflects whether this title is currently stored as a
            // favourite.
            if (database.isCameraFavorite(this.title)) {
                favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_on);
            } else {
                favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_off);
            }
            favoritIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int resId;
                    if (database.isCameraFavorite(cameraItem.title)) {
                        if (database.removeCamera(cameraItem.title)) {
                            favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_off);
                            resId = cat.gencat.mobi.transit.R.string.camera_favorit_del;
                        } else {
                            resId = cat.gencat.mobi.transit.R.string.camera_favorit_del_error;
                        }
                    } else if (database.getCameras().size() >= 50) {
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add_error_max;
                    } else if (database.addCamera(cameraItem.title)) {
                        favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_on);
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add;
                    } else {
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add_error;
                    }
                    Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
                }
            });
            ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_carretera)).setText(this.road);
            // getPkText returns "" only for pk -1.0. In that case both the static label and the
            // value view are hidden.
            if (getPkText().equals("")) {
                fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk_static).setVisibility(View.GONE);
                fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk).setVisibility(View.GONE);
            } else {
                ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk)).setText(getPkText());
            }
            ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_municipi)).setText(this.municipality);
            ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_footer)).setText(new StringBuilder(String.valueOf(context.getResources().getString(cat.gencat.mobi.transit.R.string.mct_proveidor))).append(" ").append(context.getResources().getString(context.getResources().getIdentifier("mct_fonts_" + this.sourceCode, "string", context.getPackageName()))).toString());
            // Every ".." becomes the host prefix, so "../img.jpg?id=7" turns into host +
            // "/img.jpg?id=7&time=" + current millis. The changing time makes each load a distinct
            // URL, so a cached frame is not reused. The parameter is joined with "&", so imageUrl
            // is expected to already carry a query string.
            String url = this.imageUrl.replace("..", "http://mct.gencat.cat") + "&time=" + new Date().getTime();
            // A plain substring test, so ".gif" anywhere in the URL, including the query, selects
            // the WebView path.
            if (url.contains(".gif")) {
                loadGif((FrameLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_frame_img), (LinearLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_cont_img), url);
            } else {
                loadImage((FrameLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_frame_img), (LinearLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_cont_img), url);
            }
            return fitxaView;
        } catch (Exception e) {
            // Logs at info level with the exception message; the null return tells the caller no
            // card was built.
            Log.i("Error Afectacio", "Error fent la fitxa de una camera." + e.getMessage());
            return null;
        }
    }

    /**
     * Gives "" for the -1.0 marker; otherwise gives Double's default text, so 12.5 becomes "12.5"
     * and 12 becomes "12.0".
     */
    public String getPkText() {
        if (this.pk.doubleValue() == -1.0d) {
            return "";
        }
        return "" + this.pk;
    }

    /**
     * Follows the same steps as createView on the mosaic layout, without municipality or source
     * footer. The card's height is also fixed as a fraction of the screen. Returns null on any
     * exception.
     */
    public View createMosaicView(final Context context) {
        try {
            final View fitxaView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(cat.gencat.mobi.transit.R.layout.mct_fitxa_info_camera_mosaic, null);
            final CameraDatabaseHelper database = CameraDatabaseHelper.getInstance(context);
            final ImageView favoritIV = (ImageView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.camera_favorit);
            final CameraItem cameraItem=this;
            if (database.isCameraFavorite(this.title)) {
                favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_on);
            } else {
                favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_off);
            }
            // Same favourite toggle as the detail card, including the 50-favourite cap and the
            // success-only icon change.
            favoritIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int resId;
                    if (database.isCameraFavorite(cameraItem.title)) {
                        if (database.removeCamera(cameraItem.title)) {
                            favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_off);
                            resId = cat.gencat.mobi.transit.R.string.camera_favorit_del;
                        } else {
                            resId = cat.gencat.mobi.transit.R.string.camera_favorit_del_error;
                        }

                    } else if (database.getCameras().size() >= 50) {
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add_error_max;
                    } else if (database.addCamera(cameraItem.title)) {
                        favoritIV.setImageResource(cat.gencat.mobi.transit.R.drawable.ic_mct_camera_favorit_on);
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add;
                    } else {
                        resId = cat.gencat.mobi.transit.R.string.camera_favorit_add_error;
                    }
                    Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
                }
            });
            ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_carretera)).setText(this.road);
            if (getPkText().equals("")) {
                fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk_static).setVisibility(View.GONE);
                fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk).setVisibility(View.GONE);
            } else {
                ((TextView) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_pk)).setText(getPkText());
            }
            // URL building matches createView: the host replaces "..", and a time parameter is
            // appended for a fresh load.
            String url = this.imageUrl.replace("..", "http://mct.gencat.cat") + "&time=" + new Date().getTime();
            if (this.imageRequest != null) {
                this.imageRequest = null;
            }
            if (url.contains(".gif")) {
                loadGif((FrameLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_frame_img), (LinearLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_cont_img), url);
            } else {
                loadImage((FrameLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_frame_img), (LinearLayout) fitxaView.findViewById(cat.gencat.mobi.transit.R.id.mct_fitxa_cam_cont_img), url);
            }
            // Height is 20% of the screen, so 1920 px gives 384 px.
            fitxaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(((float) AppUtils.getScreenHeight(context)) * 0.2f)));
            return fitxaView;
        } catch (Exception e) {
            Log.i("Error Afectacio", "Error fent la fitxa de una camera." + e.getMessage());
            return null;
        }
    }
}
