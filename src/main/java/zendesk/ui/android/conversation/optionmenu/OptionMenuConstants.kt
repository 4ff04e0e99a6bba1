/*
 * Supplies the fixed option list that DefaultOptionMenu renders, with end-conversation before
 * download-transcript.
 */
package zendesk.ui.android.conversation.optionmenu

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object OptionMenuConstants {
    private val Options: ImmutableList<OptionMenuType> =
        listOf(
            OptionMenuType.EndConversation,
            OptionMenuType.DownloadTranscript,
        ).toImmutableList()

    /**
     * Each read returns the same immutable instance.
     */
    val options: ImmutableList<OptionMenuType>
        get() = Options
}
