/*
 * Forwards the enabled flag to the UI-settings delegate and rethrows RemoteException as unchecked
 * RemoteCallException.
 */
package maps.camera;

import android.os.RemoteException;

import delegates.UiSettingsDelegate;
import model.RemoteCallException;

public final class UiSettingsWrapper {
   private final UiSettingsDelegate delegate;

   UiSettingsWrapper(UiSettingsDelegate delegate) {
      this.delegate = delegate;
   }

   public void setEnabled(boolean enabled) {
      try {
         this.delegate.setEnabled(enabled);
      } catch (RemoteException e) {
         throw new RemoteCallException(e);
      }
   }
}
