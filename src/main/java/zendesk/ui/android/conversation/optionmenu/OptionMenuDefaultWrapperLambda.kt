package zendesk.ui.android.conversation.optionmenu

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

// Wraps the default option menu in a default Surface.
@Composable
internal fun OptionMenuDefaultWrapperLambda() {
    // The singleton lambda renders OptionMenuDefaultOptionsLambda, the end-conversation and
    // download menu.
    Surface(content = ComposableSingletons.OptionMenuKt.lambda973720649)
}
