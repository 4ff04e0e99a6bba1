// Stand-in for the Zendesk messaging SDK's option-menu entries: label and icon of each.
package zendesk.ui.android.conversation.optionmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import zendesk.ui.android.R

enum class OptionMenuType(@StringRes val textResId: Int, @DrawableRes val iconResId: Int) {
    EndConversation(R.string.zuia_end_conversation_button_label, R.drawable.zuia_ic_cancel),
    DownloadTranscript(R.string.zuia_options_menu_download_transcript_label, R.drawable.zuia_ic_download_transcript),
    COPY(R.string.zuia_options_menu_copy_label, R.drawable.zuia_ic_copy),
    DELETE(R.string.zuia_options_menu_delete_label, R.drawable.zuia_ic_delete),
}
