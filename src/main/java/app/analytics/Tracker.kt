package app.analytics

/**
 * One analytics destination; Analytics forwards every call to each of its trackers.
 */
interface Tracker {
    fun logEvent(event: AnalyticsEvent)

    fun setUserProperty(property: AnalyticsProperty)
}
