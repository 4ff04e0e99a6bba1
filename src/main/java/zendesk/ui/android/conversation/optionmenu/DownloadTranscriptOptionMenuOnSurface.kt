package zendesk.ui.android.conversation.optionmenu

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

// Wraps the download-transcript option menu in a default Surface.
@Composable
internal fun DownloadTranscriptOptionMenuOnSurface() {
    // The singleton lambda renders DownloadTranscriptOptionMenu inside this Surface.
    Surface(content = ComposableSingletons.OptionMenuKt.downloadTranscriptOptionMenu)
}
