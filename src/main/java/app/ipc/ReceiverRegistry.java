package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public final class ReceiverRegistry extends ContextCompat {

  @Deprecated
  public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
    // Where receiver flags are supported, 2 is Context.RECEIVER_EXPORTED, so other apps can send
    // to the receiver. Otherwise the flagless overload is used.
    if (SdkCompat.supportsReceiverFlags()) {
      int i3;

      if (SdkCompat.supportsReceiverFlags()) {
        i3 = 2;
      } else {
        i3 = 0;
      }

      return context.registerReceiver(broadcastReceiver, intentFilter, i3);
    }

    return context.registerReceiver(broadcastReceiver, intentFilter);
  }
}
