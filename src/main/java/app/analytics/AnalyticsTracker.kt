/*
 * Sends events and user properties to an event-tracking client that this instance builds once and
 * that also records sessions and app lifecycle on its own. Each event carries the app's package
 * name as bundle_id, and each property goes out as its own identify call.
 */
package app.analytics

import android.content.Context
import eventtracking.AutoTrackOption
import eventtracking.EventTrackingClient
import eventtracking.EventTrackingConfig
import userproperties.UserPropertyUpdate
import userpropertiesandroid.AndroidUserPropertyUpdate

internal class AnalyticsTracker constructor(context: Context) : Tracker {
    private val client: EventTrackingClient = EventTrackingClient(
        EventTrackingConfig(
            apiKey = "YOUR_API_KEY",
            context = context,
            autoTrackOptions = setOf(AutoTrackOption.SESSIONS, AutoTrackOption.APP_LIFECYCLES)
        )
    )

    private val packageId: String = context.packageName

    override fun logEvent(event: AnalyticsEvent) {
        // The params are copied into a new mutable map, so the event's own map is left unchanged,
        // and a param already named bundle_id is overwritten.
        client.track(event.name, event.params.toMutableMap().apply {
            put("bundle_id", packageId)
        })
    }

    override fun setUserProperty(property: AnalyticsProperty) {
        val update: UserPropertyUpdate = AndroidUserPropertyUpdate()
        update.set(property.name, property.value)
        client.identify(update)
    }
}
