/*
 * Either idle, or a shown notification tied to a conversation id and message timestamp.
 */
package zendesk.messaging.android.push.internal

internal sealed interface NotificationDisplayedState {
    data object Idle : NotificationDisplayedState
    data class Displayed(val conversationId: String, val messageReceivedTimestamp: Double) : NotificationDisplayedState
}
