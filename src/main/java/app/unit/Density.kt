package app.unit

import androidx.compose.ui.unit.Dp

/** Compose's Density with its Dp rounding open to Java callers. */
interface Density : androidx.compose.ui.unit.Density {
    /** [dp] in whole pixels, rounded as Dp.roundToPx does. */
    fun roundToPx(dp: Float): Int = Dp(dp).roundToPx()
}
