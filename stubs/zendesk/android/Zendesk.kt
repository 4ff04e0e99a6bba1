// Stand-in for the Zendesk messaging SDK's entry point (not served; its support-chat service can't
// be reached here). initialize keeps the channel key and the messaging made by the factory;
// loginUser takes the user from the JWT's external_id claim, as the service would; listeners are
// kept for the events the SDK reports.
package zendesk.android

import android.content.Context
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import zendesk.android.events.ZendeskEvent
import zendesk.android.messaging.Messaging
import zendesk.android.messaging.MessagingFactory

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

class Zendesk private constructor(val channelKey: String, val messaging: Messaging) {
    private val listeners = mutableListOf<ZendeskEventListener>()

    /** The user signed in to support, or null. */
    var currentUser: ZendeskUser? = null
        private set

    fun addEventListener(listener: ZendeskEventListener) {
        listeners.add(listener)
    }

    fun loginUser(jwt: String, successCallback: SuccessCallback<ZendeskUser>, failureCallback: FailureCallback<Throwable>) {
        val externalId = try {
            val payload = String(Base64.getUrlDecoder().decode(jwt.split('.')[1]))
            Json.parseToJsonElement(payload).jsonObject["external_id"]?.jsonPrimitive?.content
        } catch (e: Exception) {
            null
        }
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
            val zendesk = Zendesk(channelKey, messagingFactory.create(context.applicationContext))
            instance = zendesk
            successCallback.onSuccess(zendesk)
        }
    }
}
