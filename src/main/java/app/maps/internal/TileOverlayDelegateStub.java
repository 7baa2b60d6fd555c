/*
 * Converts an IBinder into a TileOverlayDelegate for callers.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class TileOverlayDelegateStub extends RemoteStubBase implements TileOverlayDelegate {
    /**
     * Returns null for a null binder, the attached object when one with this descriptor lives in
     * the same process, and otherwise a new TileOverlayDelegateProxy.
     */
    public static TileOverlayDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface anInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
        if (anInterface instanceof TileOverlayDelegate) {
            return (TileOverlayDelegate) anInterface;
        } else {
            return new TileOverlayDelegateProxy(binder);
        }
    }

    protected TileOverlayDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }
}
