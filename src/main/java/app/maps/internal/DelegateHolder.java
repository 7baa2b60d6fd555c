/*
 * Keeps one static default delegate, starting as a NullDelegateImpl; the field is volatile so
 * writes are visible across threads.
 */
package app.maps.internal;

import android.annotation.TargetApi;

/**
 * Holder for the default delegate implementation.
 */
public final class DelegateHolder {

  private static volatile DelegateDefaults defaultImpl = new NullDelegateImpl();

  public static void configure(int bridge) {
  }

  @TargetApi(28)
  public static void prepare() {
  }

}
