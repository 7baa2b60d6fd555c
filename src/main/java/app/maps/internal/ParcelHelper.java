package app.maps.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes the values the map proxies and stubs send through parcels.
 */
public final class ParcelHelper {
  private ParcelHelper() {
  }

  /**
   * Booleans travel as an int, nonzero for true.
   */
  public static boolean readBoolean(Parcel parcel) {
    return parcel.readInt() != 0;
  }

  /**
   * A flag int, 0 for null, then the value itself.
   */
  public static Parcelable readParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
    return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
  }

  /**
   * A null interface is written as a null binder.
   */
  public static void writeStrongInterface(Parcel parcel, IInterface anInterface) {
    parcel.writeStrongBinder(anInterface == null ? null : anInterface.asBinder());
  }

  /**
   * Reads the int header that may trail a request; gives 0 when nothing is left.
   */
  public static int readHeader(Parcel parcel) {
    return parcel.dataAvail() > 0 ? parcel.readInt() : 0;
  }
}
