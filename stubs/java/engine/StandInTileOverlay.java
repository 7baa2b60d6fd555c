package engine;

import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.maps.internal.TileOverlayDelegate;
import app.maps.internal.TileOverlayDelegateStub;
import app.maps.internal.TileProviderDelegate;
import tiles.TileInfo;
import tiles.TileOverlayOptions;

/**
 * Stand-in for a tile overlay of Google Play services' map engine: it asks its provider for each
 * tile StandInMap wants once, on the engine's background thread, and keeps the answers (null for
 * no tile) until its cache is cleared. A hidden or removed overlay asks for nothing.
 */
final class StandInTileOverlay extends TileOverlayDelegateStub {
    private final StandInMap map;
    private final TileProviderDelegate provider;
    /** Tiles asked for, by "zoom/x/y". */
    private final Map<String, TileInfo> tiles = Collections.synchronizedMap(new HashMap<String, TileInfo>());
    volatile boolean visible;
    volatile boolean removed;

    StandInTileOverlay(StandInMap map, TileOverlayOptions options) {
        this.map = map;
        this.provider = options.getTileProvider();
        this.visible = options.isVisible();
    }

    void request(final int x, final int y, final int zoom) {
        final String key = zoom + "/" + x + "/" + y;
        if (tiles.containsKey(key)) {
            return;
        }
        tiles.put(key, null);
        StandInMap.TILE_FETCHER.execute(() -> {
            if (removed || !visible) {
                tiles.remove(key);
                return;
            }
            try {
                TileInfo tile = provider.getTile(x, y, zoom);
                if (tiles.containsKey(key)) {
                    tiles.put(key, tile);
                }
            } catch (RemoteException | RuntimeException e) {
                tiles.remove(key);
            }
        });
    }

    @Override
    public boolean isSameOverlay(TileOverlayDelegate other) {
        return other == this;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        map.requestTiles();
    }

    @Override
    public int getHashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public void clearTileCache() {
        tiles.clear();
        map.requestTiles();
    }

    @Override
    public void remove() {
        removed = true;
        map.overlays.remove(this);
    }
}
