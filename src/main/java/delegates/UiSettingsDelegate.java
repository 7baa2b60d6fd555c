package delegates;

import android.os.RemoteException;

/**
 * The map's own on-screen controls.
 */
public interface UiSettingsDelegate {
   void setEnabled(boolean enabled) throws RemoteException;
}
