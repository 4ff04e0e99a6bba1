// Stand-in for the Zendesk messaging SDK's conversation-list row: avatar, title, last message, time, unread mark.
package zendesk.ui.android.conversations.cell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import zendesk.ui.android.conversation.avatar.Avatar

/** conversationState is the unread count; above zero the row is highlighted. */
@Composable
fun ConversationListCell(
    avatar: String,
    title: String,
    description: String,
    time: String,
    conversationState: Int,
    accessibility: String,
    backgroundColor: Color,
    primaryTextColor: Color,
    secondaryTextColor: Color,
    accentColor: Color,
    highlightColor: Color,
    tertiaryColor: Color,
    quaternaryColor: Color,
    onClickAction: () -> Unit,
) {
    Row(
        Modifier.background(backgroundColor).clickable(onClick = onClickAction).padding(8.dp)
            .semantics(mergeDescendants = true) { contentDescription = accessibility }
    ) {
        if (avatar.isNotEmpty()) Avatar(url = avatar, backgroundColor = quaternaryColor)
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(title, color = primaryTextColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(description, color = secondaryTextColor, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        Column {
            Text(time, color = tertiaryColor)
            if (conversationState > 0) {
                Text("$conversationState", color = accentColor, modifier = Modifier.background(highlightColor, CircleShape).padding(4.dp))
            }
        }
    }
}
