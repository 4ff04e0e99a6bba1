package app.analytics

import android.content.Context

object Analytics : Tracker {
    /**
     * init must run before logEvent or setUserProperty, or reading this lateinit list throws.
     */
    private lateinit var analytics: List<Tracker>

    fun init(context: Context) {
        // The privacy choice in force since the last start: with analytics off, no tracker gets
        // events or user properties.
        val enabled = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getBoolean("analytics_enabled_current_value", true)
        analytics = if (!enabled) emptyList() else buildList {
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
