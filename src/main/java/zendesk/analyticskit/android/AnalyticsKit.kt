/*
 * Public analytics contract: suspending event processing and internal-analytics toggle, plus a
 * synchronous current session ID lookup.
 */
package zendesk.analyticskit.android

import zendesk.analyticskit.android.model.AnalyticsEvent

interface AnalyticsKit {
    suspend fun process(event: AnalyticsEvent)

    suspend fun enableInternalAnalytics(enabled: Boolean)

    suspend fun isInternalAnalyticsEnabled(): Boolean

    fun getCurrentSessionId(): String
}
