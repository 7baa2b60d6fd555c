package tiles;

import android.os.RemoteException;

import app.maps.internal.TileOverlayDelegate;
import checks.Checks;
import model.RemoteCallException;

/**
 * A tile overlay on the map.
 */
public final class TileOverlay {
   private final TileOverlayDelegate delegate;

   public TileOverlay(TileOverlayDelegate delegate) {
      this.delegate = Checks.checkNotNull(delegate);
   }

   /**
    * A hidden overlay asks its provider for no tiles.
    */
   public void setVisible(boolean visible) {
      try {
         this.delegate.setVisible(visible);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   /**
    * Drops the fetched tiles, so they are asked for again.
    */
   public void clearTileCache() {
      try {
         this.delegate.clearTileCache();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public void remove() {
      try {
         this.delegate.remove();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }
}
