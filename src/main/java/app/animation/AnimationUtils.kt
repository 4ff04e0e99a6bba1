/*
 * Wraps Compose decay specs for Float values. One method turns a float decay spec into a typed
 * one, and the other computes where a decay starting at a given value and velocity comes to rest.
 */
package app.animation

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.FloatDecayAnimationSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.generateDecayAnimationSpec

object AnimationUtils {
    /**
     * This does not animate over time: it vectorizes the spec and reads only the final target
     * value.
     */
    fun evaluate(spec: DecayAnimationSpec<Float>, initialValue: Float, initialVelocity: Float): Float {
        // The Float converter yields a one-value vector, so the cast to AnimationVector1D holds.
        return (spec.vectorize(Float.VectorConverter).getTargetValue(AnimationVector(initialValue), AnimationVector(initialVelocity)) as AnimationVector1D).value
    }

    fun createAnimation(source: FloatDecayAnimationSpec): DecayAnimationSpec<Float> = source.generateDecayAnimationSpec()
}
