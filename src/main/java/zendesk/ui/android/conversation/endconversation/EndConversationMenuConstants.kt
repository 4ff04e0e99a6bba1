/*
 * Holds six compile-time string constants for the end-conversation menu, its title, subtitle,
 * button, close button and close icon; being const, each value is inlined wherever read.
 */
package zendesk.ui.android.conversation.endconversation

object EndConversationMenuConstants {
    const val EndConversationMenuTag = "ZUIEndConversationMenuTag"
    const val EndConversationMenuTitleTag = "ZUIEndConversationMenuTitleTag"
    const val EndConversationMenuSubtitleTag = "ZUIEndConversationMenuSubtitleTag"
    const val EndConversationMenuButtonTag = "ZUIEndConversationMenuButtonTag"
    const val EndConversationMenuCloseButtonTag = "ZUIEndConversationMenuCloseButtonTag"
    const val EndConversationMenuCloseIconTag = "ZUIEndConversationMenuCloseIconTag"
}
