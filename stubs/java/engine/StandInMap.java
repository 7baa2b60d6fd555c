package engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.maps.internal.BitmapDescriptorFactoryDelegate;
import app.maps.internal.BitmapDescriptorFactoryStub;
import app.maps.internal.MarkerDelegate;
import app.maps.internal.TileOverlayDelegate;
import delegates.CameraUpdateDelegate;
import delegates.MapDelegate;
import delegates.MapDelegateCallback;
import delegates.MarkerClickHandler;
import delegates.PositionDelegate;
import delegates.UiSettingsDelegate;
import maps.camera.MapController;
import markers.MarkerOptions;
import model.MapPosition;
import model.RemoteCallException;
import tiles.TileOverlayOptions;
import wrapper.ObjectWrapper;

/**
 * Stand-in for the map engine of Google Play services (its map process and renderer cannot be had
 * here). It runs in-process: it keeps the camera's target and zoom, projects its view's size to the
 * visible region with Web Mercator (256 dp tiles at zoom 0), hit-tests a tap on its view against the
 * visible markers and calls the marker-click handler, and asks each visible tile overlay's provider
 * for the tiles of the visible region on a background thread. Its view is a plain solid background
 * whose colour tells the map type; it draws no tiles or markers.
 */
public final class StandInMap implements MapDelegate, PositionDelegate, UiSettingsDelegate, CameraUpdateDelegate {
    /** Background per map type: none, normal, satellite, terrain, hybrid. */
    private static final int[] BACKGROUNDS = {0xFFF2EFE9, 0xFFF2EFE9, 0xFF3E5C3A, 0xFFDCE3C8, 0xFF55704F};
    static final ExecutorService TILE_FETCHER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "stand-in map tiles");
        thread.setDaemon(true);
        return thread;
    });

    /** A camera move, worked out against the map it is applied to. */
    private interface Move {
        CameraPosition to(StandInMap map);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final float tileSize;
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom = 2.0f;
    private final int[] padding = new int[4];
    final ArrayList<StandInMarker> markers = new ArrayList<StandInMarker>();
    final ArrayList<StandInTileOverlay> overlays = new ArrayList<StandInTileOverlay>();
    private MapController.OnCameraChangeListener cameraListener;
    private MarkerClickHandler clickHandler;
    StandInMarker infoWindowMarker;
    private boolean myLocationEnabled;
    private boolean controlsEnabled = true;

    private final BitmapDescriptorFactoryDelegate descriptors = new BitmapDescriptorFactoryStub() {
        @Override
        public ObjectWrapper getBitmapDescriptor(int resourceId) {
            return ObjectWrapper.wrap(Integer.valueOf(resourceId));
        }
    };

    public StandInMap(Context context) {
        this.context = context;
        this.tileSize = 256 * context.getResources().getDisplayMetrics().density;
        this.view = new MapView(context);
        this.view.setBackgroundColor(BACKGROUNDS[1]);
    }

    public View getView() {
        return view;
    }

    public BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() {
        return descriptors;
    }

    /**
     * The callback gets this map on the main thread once the current work there is done.
     */
    public void getMapAsync(final MapDelegateCallback callback) {
        handler.post(() -> {
            try {
                callback.onDelegateReady(this);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        });
    }

    // Camera

    @Override
    public ObjectWrapper newLatLngZoom(final LatLng latLng, final float zoom) {
        return ObjectWrapper.wrap((Move) map -> new CameraPosition(latLng, clampZoom(zoom)));
    }

    @Override
    public ObjectWrapper newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return ObjectWrapper.wrap((Move) map -> map.fit(bounds, padding));
    }

    @Override
    public void moveCamera(ObjectWrapper update) {
        CameraPosition position = ((Move) ObjectWrapper.unwrap(update)).to(this);
        target = position.target;
        zoom = position.zoom;
        requestTiles();
        // Like the real engine, the listener hears of the move after the call returns.
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(position);
            }
        });
    }

    /**
     * The stand-in does not animate: the camera jumps.
     */
    @Override
    public void animateCamera(ObjectWrapper update) {
        moveCamera(update);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    @Override
    public void setOnCameraChangeListener(MapController.OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        requestTiles();
    }

    private static float clampZoom(float zoom) {
        return Math.max(2.0f, Math.min(21.0f, zoom));
    }

    /**
     * The camera that shows the bounds as large as they fit inside the padding.
     */
    private CameraPosition fit(LatLngBounds bounds, int boundsPadding) {
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double width = width() - padding[0] - padding[2] - 2 * boundsPadding;
        double height = height() - padding[1] - padding[3] - 2 * boundsPadding;
        double scale = Math.min(width / ((east - west) * tileSize), height / ((south - north) * tileSize));
        LatLng center = new LatLng(latitude((north + south) / 2), longitude((west + east) / 2));
        return new CameraPosition(center, clampZoom((float) (Math.log(scale) / Math.log(2))));
    }

    // Projection (Web Mercator, x and y from 0 to 1 over the world)

    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    private double worldSize() {
        return tileSize * Math.pow(2, zoom);
    }

    /**
     * The view's centre in world coordinates: the target sits at the centre of the padded area.
     */
    private double centerX() {
        return x(target.longitude) - (padding[0] - padding[2]) / 2.0 / worldSize();
    }

    private double centerY() {
        return y(target.latitude) - (padding[1] - padding[3]) / 2.0 / worldSize();
    }

    @Override
    public PositionDelegate getProjection() {
        return this;
    }

    @Override
    public MapPosition getPosition() {
        double halfWidth = width() / 2.0 / worldSize(), halfHeight = height() / 2.0 / worldSize();
        LatLng southwest = new LatLng(latitude(centerY() + halfHeight), longitude(centerX() - halfWidth));
        LatLng northeast = new LatLng(latitude(centerY() - halfHeight), longitude(centerX() + halfWidth));
        return new MapPosition(new LatLngBounds(southwest, northeast));
    }

    // Markers

    @Override
    public MarkerDelegate addMarker(MarkerOptions options) {
        StandInMarker marker = new StandInMarker(this, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public void setOnMarkerClickListener(MarkerClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * The topmost visible marker whose icon covers the point gets the click; if the handler does
     * not consume it, its info window opens. A tap elsewhere closes the info window.
     */
    void tap(float tapX, float tapY) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            StandInMarker marker = markers.get(i);
            if (!marker.visible) {
                continue;
            }
            float[] size = iconSize(marker.icon);
            double left = (x(marker.position.longitude) - centerX()) * worldSize() + width() / 2.0 - marker.anchorU * size[0];
            double top = (y(marker.position.latitude) - centerY()) * worldSize() + height() / 2.0 - marker.anchorV * size[1];
            if (tapX >= left && tapX <= left + size[0] && tapY >= top && tapY <= top + size[1]) {
                if (clickHandler == null || !clickHandler.onMarkerClick(marker)) {
                    infoWindowMarker = marker;
                }
                return;
            }
        }
        infoWindowMarker = null;
    }

    /**
     * The icon's drawable size, or 32 dp square for the engine's own icon.
     */
    private float[] iconSize(Integer icon) {
        float fallback = 32 * context.getResources().getDisplayMetrics().density;
        try {
            Drawable drawable = context.getDrawable(icon);
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                return new float[] {drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
            }
        } catch (RuntimeException e) {
            // No icon, or no such resource.
        }
        return new float[] {fallback, fallback};
    }

    // Tile overlays

    @Override
    public TileOverlayDelegate addTileOverlay(TileOverlayOptions options) {
        StandInTileOverlay overlay = new StandInTileOverlay(this, options);
        overlays.add(overlay);
        requestTiles();
        return overlay;
    }

    /**
     * Asks every visible overlay for the tiles of the visible region at the current whole zoom.
     */
    void requestTiles() {
        int tileZoom = (int) zoom;
        int count = 1 << tileZoom;
        double halfWidth = width() / 2.0 / worldSize(), halfHeight = height() / 2.0 / worldSize();
        int firstX = (int) Math.floor((centerX() - halfWidth) * count);
        int lastX = Math.min((int) Math.floor((centerX() + halfWidth) * count), firstX + count - 1);
        int firstY = Math.max(0, (int) Math.floor((centerY() - halfHeight) * count));
        int lastY = Math.min(count - 1, (int) Math.floor((centerY() + halfHeight) * count));
        for (StandInTileOverlay overlay : new ArrayList<StandInTileOverlay>(overlays)) {
            if (overlay.visible) {
                for (int tileX = firstX; tileX <= lastX; tileX++) {
                    for (int tileY = firstY; tileY <= lastY; tileY++) {
                        overlay.request(Math.floorMod(tileX, count), tileY, tileZoom);
                    }
                }
            }
        }
    }

    // The rest of the map

    @Override
    public void clear() {
        for (StandInTileOverlay overlay : overlays) {
            overlay.removed = true;
        }
        overlays.clear();
        markers.clear();
        infoWindowMarker = null;
    }

    @Override
    public UiSettingsDelegate getUiSettings() {
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Override
    public void setMapType(int type) {
        view.setBackgroundColor(BACKGROUNDS[type >= 0 && type < BACKGROUNDS.length ? type : 1]);
    }

    /**
     * The map's view: a solid background that turns a tap into a marker hit-test.
     */
    private final class MapView extends View {
        private float downX;
        private float downY;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            requestTiles();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                tap(event.getX(), event.getY());
                performClick();
            }
            return true;
        }
    }
}
