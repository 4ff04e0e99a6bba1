package zendesk.ui.android.conversation.optionmenu

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

// Wraps the default option menu in a default Surface.
@Composable
internal fun DefaultOptionMenuOnSurface() {
    // The singleton lambda renders DefaultOptionMenu, the end-conversation and
    // download menu.
    Surface(content = ComposableSingletons.OptionMenuKt.defaultOptionMenu)
}
