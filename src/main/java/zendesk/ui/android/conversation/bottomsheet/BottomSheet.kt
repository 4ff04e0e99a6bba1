/*
 * Shows caller-supplied content as a sheet pinned to the bottom of a full-screen dialog, and
 * previews the one-button and two-button layouts of BottomSheetContent in the app theme. The same
 * onDismissRequest is given both to the Dialog and to a full-screen clickable Box, so dismissal
 * through the dialog and a tap on the empty area around the content end in one callback.
 */
package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.compose.utils.adaptiveWindowInsetsPadding

/**
 * The caller's modifier starts the Box's chain, so it comes before the fill, click and inset
 * padding added here.
 */
@Composable
fun BottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {

    // usePlatformDefaultWidth = false lets the dialog window take the full width; with the
    // platform default width the Box could not fill the screen edge to edge.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Full-screen area: tapping anywhere outside the content dismisses the sheet
        Box(
            modifier = modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismissRequest
                )
                .adaptiveWindowInsetsPadding(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Taps on parts of the content that do not handle clicks themselves still reach the
            // surrounding Box and dismiss the sheet.
            content()
        }
    }
}

/**
 * Single primary action, no icon.
 */
@PreviewThemes
@Composable
private fun BottomSheetDownloadEndConversationsPreview() {
    UiComposeAndroidTheme {
        BottomSheet(
            onDismissRequest = { },
            content = {
                BottomSheetContent(
                    primaryAction = "Download end conversations",
                    primaryActionLeadingIcon = null,
                    onPrimaryActionClick = {},
                    cancelAction = "Cancel",
                    onCancelActionClick = {}
                )
            }
        )
    }
}

/**
 * Same layout as the preview above, with different primary text.
 */
@PreviewThemes
@Composable
private fun BottomSheetDownloadTranscriptsPreview() {
    UiComposeAndroidTheme {
        BottomSheet(
            onDismissRequest = { },
            content = {
                BottomSheetContent(
                    primaryAction = "Download transcripts",
                    primaryActionLeadingIcon = null,
                    onPrimaryActionClick = {},
                    cancelAction = "Cancel",
                    onCancelActionClick = {}
                )
            }
        )
    }
}

/**
 * The only preview that passes the secondary action parameters, showing both actions above cancel.
 */
@PreviewThemes
@Composable
private fun BottomSheetDownloadEndConversationsAndDownloadTranscriptsPreview() {
    UiComposeAndroidTheme {
        BottomSheet(
            onDismissRequest = { },
            content = {
                BottomSheetContent(
                    primaryAction = "Download end conversations",
                    primaryActionLeadingIcon = null,
                    onPrimaryActionClick = {},
                    cancelAction = "Cancel",
                    onCancelActionClick = {},
                    secondaryAction = "Download transcripts",
                    secondaryActionLeadingIcon = null,
                    onSecondaryActionClick = {},
                )
            }
        )
    }
}
