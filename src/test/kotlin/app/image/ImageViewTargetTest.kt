/*
 * Checks that ImageViewTarget puts a successful result into its ImageView and reports it back, and
 * that an error with a null drawable leaves the view empty.
 */
package app.image

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageViewTargetTest {
    @Test
    fun showsTheResultAndTheErrorInTheImageView() {
        val view = ImageView(ApplicationProvider.getApplicationContext())
        val target = ImageViewTarget(view)
        val result = ColorDrawable(0xFF00FF00.toInt())
        target.onSuccess(result)
        assertSame(result, view.drawable)
        assertSame(result, target.getDrawable())
        target.onError(null)
        assertNull(view.drawable)
    }
}
