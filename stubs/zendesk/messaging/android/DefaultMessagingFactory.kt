// Stand-in for the Zendesk messaging SDK's default messaging (see zendesk/android/Zendesk.kt). The
// conversation screen talks to the support service, which can't be reached here: showMessaging
// tells the user so, and the conversation fields are kept for the next conversation.
package zendesk.messaging.android

import android.app.Activity
import android.content.Context
import android.widget.Toast
import zendesk.android.messaging.Messaging
import zendesk.android.messaging.MessagingFactory

class DefaultMessagingFactory : MessagingFactory {
    override fun create(context: Context): Messaging = DefaultMessaging()
}

class DefaultMessaging : Messaging {
    val conversationFields = mutableMapOf<String, Any>()

    override fun showMessaging(context: Activity) {
        Toast.makeText(context, "Support chat is offline. Please try again later.", Toast.LENGTH_LONG).show()
    }

    override fun setConversationFields(fields: Map<String, Any>) {
        conversationFields.putAll(fields)
    }
}
