/*
 * Declares the marker calls a client can make through Binder: position, visibility, info window,
 * removal, and identity checks by hash code or direct comparison.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface MarkerDelegate extends IInterface {

    int getHashCode() throws RemoteException;

    LatLng getPosition() throws RemoteException;

    boolean isSameMarker(MarkerDelegate other) throws RemoteException;

    void setVisible(boolean isVisible) throws RemoteException;

    void showInfoWindow() throws RemoteException;

    void remove() throws RemoteException;
}
