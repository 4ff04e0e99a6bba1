/*
 * Draws a circular focus ring around its content that is visible only while the element is focused
 * and a key event has reached it, so focus without key input leaves the ring transparent. The
 * interaction source supplies focus, the key listener records keyboard use, and an effect combines
 * both into the flag that picks the border color.
 */
package zendesk.ui.android.compose.utils

import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
internal fun FocusBorder(
    color: Color,
    width: Dp,
    size: Dp,
    interactionSource: InteractionSource,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(),
    content: @Composable () -> Unit
) {
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Derived flag read by the border and written only by the effect below.
    var focusState by remember { mutableStateOf(false) }
    // Set by the first key event and never cleared here.
    var keyEventHandled by remember { mutableStateOf(false) }

    // Reruns whenever either input changes; for example, focused with no key seen yet gives false
    // and a transparent border.
    LaunchedEffect(isFocused, keyEventHandled) {
        if (isFocused && keyEventHandled) {
            focusState = true
        } else {
            focusState = false
        }
    }

    // Padding comes before size, so the border circle has diameter size and the padding lies
    // outside it.
    Box(
        modifier = modifier
            .onKeyEvent {
                // Any key input marks keyboard use; the event is not consumed
                keyEventHandled = true
                false
            }
            .padding(padding)
            .size(size)
            .border(
                width = width,
                color = if (focusState) color else Color.Transparent,
                shape = CircleShape
            )
            .indication(interactionSource = interactionSource, indication = null)
    ) {
        content()
    }
}
