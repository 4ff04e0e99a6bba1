/*
 * Wraps the answered cell preview in a Material3 Surface so the @Preview tooling renders it on a
 * themed background.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun ConversationListCellAnsweredSurfacePreview() {
    Surface(content = {
        ConversationListCellAnsweredPreview()
    })
}
