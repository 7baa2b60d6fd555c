/*
 * Binder interface with one call turning a resource id into a wrapped bitmap descriptor.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.ObjectWrapper;

public interface BitmapDescriptorFactoryDelegate extends IInterface {

    ObjectWrapper getBitmapDescriptor(int resourceId) throws RemoteException;
}
