// Stand-in for the product-analytics SDK behind the app's event tracker (its client, config and
// auto-track options). The served SDK uploads events to its own servers, which no run may reach
// here, so this client keeps what it is given in memory: the tracked events in order and the user
// properties that identify calls set.
package eventtracking

import android.content.Context
import userproperties.UserPropertyUpdate

enum class AutoTrackOption { SESSIONS, APP_LIFECYCLES }

class EventTrackingConfig(
    val apiKey: String,
    val context: Context,
    val autoTrackOptions: Set<AutoTrackOption> = emptySet()
)

class EventTrackingClient(val config: EventTrackingConfig) {
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    val userProperties = mutableMapOf<String, Any>()

    fun track(eventType: String, eventProperties: Map<String, Any?>) {
        events.add(eventType to eventProperties.toMap())
    }

    fun identify(update: UserPropertyUpdate) {
        userProperties.putAll(update.properties)
    }
}
