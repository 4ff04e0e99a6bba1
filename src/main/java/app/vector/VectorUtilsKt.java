/*
 * Static helpers for a 32-way vector layout: a 5-bit child index per level, the library's empty
 * vector, and a tail start offset.
 */
package app.vector;

import kotlinx.collections.immutable.PersistentList;
import kotlinx.collections.immutable.implementations.immutableList.SmallPersistentVector;

public abstract class VectorUtilsKt {
   public static final int indexAtLevel(int index, int level) {
      // Example: index 100 at level 5 gives 100 >> 5 = 3, then 3 & 31 = 3.
      return index >> level & 31;
   }

   public static final PersistentList emptyVector() {
      return SmallPersistentVector.Companion.getEMPTY();
   }

   public static final int tailOffset(int size) {
      // Rounds size - 1 down to a multiple of 32: size 70 gives 64, size 32 gives 0.
      return (size - 1) & ~0x1F;
   }
}
