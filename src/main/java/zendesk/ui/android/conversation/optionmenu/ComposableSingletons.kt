package zendesk.ui.android.conversation.optionmenu

import androidx.compose.runtime.Composable

/**
 * Each lambda is held once in a val, so every caller passes the same instance rather than a new
 * one.
 */
object ComposableSingletons {
    object OptionMenuKt {
        internal val lambda973720649: @Composable () -> Unit = {
            OptionMenuDefaultOptionsLambda()
        }
        internal val lambda885178606: @Composable () -> Unit = {
            OptionMenuDefaultWrapperLambda()
        }
        internal val lambda1031582342: @Composable () -> Unit = {
            DownloadTranscriptOptionMenuLambda()
        }
        internal val lambda1379148543: @Composable () -> Unit = {
            OptionMenuDownloadWrapperLambda()
        }
    }
}
