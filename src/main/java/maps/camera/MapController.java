/*
 * Wraps one engine MapDelegate so app code calls the map without handling checked exceptions. Each
 * method forwards its arguments, turns a RemoteException into RemoteCallException, and wraps
 * returned engine objects in app types such as MapMarker, TileOverlay and CameraPositionHolder.
 * The constructor is package-private, so a controller is made only within maps.camera. Its only
 * state beyond the delegate is the cached UI settings wrapper.
 */
package maps.camera;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import app.maps.internal.MarkerDelegate;
import app.maps.internal.TileOverlayDelegate;
import checks.Checks;
import delegates.MapDelegate;
import markers.MarkerOptions;
import model.MapMarker;
import model.RemoteCallException;
import tiles.TileOverlay;
import tiles.TileOverlayOptions;

/**
 * The app's handle on one map. Every call goes to the engine's delegate; a RemoteException
 * surfaces as RemoteCallException.
 */
public final class MapController {
   private final MapDelegate delegate;
   /**
    * Null until getUiSettings first succeeds; later calls reuse it without asking the engine
    * again.
    */
   private UiSettingsWrapper uiSettings;

   MapController(MapDelegate delegate) {
      // A null delegate fails here with NullPointerException, not on the first map call.
      this.delegate = Checks.checkNotNull(delegate);
   }

   public final void moveCamera(CameraUpdateWrapper update) {
      try {
         // getUpdate yields the ObjectWrapper the engine expects; a null update fails here with
         // NullPointerException before any engine call.
         this.delegate.moveCamera(update.getUpdate());
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final void animateCamera(CameraUpdateWrapper update) {
      try {
         this.delegate.animateCamera(update.getUpdate());
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final CameraPosition getCameraPosition() {
      try {
         return this.delegate.getCameraPosition();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final CameraPositionHolder getProjection() {
      try {
         // Unlike getUiSettings, nothing is cached: every call asks the engine again and wraps the
         // result in a new CameraPositionHolder.
         return new CameraPositionHolder(this.delegate.getProjection());
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   /**
    * The wrapper is made once and kept.
    */
   public final UiSettingsWrapper getUiSettings() {
      try {
         // If the engine call throws, the field stays null, so the next call tries again.
         if (this.uiSettings == null) {
            this.uiSettings = new UiSettingsWrapper(this.delegate.getUiSettings());
         }
         return this.uiSettings;
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   /**
    * Removes every marker and tile overlay.
    */
   public final void clear() {
      try {
         this.delegate.clear();
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final MapMarker addMarker(MarkerOptions options) {
      try {
         MarkerDelegate marker = this.delegate.addMarker(options);
         // The engine may give null, which is passed on as null because MapMarker rejects a null
         // delegate.
         return marker != null ? new MapMarker(marker) : null;
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final TileOverlay addTileOverlay(TileOverlayOptions options) {
      try {
         TileOverlayDelegate overlay = this.delegate.addTileOverlay(options);
         // As with markers, a null overlay from the engine is returned as null.
         return overlay != null ? new TileOverlay(overlay) : null;
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final void setMyLocationEnabled(boolean enabled) {
      try {
         this.delegate.setMyLocationEnabled(enabled);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
      try {
         this.delegate.setOnCameraChangeListener(listener);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   /**
    * Each click reaches the listener as a new MapMarker, equal to the one addMarker gave.
    */
   public final void setOnMarkerClickListener(MarkerClickListener listener) {
      try {
         // The adapter keeps this controller and the app's listener; a null listener sends null to
         // the engine.
         this.delegate.setOnMarkerClickListener(listener == null ? null : new ListenerAdapter(this, listener));
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public final void setPadding(int left, int top, int right, int bottom) {
      try {
         this.delegate.setPadding(left, top, right, bottom);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   /**
    * 1 normal, 2 satellite, 3 terrain, 4 hybrid.
    */
   public final void setMapType(int type) {
      try {
         // The type is passed on unchecked; no range is enforced here.
         this.delegate.setMapType(type);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }

   public interface OnCameraChangeListener {
      void onCameraChange(CameraPosition position);
   }

   public interface MarkerClickListener {
      boolean onMarkerClick(MapMarker marker);
   }
}
