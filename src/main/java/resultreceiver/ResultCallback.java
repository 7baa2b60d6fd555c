/*
 * Binder interface carrying one call, onResultReceived, between processes, laid out like an
 * AIDL-generated interface. ResultCallbackStub is the receiving side: it registers under a fixed
 * descriptor and decodes FIRST_CALL_TRANSACTION into onResultReceived. asInterface returns the
 * local object when the binder lives in this process and otherwise wraps it in
 * ResultCallbackProxy.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    void onResultReceived(int resultCode, Bundle resultData) throws RemoteException;

    class ParcelUtils {
        /**
         * An int flag precedes the object: 0 means null, and any other value means the creator
         * reads the object that follows.
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }
    }

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        private static class ResultCallbackProxy implements ResultCallback {
            private IBinder remote;

            ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResultReceived(int resultCode, Bundle resultData) throws RemoteException {
            }
        }

        public ResultCallbackStub() {
            // Registering under the descriptor lets queryLocalInterface find this object for
            // callers in the same process.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * Null in gives null out. A local stub is returned directly; a remote binder gets a proxy.
         */
        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin == null || !(iin instanceof ResultCallback)) {
                return new ResultCallbackProxy(obj);
            }
            return (ResultCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call transactions must begin with the matching interface token; otherwise
            // enforceInterface throws a SecurityException.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
            }
            // Answers descriptor queries by writing the descriptor string into the reply.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads arguments in write order: the int result code first, then the flagged
                // optional Bundle.
                onResultReceived(data.readInt(), ParcelUtils.readParcelable(data, Bundle.CREATOR));
                return true;
            }
        }
    }
}
