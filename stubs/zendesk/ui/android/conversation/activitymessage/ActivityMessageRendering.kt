// Stand-in for the Zendesk messaging SDK's rendering of ActivityMessageView.
package zendesk.ui.android.conversation.activitymessage

data class ActivityMessageRendering(val state: ActivityMessageState = ActivityMessageState())
