package zendesk.ui.android.compose.utils

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Apply system window insets to content. It dynamically changes based on the screen orientation.
 * In landscape mode, it applies padding to horizontal and bottom directions.
 * In portrait mode, it applies padding to the bottom direction.
 */
@Composable
public fun Modifier.adaptiveWindowInsetsPadding(): Modifier {
    // Read from the configuration, so the insets are chosen again when orientation changes.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val windowInsets = if (isLandscape) {
        // In landscape, safeDrawing also covers side cutouts and side system bars.
        WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
    } else {
        // In portrait, only the bottom navigation bar inset is needed.
        WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)
    }
    return windowInsetsPadding(windowInsets)
}

/**
 * Mirrors the content horizontally in right-to-left layouts.
 */
public fun Modifier.mirror(): Modifier {
    // MirrorElement is a single object, so each call adds no new element instance.
    return then(MirrorElement)
}

/**
 * Adds a disabled click handler, making the content non-clickable.
 */
@Composable
public fun Modifier.notClickable(): Modifier {
    return then(Modifier.clickable(enabled = false) {})
}
