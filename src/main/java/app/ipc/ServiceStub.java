package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
  protected ServiceStub(String str) {
    attachInterface(this, str);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Subclasses must override this. The base version always throws a NullPointerException.
   */
  protected boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    throw null;
  }

  @Override
  public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    // Codes above 0xFFFFFF are system transactions handled by Binder. Only application codes must
    // carry the interface token.
    if (i > 16777215) {
      if (super.onTransact(i, parcel, parcel2, i2)) return true;
    } else {
      parcel.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(i, parcel, parcel2, i2);
  }
}
