/*
 * Checks the visibility thresholds AnimationDefaults gives per value type, and that an animation
 * built from an exponential decay spec lands where Compose's own decay calculation puts it. The
 * default specs are looked up by each type's VectorConverter.
 */
package app.animation

import androidx.compose.animation.core.FloatExponentialDecaySpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test

class AnimationDefaultsTest {
    @Test
    fun thresholdsPerType() {
        assertEquals(IntOffset(1, 1), AnimationDefaults.defaultIntOffset(IntOffset.Companion))
        assertEquals(Offset(0.5f, 0.5f), AnimationDefaults.defaultOffsetVector(Offset.Companion))
        assertEquals(0.1.dp, AnimationDefaults.defaultThreshold(androidx.compose.ui.unit.Dp.Companion))
        // The default specs map is keyed by converter, so Float and IntOffset each get their own
        // threshold.
        assertEquals(0.01f, AnimationDefaults.getDefaultSpecs()[Float.VectorConverter])
        assertEquals(1f, AnimationDefaults.getDefaultSpecs()[IntOffset.VectorConverter])
    }

    @Test
    fun decayTargetFollowsTheSpec() {
        // Decays from 10 with an initial velocity of 500.
        val target = AnimationUtils.evaluate(AnimationUtils.createAnimation(FloatExponentialDecaySpec()), 10f, 500f)
        assertEquals(exponentialDecay<Float>().calculateTargetValue(10f, 500f), target, 0.001f)
        // Rough check: 500 / 4.2 is about 119, so the target is about 129, within 1.
        assertEquals(10f + 500f / 4.2f, target, 1f)
    }
}
