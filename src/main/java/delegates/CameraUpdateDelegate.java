package delegates;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import wrapper.ObjectWrapper;

/**
 * Builds the engine's camera moves; the wrapped move is handed back through MapDelegate.
 */
public interface CameraUpdateDelegate {
   ObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

   ObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;
}
