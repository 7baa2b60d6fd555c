package app.ipc;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class SdkCompat {

  /**
   * True from Android 13, where a receiver registered at run time must say whether other apps may
   * send to it (Context.RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED).
   */
  public static boolean supportsReceiverFlags() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
  }
}
