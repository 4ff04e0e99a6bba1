/*
 * Holds one Object reference that callers read with getValue and replace with setValue.
 */
package app.vector;

public final class ObjectRef {
   private Object value;

   public ObjectRef(Object value) {
      this.value = value;
   }

   public final Object getValue() {
      return this.value;
   }

   public final void setValue(Object value) {
      this.value = value;
   }
}
