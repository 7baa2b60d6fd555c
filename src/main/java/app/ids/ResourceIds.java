/*
 * Holds three integer constants that are set once in a static initializer and never changed.
 */
package app.ids;

public final class ResourceIds {
   public static final int firstId;
   public static final int secondId;
   public static final int thirdId;

   static {
      firstId = 2131296485;
      secondId = 2131296774;
      thirdId = 2131296997;
   }
}
