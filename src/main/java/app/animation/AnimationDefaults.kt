package app.animation

import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset as Point
import androidx.compose.ui.geometry.Rect as Bounds
import androidx.compose.ui.geometry.Size as Extent
import androidx.compose.ui.unit.Dp as Length
import androidx.compose.ui.unit.DpOffset as LengthPoint
import androidx.compose.ui.unit.IntOffset as IntPoint
import androidx.compose.ui.unit.IntSize as IntExtent

object AnimationDefaults {
    fun defaultInt(otherOffset: Int.Companion) = 1

    fun defaultSpring(otherOffset: Bounds.Companion): Bounds = DefaultSpring

    // Packs x = 1 and y = 1 into a single long
    fun defaultIntOffset(otherOffset: IntPoint.Companion) = IntPoint(1L and 0xffffffffL or (1L shl 32))

    /**
     * Same packing as defaultIntOffset: 1 in each 32-bit half gives 0x0000000100000001, or
     * 4294967297.
     */
    fun defaultIntSize(otherSize: IntExtent.Companion) = IntExtent(1L and 0xffffffffL or (1L shl 32))

    // Packs the raw bits of two 0.5f values into a single long
    fun defaultOffsetVector(otherOffset: Point.Companion) =
        Point((0.5f.toRawBits().toLong() shl 32) or (0.5f.toRawBits().toLong() and 0xffffffffL))

    /**
     * Same bit layout as defaultOffsetVector, with 0.5f raw bits in both halves.
     */
    fun defaultVelocityVector(otherOffset: Extent.Companion) =
        Extent((0.5f.toRawBits().toLong() shl 32) or (0.5f.toRawBits().toLong() and 0xffffffffL))

    fun getDefaultSpecs(): Map<*, Float> = specs

    /**
     * Matches the 0.1f entry for Length in specs.
     */
    fun defaultThreshold(otherOffset: Length.Companion): Length = Length(0.1f)

    private val DefaultSpring = Bounds(0.5f, 0.5f, 0.5f, 0.5f)

    /**
     * One value per vector converter: 1f for integer types, 0.01f for Float, 0.5f and 0.1f for the
     * others.
     */
    private val specs: Map<*, Float> = mapOf(
        Int.VectorConverter to 1f,
        IntExtent.VectorConverter to 1f,
        IntPoint.VectorConverter to 1f,
        Float.VectorConverter to 0.01f,
        Bounds.VectorConverter to 0.5f,
        Extent.VectorConverter to 0.5f,
        Point.VectorConverter to 0.5f,
        Length.VectorConverter to 0.1f,
        LengthPoint.VectorConverter to 0.1f,
    )
}
