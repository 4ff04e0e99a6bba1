/*
 * Adapts an ImageView as a drawable target that reads and writes its image drawable. Two targets
 * are equal exactly when their views are equal, and the hash follows the view.
 */
package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageViewTarget(override val view: ImageView) : DrawableViewTarget() {
    override fun getDrawable(): Drawable? = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is ImageViewTarget && view == other.view

    override fun hashCode(): Int = view.hashCode()
}
