package app.analytics

import android.content.Context

object Analytics : Tracker {
    /**
     * init must run before logEvent or setUserProperty, or reading this lateinit list throws.
     */
    private lateinit var analytics: List<Tracker>

    fun init(context: Context) {
        analytics = buildList {
            add(FirebaseTracker(context))
            add(AnalyticsTracker(context))
        }
    }

    override fun logEvent(event: AnalyticsEvent) {
        analytics.forEach { it.logEvent(event) }
    }

    override fun setUserProperty(property: AnalyticsProperty) {
        analytics.forEach { it.setUserProperty(property) }
    }
}
