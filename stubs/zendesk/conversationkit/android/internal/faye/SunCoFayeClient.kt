// Stand-in for the Zendesk messaging SDK's real-time (Faye) socket client.
package zendesk.conversationkit.android.internal.faye

internal interface SunCoFayeClient {
    fun disconnect()
}
