/*
 * Keeps a cursor and a fixed size. The cursor sits between elements, so nextIndex is the cursor
 * and previousIndex is one less. Subclasses supply next and previous, move the cursor through
 * setIndex, and can use the check helpers to throw NoSuchElementException at either end. All three
 * mutating methods throw.
 */
package app.vector;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Read-only list iterator over positions 0 to size; subclasses give the elements and move the
 * index.
 */
public abstract class AbstractPersistentVectorIterator implements ListIterator {
   private int index;
   private final int size;

   /**
    * Nothing ties index to the range 0 to size. A start of (3, 3) gives hasNext false and
    * hasPrevious true at once.
    */
   public AbstractPersistentVectorIterator(int index, int size) {
      this.index = index;
      this.size = size;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   @Override
   public boolean hasNext() {
      return this.index < this.size;
   }

   @Override
   public boolean hasPrevious() {
      // With size 0 and index 0, both hasNext and hasPrevious are false.
      return this.index > 0;
   }

   @Override
   public int nextIndex() {
      return this.index;
   }

   @Override
   public int previousIndex() {
      return this.index - 1;
   }

   protected final void checkHasNext() {
      if (!hasNext()) throw new NoSuchElementException();
   }

   protected final void checkHasPrevious() {
      if (!hasPrevious()) throw new NoSuchElementException();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   @Override
   public void set(Object element) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   @Override
   public void add(Object element) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
