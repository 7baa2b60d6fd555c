/*
 * Receives a ready MapController once the underlying delegate exists.
 */
package maps.camera;

public interface CameraUpdateCallback {
   void onMapReady(MapController map);
}
