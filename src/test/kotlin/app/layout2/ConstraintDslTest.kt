/*
 * Checks the constraint DSL writers and layout helpers against the CLObject JSON they fill in. It
 * covers anchor links with their target, anchor name and margins, arrangements turned into CL
 * elements, density scaling of dimensions, and a reset callback.
 */
package app.layout2

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.core.parser.CLObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConstraintDslTest {
    @Test
    fun linksWriteTargetAnchorAndMargins() {
        val json = CLObject(CharArray(0))
        val parent = ConstraintSetRef("parent")
        // Links to the parent's end with margin 8 and gone margin 2, written as the array parent,
        // end, 8, 2.
        EndAnchorWriter(-1, json).linkTo(parent.endAnchor, 8f, 2f)
        // The default-arguments bridge with mask 6 marks the two margin parameters as defaulted,
        // so the 5f values are ignored and zeros are written.
        VerticalLinkable.`linkTo$default`(StartAnchorWriter(0, json), parent.startBias, 5f, 5f, 6, null)
        val end = json.getArray("end")
        assertEquals(listOf("parent", "end"), listOf(end.get(0).content(), end.get(1).content()))
        assertEquals(listOf(8f, 2f), listOf(end.getFloat(2), end.getFloat(3)))
        val left = json.getArray("left")
        assertEquals("left", left.get(1).content())
        assertEquals(listOf(0f, 0f), listOf(left.getFloat(2), left.getFloat(3)))
    }

    @Test
    fun dimensionsAndDensityScaling() {
        assertEquals("spread", (Arrangement.Default.spread() as ArrangementImpl).toCLElement().content())
        assertEquals(12f, (Arrangement.Default.fixed(12f) as ArrangementImpl).toCLElement().float)
        // Density 2 doubles dp values: 10.5 dp becomes 21 px, while a plain int of 7 passes
        // through unchanged.
        val state = ScaledLayoutState(object : app.unit.Density, Density by Density(2f) {})
        assertEquals(21, state.convertDimension(10.5.dp))
        assertEquals(7, state.convertDimension(7))
        assertEquals(Constraints.Infinity, Constraints(state.packedSize).maxWidth)
        var resets = 0
        // The reset must run its callback exactly once.
        CoroutineResets.resetState { resets++ }
        assertTrue(resets == 1)
    }
}
