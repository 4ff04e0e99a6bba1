package app.animation

object AnimationUtils {
    fun evaluate(animatable: DecaySpec, start: Float, end: Float): Float {
        // The Float converter yields a one-value vector, so the cast to Vector1D holds.
        return (animatable.vectorize(Float.vectorConverter).targetValue(vectorOf(start), vectorOf(end)) as Vector1D).value
    }

    fun createAnimation(source: FloatDecaySpec): DecaySpec = DecaySpecImpl(source)
}
