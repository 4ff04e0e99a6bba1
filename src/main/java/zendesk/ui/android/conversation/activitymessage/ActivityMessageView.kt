/*
 * Hosts the Compose activity message inside a FrameLayout so it can sit in view-based layouts. The
 * view keeps the latest rendering and copies its text and colour into two Compose state holders,
 * which the ComposeView content reads, so each render call recomposes it with new values without
 * rebuilding the content.
 */
package zendesk.ui.android.conversation.activitymessage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import zendesk.ui.android.R
import zendesk.ui.android.Renderer

internal class ActivityMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Renderer<ActivityMessageRendering> {

    private var rendering: ActivityMessageRendering = ActivityMessageRendering()
    private val text = mutableStateOf(rendering.state.text)

    private val textDefaultColor = ContextCompat.getColor(
        context,
        R.color.default_color_on_background
    )
    private val textColor = mutableStateOf(Color(textDefaultColor))

    init {
        val composeView = ComposeView(context).apply {
            id = R.id.zuia_activity_message_compose_view
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            isFocusable = true
            setContent {
                ActivityMessage(
                    text = text.value,
                    color = textColor.value
                )
            }
        }
        addView(composeView)
        // The identity update fills the state holders from the initial rendering before any caller
        // renders.
        render { it }
    }

    override fun render(renderingUpdate: (ActivityMessageRendering) -> ActivityMessageRendering) {
        // Each update starts from the stored rendering, so callers change only the fields they
        // need and earlier values stay.
        rendering = renderingUpdate(rendering)

        text.value = rendering.state.text
        // A state colour of 0 is the unset default and keeps the resource colour.
        textColor.value = Color(rendering.state.textColor.takeIf { it != 0 } ?: textDefaultColor)
    }
}
