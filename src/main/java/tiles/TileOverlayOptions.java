package tiles;

import app.maps.internal.TileProviderDelegate;

/**
 * What a new tile overlay shows: its tile provider (a UrlTileProvider is one) and whether it is
 * visible, which it is by default.
 */
public final class TileOverlayOptions {
   private TileProviderDelegate tileProvider;
   private boolean visible = true;

   public TileOverlayOptions tileProvider(TileProviderDelegate tileProvider) {
      this.tileProvider = tileProvider;
      return this;
   }

   public TileOverlayOptions visible(boolean visible) {
      this.visible = visible;
      return this;
   }

   public TileProviderDelegate getTileProvider() {
      return this.tileProvider;
   }

   public boolean isVisible() {
      return this.visible;
   }
}
