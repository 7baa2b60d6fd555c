package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public final class ReceiverRegistry extends ContextCompat {

  @Deprecated
  public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
    // Where receiver flags are supported, the receiver is exported, so other apps can send to
    // it. Otherwise the flagless overload is used.
    if (SdkCompat.supportsReceiverFlags()) {
      int flags;

      if (SdkCompat.supportsReceiverFlags()) {
        flags = Context.RECEIVER_EXPORTED;
      } else {
        flags = 0;
      }

      return context.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    return context.registerReceiver(broadcastReceiver, intentFilter);
  }
}
