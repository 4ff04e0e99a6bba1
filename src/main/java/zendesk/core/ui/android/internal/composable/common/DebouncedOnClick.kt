/*
 * Wraps a click callback in a remembered lambda that drops calls arriving less than debounceMillis
 * after the last accepted one; the timestamp state survives recompositions and new callbacks.
 */
package zendesk.core.ui.android.internal.composable.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import zendesk.core.ui.android.internal.InternalZendeskUIApi

@InternalZendeskUIApi
@Composable
fun <T> debounceOnClick(
    onClick: (T) -> Unit,
    debounceMillis: Long = DEFAULT_DEBOUNCE_MILLIS
): (T) -> Unit {
    // Starts at 0, so the first click passes, since wall-clock millis far exceed any realistic
    // debounce.
    val lastClickTime = remember { mutableLongStateOf(0L) }

    // Clicks arriving within debounceMillis of the last accepted click are ignored.
    return remember(debounceMillis, onClick) {
        { click: T ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime.longValue >= debounceMillis) {
                lastClickTime.longValue = currentTime
                onClick(click)
            }
        }
    }
}

private const val DEFAULT_DEBOUNCE_MILLIS = 500L
