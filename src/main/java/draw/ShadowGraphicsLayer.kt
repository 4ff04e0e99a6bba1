package draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Compose's ShadowGraphicsLayerElement for Java callers, whose constructor they cannot reach;
 * colours are packed Color values.
 */
fun shadowGraphicsLayerElement(elevation: Float, shape: Shape, clip: Boolean, ambientColor: Long, spotColor: Long): Modifier =
    Modifier.shadow(Dp(elevation), shape, clip, Color(ambientColor.toULong()), Color(spotColor.toULong()))
