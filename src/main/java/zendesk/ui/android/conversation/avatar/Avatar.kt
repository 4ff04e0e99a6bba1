/*
 * Shows a remote avatar image in Compose, loaded by Coil and cropped to a fixed square size and
 * shape. Each call builds an image loader that can decode animated and SVG images, then an image
 * request for the url, and hands both to an async painter whose current frame the Image draws.
 * When EnvironmentUtil reports a test run, caching is turned off and images load at full pixel
 * size. A preview composable lays out three avatars in a centred column.
 */
package zendesk.ui.android.conversation.avatar

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.repeatCount
import coil.size.Size
import zendesk.ui.android.R
import zendesk.ui.android.compose.utils.EnvironmentUtil

@Composable
public fun Avatar(
    url: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    @DrawableRes placeholderRes: Int = R.drawable.zuia_avatar_default,
    @DrawableRes loadingRes: Int = R.drawable.zuia_skeleton_loader_inbound,
    backgroundColor: Color? = null,
    shape: Shape = RoundedCornerShape(dimensionResource(R.dimen.zuia_avatar_rounded_corner_size)),
    size: Dp = dimensionResource(R.dimen.zuia_avatar_image_size),
    animate: Boolean = true,
) {
    val context = LocalContext.current
    val imageLoaderBuilder = ImageLoader.Builder(context)
        .components {
            // ImageDecoderDecoder relies on the platform ImageDecoder, which exists only from API
            // 28 (P), so older devices decode animated GIFs with GifDecoder alone; Coil asks
            // decoders in the order they were added, so on API 28 and up the platform decoder is
            // tried first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            }
            add(GifDecoder.Factory())
            add(SvgDecoder.Factory())
        }

    // With the memory, disk and network caches all off, every load under test goes through the
    // full pipeline, so no image carries over from an earlier test.
    if (EnvironmentUtil.isUnderTest) {
        imageLoaderBuilder.memoryCachePolicy(CachePolicy.DISABLED)
        imageLoaderBuilder.diskCachePolicy(CachePolicy.DISABLED)
        imageLoaderBuilder.networkCachePolicy(CachePolicy.DISABLED)
    }
    val imageLoader = imageLoaderBuilder.build()

    val requestBuilder = ImageRequest.Builder(context)
        .data(url)
        .crossfade(true)
    if (EnvironmentUtil.isUnderTest) {
        // Under test the request asks for the image's own pixel size rather than a size resolved
        // from the layout.
        requestBuilder.size(Size.ORIGINAL)
    }
    // When animate is true the request keeps Coil's default repeat count.
    if (!animate) {
        // Play animated images only once
        requestBuilder.repeatCount(0)
    }

    // The skeleton loader shows while the image loads, and a failed load shows the default avatar.
    // The disk cache is keyed by the url alone, so avatars with the same url share one entry.
    val painter = rememberAsyncImagePainter(
        model = requestBuilder
            .placeholder(loadingRes)
            .error(placeholderRes)
            .diskCacheKey(url)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build(),
        imageLoader = imageLoader,
    )

    // Modifier order matters here: the caller's modifier comes first, then the fixed size, then
    // the clip, so both the optional background and the image are cut to the shape, and a null
    // backgroundColor adds an empty Modifier; Crop scales the image to fill the square and trims
    // whatever overflows.
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier
            .size(size)
            .clip(shape)
            .then(backgroundColor?.let { Modifier.background(it) } ?: Modifier)
            .testTag("AvatarTestTag"),
        contentScale = ContentScale.Crop,
    )
}

@Preview
@Composable
fun AvatarPreview() {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.zuia_spacing_large)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Three avatars with different urls and sizes, spaced apart, show the component at its
        // default size and with explicit sizes.
        Avatar(
            url = "https://static.cdn.example/web_widget/latest/default_avatar.png",
            modifier = Modifier,
            contentDescription = "Answer Bot agent avatar"
        )

        Spacer(modifier = Modifier.padding(dimensionResource(id = R.dimen.zuia_spacing_xsmall)))

        Avatar(
            url = "https://www.gravatar.com/avatar/00000000000000000000000000000000.png?s=200&d=mm",
            modifier = Modifier.size(dimensionResource(id = R.dimen.zuia_avatar_image_size)),
            contentDescription = "Agent avatar"
        )

        Spacer(modifier = Modifier.padding(dimensionResource(id = R.dimen.zuia_spacing_small)))

        Avatar(
            url = "",
            modifier = Modifier.size(dimensionResource(id = R.dimen.zuia_conversation_cell_avatar_image_size)),
            contentDescription = "Agent avatar"
        )
    }
}
