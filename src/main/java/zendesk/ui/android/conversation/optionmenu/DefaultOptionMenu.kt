package zendesk.ui.android.conversation.optionmenu

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.ImmutableList

@Composable
internal fun DefaultOptionMenu() {
    val options: ImmutableList<OptionMenuType> = OptionMenuConstants.options
    // Passes end-conversation then download-transcript; the third colour is onSurface at 0.2 alpha, and
    // the trailing lambda does nothing.
    OptionMenu(
        options,
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
        MaterialTheme.colorScheme.onSurface,
        {},
    )
}
