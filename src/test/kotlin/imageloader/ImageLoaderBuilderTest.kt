/*
 * Builds an ImageLoader with custom cache policies and a supplied memory cache. It then checks
 * three things: the defaults keep the policies that were set while the untouched disk policy stays
 * ENABLED, the very same cache object is kept, and a Bitmap given as request data comes back
 * unchanged inside a BitmapDrawable.
 */
package imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageLoaderBuilderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun builtLoaderKeepsItsSettingsAndLoads() = runBlocking {
        val cache = MemoryCache.Builder(context).build()
        val loader = ImageLoader.Builder(context)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .networkCachePolicy(CachePolicy.READ_ONLY)
            .memoryCache { cache }
            .build()
        assertEquals(
            listOf(CachePolicy.DISABLED, CachePolicy.ENABLED, CachePolicy.READ_ONLY),
            loader.defaults.run { listOf(memoryCachePolicy, diskCachePolicy, networkCachePolicy) },
        )
        assertSame(cache, loader.memoryCache)
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Dispatchers.Unconfined starts the request on the calling thread inside runBlocking, so
        // no other thread is needed.
        val request = ImageRequest.Builder(context).data(bitmap).dispatcher(Dispatchers.Unconfined).build()
        val result = loader.execute(request) as SuccessResult
        assertSame(bitmap, (result.drawable as BitmapDrawable).bitmap)
    }
}
