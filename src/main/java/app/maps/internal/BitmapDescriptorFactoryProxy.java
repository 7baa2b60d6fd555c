/*
 * Client side of the bitmap descriptor factory: forwards a resource id through the wrapped IBinder
 * and returns the reply binder as an ObjectWrapper.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import wrapper.ObjectWrapper;

public final class BitmapDescriptorFactoryProxy extends RemoteProxyBase implements BitmapDescriptorFactoryDelegate {

  BitmapDescriptorFactoryProxy(IBinder delegate) {
    super(delegate, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
  }

  @Override
  public final ObjectWrapper getBitmapDescriptor(int resourceId) throws RemoteException {
    // Sent as transaction 1 after the interface token. The reply is recycled here because
    // transactForParcel hands its ownership to the caller.
    Parcel request = newRequestParcel();
    request.writeInt(resourceId);
    Parcel response = transactForParcel(1, request);

    ObjectWrapper objectWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(response.readStrongBinder());
    response.recycle();
    return objectWrapper;
  }

}
