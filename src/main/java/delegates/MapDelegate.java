/*
 * Declares the calls that MapController forwards to the engine one to one, where each
 * RemoteException becomes a RemoteCallException. Camera moves arrive as the ObjectWrapper that
 * CameraUpdateDelegate built, and the listener and handler set here are called back by the engine.
 */
package delegates;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import app.maps.internal.MarkerDelegate;
import app.maps.internal.TileOverlayDelegate;
import maps.camera.MapController;
import markers.MarkerOptions;
import tiles.TileOverlayOptions;
import wrapper.ObjectWrapper;

/**
 * The map engine's side of one map. Each call may cross processes and throw RemoteException.
 */
public interface MapDelegate {

   void moveCamera(ObjectWrapper update) throws RemoteException;

   void animateCamera(ObjectWrapper update) throws RemoteException;

   CameraPosition getCameraPosition() throws RemoteException;

   PositionDelegate getProjection() throws RemoteException;

   UiSettingsDelegate getUiSettings() throws RemoteException;

   void clear() throws RemoteException;

   /**
    * A null result reaches the app as a null MapMarker rather than a failure.
    */
   MarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

   TileOverlayDelegate addTileOverlay(TileOverlayOptions options) throws RemoteException;

   void setMyLocationEnabled(boolean enabled) throws RemoteException;

   void setOnCameraChangeListener(MapController.OnCameraChangeListener listener) throws RemoteException;

   /**
    * MapController passes a ListenerAdapter here, or null when its own listener is null.
    */
   void setOnMarkerClickListener(MarkerClickHandler handler) throws RemoteException;

   void setPadding(int left, int top, int right, int bottom) throws RemoteException;

   void setMapType(int type) throws RemoteException;
}
