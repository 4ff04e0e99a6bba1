/*
 * Maps an avatar mask to a Compose shape: CIRCLE becomes a circle, and every other value becomes a
 * rounded rectangle whose corner radius is the dimension resource read in pixels.
 */
package zendesk.ui.android.conversation.avatar

import android.content.Context
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import zendesk.ui.android.R

fun AvatarMask.toShape(context: Context): Shape {
    return if (this == AvatarMask.CIRCLE) {
        CircleShape
    } else {
        val cornerSize = context.resources
            .getDimension(R.dimen.zuia_avatar_rounded_corner_size)
        RoundedCornerShape(cornerSize)
    }
}
