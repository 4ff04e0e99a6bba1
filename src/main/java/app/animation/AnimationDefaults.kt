/*
 * Supplies fixed default values and per-type thresholds for Compose animations. Integer types
 * default to 1, float-based geometry to 0.5f, and Dp to 0.1f. Packed types are built from a single
 * long split into two 32-bit halves, and specs maps each VectorConverter to its threshold.
 */
package app.animation

import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object AnimationDefaults {
    fun defaultInt(type: Int.Companion) = 1

    fun defaultRect(type: Rect.Companion): Rect = DefaultRect

    // Packs x = 1 and y = 1 into a single long
    fun defaultIntOffset(type: IntOffset.Companion) = IntOffset(1L and 0xffffffffL or (1L shl 32))

    /**
     * Uses the same packing as defaultIntOffset, with width 1 in the high half and height 1 in the
     * low half.
     */
    fun defaultIntSize(type: IntSize.Companion) = IntSize(1L and 0xffffffffL or (1L shl 32))

    // Packs the raw bits of two 0.5f values into a single long
    fun defaultOffsetVector(type: Offset.Companion) =
        Offset((0.5f.toRawBits().toLong() shl 32) or (0.5f.toRawBits().toLong() and 0xffffffffL))

    /**
     * Both halves hold the raw bits of 0.5f, so width and height are each 0.5f.
     */
    fun defaultSize(type: Size.Companion) =
        Size((0.5f.toRawBits().toLong() shl 32) or (0.5f.toRawBits().toLong() and 0xffffffffL))

    fun getDefaultSpecs(): Map<*, Float> = specs

    /**
     * Matches the 0.1f entry for Dp in specs.
     */
    fun defaultThreshold(type: Dp.Companion): Dp = Dp(0.1f)

    private val DefaultRect = Rect(0.5f, 0.5f, 0.5f, 0.5f)

    /**
     * The keys are converters of different types, hence the star-projected key type.
     */
    private val specs: Map<*, Float> = mapOf(
        Int.VectorConverter to 1f,
        IntSize.VectorConverter to 1f,
        IntOffset.VectorConverter to 1f,
        Float.VectorConverter to 0.01f,
        Rect.VectorConverter to 0.5f,
        Size.VectorConverter to 0.5f,
        Offset.VectorConverter to 0.5f,
        Dp.VectorConverter to 0.1f,
        DpOffset.VectorConverter to 0.1f,
    )
}
