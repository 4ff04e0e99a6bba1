/*
 * Holds one stored composable lambda per option-menu variant, so DefaultOptionMenuOnSurface can
 * pass a ready-made lambda to Surface as its content.
 */
package zendesk.ui.android.conversation.optionmenu

import androidx.compose.runtime.Composable

object ComposableSingletons {
    object OptionMenuKt {
        internal val defaultOptionMenu: @Composable () -> Unit = {
            DefaultOptionMenu()
        }
        internal val defaultOptionMenuOnSurface: @Composable () -> Unit = {
            DefaultOptionMenuOnSurface()
        }
        /**
         * Renders only the download-transcript entry.
         */
        internal val downloadTranscriptOptionMenu: @Composable () -> Unit = {
            DownloadTranscriptOptionMenu()
        }
        internal val downloadTranscriptOptionMenuOnSurface: @Composable () -> Unit = {
            DownloadTranscriptOptionMenuOnSurface()
        }
    }
}
