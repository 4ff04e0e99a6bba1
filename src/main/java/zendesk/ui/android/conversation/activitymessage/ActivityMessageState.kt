package zendesk.ui.android.conversation.activitymessage

import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting

/**
 * @suppress
 */
public data class ActivityMessageState internal constructor(
    @get:VisibleForTesting
    @get:JvmSynthetic
    internal val text: String = "",
    @ColorInt @get:JvmSynthetic internal val textColor: Int = 0
)
