// Stand-in for the Zendesk messaging SDK's ConversationKit extensions: who serves a conversation, JWT expiry.
package zendesk.conversationkit.android.internal.extension

import zendesk.conversationkit.android.internal.user.Jwt
import zendesk.conversationkit.android.model.AuthorType
import zendesk.conversationkit.android.model.Conversation

internal enum class ServerType { BOT, AGENT, UNKNOWN }

/** The side that wrote the latest business message; UNKNOWN for no conversation or no such message. */
internal fun Conversation?.serverType(): ServerType =
    when (this?.messages?.lastOrNull { it.authorType != AuthorType.USER }?.authorType) {
        AuthorType.BOT -> ServerType.BOT
        AuthorType.AGENT -> ServerType.AGENT
        else -> ServerType.UNKNOWN
    }

internal fun Jwt.isJwtExpired(nowMillis: Long = System.currentTimeMillis()): Boolean =
    expiresAt != null && expiresAt * 1000 <= nowMillis
