package wrapper;

import android.os.IBinder;
import android.os.IInterface;

import app.maps.internal.RemoteStubBase;

/**
 * An opaque object handed between the map client and the map engine. Only the process that
 * wrapped an object can unwrap it.
 */
public interface ObjectWrapper extends IInterface {

   static ObjectWrapper wrap(Object object) {
      return new ObjectWrapperStub(object);
   }

   /**
    * Gives null for a wrapper that came from another process.
    */
   static Object unwrap(ObjectWrapper wrapper) {
      return wrapper instanceof ObjectWrapperStub ? ((ObjectWrapperStub) wrapper).object : null;
   }

   class ObjectWrapperStub extends RemoteStubBase implements ObjectWrapper {
      private final Object object;

      ObjectWrapperStub(Object object) {
         super("com.google.android.gms.dynamic.IObjectWrapper");
         this.object = object;
      }

      /**
       * A null binder gives null. A binder from this process returns its local wrapper; any other
       * binder is only carried.
       */
      public static ObjectWrapper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface anInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
         if (anInterface instanceof ObjectWrapper) {
            return (ObjectWrapper) anInterface;
         }
         return () -> binder;
      }
   }
}
