package zendesk.ui.android.conversations.informationbanner

import androidx.annotation.ColorInt

/**
 * This state wraps all the properties that the [InformationBannerView] can
 * display.
 *
 * @property text the information banner message
 */
data class InformationBannerState(
    val text: String = "",
    @ColorInt internal val textColor: Int = 0
)
