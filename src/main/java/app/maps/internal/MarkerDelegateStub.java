package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends RemoteStubBase implements MarkerDelegate {
    /**
     * Cast to the stuff to create client, prefer local, else make a proxy
     */
    public static MarkerDelegate asInterface(IBinder binder) {
        // A null binder gives null, not a proxy.
        if (binder == null) {
            return null;
        }
        // A binder from this process returns the local object directly with no parceling.
        // Otherwise calls go through a proxy.
        IInterface anInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (anInterface instanceof MarkerDelegate) {
            return (MarkerDelegate) anInterface;
        } else {
            return new MarkerDelegateProxy(binder);
        }
    }

    /**
     * Protected constructor, only sub classes can use this
     */
    protected MarkerDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
