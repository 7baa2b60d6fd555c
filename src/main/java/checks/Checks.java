package checks;

/**
 * Argument checks of the map client.
 */
public final class Checks {
   private Checks() {
   }

   public static <T> T checkNotNull(T reference) {
      if (reference == null) {
         throw new NullPointerException();
      }
      return reference;
   }

   /**
    * The message is turned into text only when the check fails.
    */
   public static <T> T checkNotNull(T reference, Object message) {
      if (reference == null) {
         throw new NullPointerException(String.valueOf(message));
      }
      return reference;
   }
}
