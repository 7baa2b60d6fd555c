package tiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.maps.internal.TileProviderDelegateStub;

/**
 * A tile provider that fetches each tile's image from the URL the subclass builds for it.
 */
public abstract class UrlTileProvider extends TileProviderDelegateStub {
   private final int width;
   private final int height;

   public UrlTileProvider(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * The URL of tile x, y at a zoom, or null for no tile.
    */
   public abstract URL getTileUrl(int x, int y, int zoom);

   /**
    * Gives null when there is no URL or the fetch fails.
    */
   @Override
   public final TileInfo getTile(int x, int y, int zoom) {
      URL url = getTileUrl(x, y, zoom);
      if (url == null) {
         return null;
      }
      try (InputStream in = url.openStream()) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
         }
         return new TileInfo(this.width, this.height, bytes.toByteArray());
      } catch (IOException e) {
         return null;
      }
   }
}
