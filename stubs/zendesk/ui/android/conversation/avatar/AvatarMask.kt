// Stand-in for the Zendesk messaging SDK's avatar mask.
package zendesk.ui.android.conversation.avatar

enum class AvatarMask { CIRCLE, ROUNDED }
