/*
 * Client-side MarkerDelegate that marshals each call into a Parcel and sends it through
 * RemoteProxyBase. Each method uses its own fixed transaction code, which must match what the
 * remote stub dispatches on. Calls with a result read it from the reply and then recycle the
 * reply.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends RemoteProxyBase implements MarkerDelegate {
  MarkerDelegateProxy(IBinder delegate) {
    super(delegate, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
  }

  @Override
  public final void remove() throws RemoteException {
    transactVoid(11, newRequestParcel());
  }

  @Override
  public final boolean isSameMarker(MarkerDelegate other) throws RemoteException {
    Parcel request = newRequestParcel();
    // Sends the other marker's binder so the remote side can compare identities; ParcelHelper
    // reads back the boolean result.
    ParcelHelper.writeStrongInterface(request, other);

    Parcel response = transactForParcel(16, request);
    boolean result = ParcelHelper.readBoolean(response);
    response.recycle();
    return result;
  }

  @Override
  public final void setVisible(boolean isVisible) throws RemoteException {
    Parcel request = newRequestParcel();
    // Booleans travel as an int, 1 for true and 0 for false.
    request.writeInt(isVisible ? 1 : 0);
    transactVoid(14, request);
  }

  @Override
  public final LatLng getPosition() throws RemoteException {
    Parcel response = transactForParcel(4, newRequestParcel());
    LatLng newLatLng = (LatLng) ParcelHelper.readParcelable(response, LatLng.CREATOR);
    response.recycle();
    return newLatLng;
  }

  @Override
  public final int getHashCode() throws RemoteException {
    Parcel response = transactForParcel(17, newRequestParcel());
    int hashCode = response.readInt();
    response.recycle();
    return hashCode;
  }

  @Override
  public final void showInfoWindow() throws RemoteException {
    transactVoid(1, newRequestParcel());
  }
}
