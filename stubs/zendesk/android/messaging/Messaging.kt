// Stand-in for the Zendesk messaging SDK's messaging interface and its factory (see zendesk/android/Zendesk.kt).
package zendesk.android.messaging

import android.app.Activity
import android.content.Context

interface Messaging {
    fun showMessaging(context: Activity)

    fun setConversationFields(fields: Map<String, Any>)
}

fun interface MessagingFactory {
    fun create(context: Context): Messaging
}
