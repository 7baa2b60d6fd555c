/*
 * Turns an IBinder into a BitmapDescriptorFactoryDelegate for callers.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryStub extends RemoteStubBase implements BitmapDescriptorFactoryDelegate{
    /**
     * A null binder gives null. A binder with a matching interface attached in this process is
     * returned as is, with no Parcel round trip. Anything else is wrapped in a
     * BitmapDescriptorFactoryProxy.
     */
    public static BitmapDescriptorFactoryDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface anInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (anInterface instanceof BitmapDescriptorFactoryDelegate) {
            return (BitmapDescriptorFactoryDelegate) anInterface;
        } else {
            return new BitmapDescriptorFactoryProxy(binder);
        }
    }

    protected BitmapDescriptorFactoryStub() {
        super(null);
    }
}
