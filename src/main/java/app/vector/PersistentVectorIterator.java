/*
 * Iterates a sequence where every position yields the same stored element. next and previous run
 * the inherited bound checks, step the index up or down by one, and return that element.
 */
package app.vector;

public final class PersistentVectorIterator extends AbstractPersistentVectorIterator {
   private final Object element;

   public PersistentVectorIterator(Object element, int index) {
      super(index, 1);
      this.element = element;
   }

   @Override
   public Object next() {
      this.checkHasNext();
      this.setIndex(this.getIndex() + 1);
      return this.element;
   }

   @Override
   public Object previous() {
      this.checkHasPrevious();
      this.setIndex(this.getIndex() - 1);
      return this.element;
   }
}
