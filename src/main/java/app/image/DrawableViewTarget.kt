package app.image

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.ViewTarget

/** A Coil target that shows the placeholder, the result or the error drawable through [setDrawable]. */
abstract class DrawableViewTarget : ViewTarget<View> {
    abstract override val view: View

    abstract fun getDrawable(): Drawable?

    abstract fun setDrawable(drawable: Drawable?)

    override fun onStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun onSuccess(result: Drawable) = setDrawable(result)

    override fun onError(error: Drawable?) = setDrawable(error)
}
