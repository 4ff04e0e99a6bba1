/*
 * Hosts the information banner composable inside a FrameLayout so it can be used from view-based
 * layouts. render applies an update function to the current rendering and copies its text and
 * colour into two Compose mutable states. The ComposeView reads those states, so each render
 * triggers recomposition instead of rebuilding views.
 */
package zendesk.ui.android.conversations.informationbanner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import zendesk.ui.android.R
import zendesk.ui.android.Renderer

/**
 * View implementation of the Information Banner.
 */
class InformationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Renderer<InformationBannerRendering> {

    /**
     * Declared before the states below because their initial values read from it. Kotlin runs
     * property initialisers in order, before the init block.
     */
    private var rendering: InformationBannerRendering = InformationBannerRendering()

    private val text = mutableStateOf(rendering.state.text)
    private val textDefaultColor: Int = ContextCompat.getColor(context, R.color.default_color_on_background)
    private val textColor = mutableStateOf(Color(textDefaultColor))

    init {
        val banner = ComposeView(context).apply {
            id = R.id.zuia_information_banner_compose_view
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            isFocusable = true

            setContent {
                InformationBanner(text = text.value, color = textColor.value)
            }
        }

        addView(banner)
        // An identity update pushes the initial rendering through the same path as later updates,
        // so the zero-colour fallback applies from the start.
        render { it }
    }

    /**
     * Updates the rendering for the [InformationBannerView].
     *
     * @param renderingUpdate the update function.
     */
    override fun render(renderingUpdate: (InformationBannerRendering) -> InformationBannerRendering) {
        rendering = renderingUpdate(rendering)

        text.value = rendering.state.text
        // A state colour of 0 is the unset default and keeps the resource colour.
        textColor.value = Color(rendering.state.textColor.takeIf { it != 0 } ?: textDefaultColor)
    }
}
