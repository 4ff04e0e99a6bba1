// Stand-ins for the Zendesk messaging SDK's ConversationKit exceptions.
package zendesk.conversationkit.android.internal.exception

internal class ConversationNotFoundException : Exception("Conversation not found")
internal class JwtIsExpiredException : Exception("JWT is expired")
internal class MessageAlreadyInConversationException : Exception("Message already in conversation")
internal class MessageContentIsBlankException : Exception("Message content is blank")
