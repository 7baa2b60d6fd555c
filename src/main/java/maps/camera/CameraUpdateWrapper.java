/*
 * Holds the update object that CameraUpdates produces, and the constructor checks it against null.
 */
package maps.camera;

import checks.Checks;
import wrapper.ObjectWrapper;

public final class CameraUpdateWrapper {
   private final ObjectWrapper update;

   CameraUpdateWrapper(ObjectWrapper wrapper) {
      this.update = Checks.checkNotNull(wrapper);
   }

   public final ObjectWrapper getUpdate() {
      return this.update;
   }
}
