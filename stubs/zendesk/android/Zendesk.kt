// Stand-in for the Zendesk messaging SDK's entry point (not served; its support-chat service can't
// be reached here). initialize keeps the messaging made by the factory; loginUser takes the user
// from the JWT's external_id claim, as the service would. No events are reported, so listeners
// are not kept.
package zendesk.android

import android.content.Context
import zendesk.android.events.ZendeskEvent
import zendesk.android.messaging.Messaging
import zendesk.android.messaging.MessagingFactory
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.internal.user.Jwt

fun interface SuccessCallback<T> {
    fun onSuccess(value: T)
}

fun interface FailureCallback<E> {
    fun onFailure(error: E)
}

fun interface ZendeskEventListener {
    fun onEvent(zendeskEvent: ZendeskEvent)
}

data class ZendeskUser(val id: String, val externalId: String)

class Zendesk private constructor(val messaging: Messaging) {

    /** The user signed in to support, or null. */
    var currentUser: ZendeskUser? = null
        private set

    fun addEventListener(listener: ZendeskEventListener) {
    }

    fun loginUser(jwt: String, successCallback: SuccessCallback<ZendeskUser>, failureCallback: FailureCallback<Throwable>) {
        val externalId = (Jwt.Decoder().decode(jwt) as? ConversationKitResult.Success)?.value?.externalId
        if (externalId.isNullOrEmpty()) {
            failureCallback.onFailure(IllegalArgumentException("The JWT holds no external_id"))
            return
        }
        val user = ZendeskUser("user-$externalId", externalId)
        currentUser = user
        successCallback.onSuccess(user)
    }

    fun logoutUser(successCallback: SuccessCallback<Unit>, failureCallback: FailureCallback<Throwable>) {
        if (currentUser == null) {
            failureCallback.onFailure(IllegalStateException("No user is logged in"))
            return
        }
        currentUser = null
        successCallback.onSuccess(Unit)
    }

    companion object {
        private var instance: Zendesk? = null

        @JvmStatic
        fun getInstance(): Zendesk? = instance

        @JvmStatic
        fun initialize(
            context: Context,
            channelKey: String,
            successCallback: SuccessCallback<Zendesk>,
            failureCallback: FailureCallback<Throwable>,
            messagingFactory: MessagingFactory
        ) {
            if (channelKey.isBlank()) {
                failureCallback.onFailure(IllegalArgumentException("No channel key"))
                return
            }
            val zendesk = Zendesk(messagingFactory.create(context.applicationContext))
            instance = zendesk
            successCallback.onSuccess(zendesk)
        }
    }
}
