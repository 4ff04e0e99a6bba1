/*
 * Checks the index and tail arithmetic of the persistent vector helpers, and a one-element
 * iterator whose cursor moves only between 0 and 1 and which refuses removal.
 */
package app.vector

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class VectorUtilsTest {
    @Test
    fun indexesLevelsAndTails() {
        // The expected 3 equals (100 shr 5) and 31.
        assertEquals(3, VectorUtilsKt.indexAtLevel(100, 5))
        // A size of 33 puts the tail start at 32, while a size of exactly 32 is expected to give
        // 0.
        assertEquals(32, VectorUtilsKt.tailOffset(33))
        assertEquals(0, VectorUtilsKt.tailOffset(32))
        assertEquals(listOf("a"), VectorUtilsKt.emptyVector().add("a"))
    }

    @Test
    fun singleElementIteratorMovesBetweenZeroAndOne() {
        val iterator = PersistentVectorIterator("x", 0)
        assertEquals("x", iterator.next())
        assertFalse(iterator.hasNext())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        assertEquals("x", iterator.previous())
        assertTrue(iterator.hasNext())
        assertThrows(UnsupportedOperationException::class.java) { iterator.remove() }
    }
}
