// Stand-in for the Zendesk messaging SDK's AnalyticsKit implementation, over the analytics repository.
package zendesk.analyticskit.android.internal

import zendesk.analyticskit.android.AnalyticsKit
import zendesk.analyticskit.android.internal.data.AnalyticsRepository
import zendesk.analyticskit.android.model.AnalyticsEvent

internal class DefaultAnalyticsKit(private val repository: AnalyticsRepository) : AnalyticsKit {
    override suspend fun process(event: AnalyticsEvent) = repository.process(event)

    override suspend fun enableInternalAnalytics(enabled: Boolean) = repository.setEnabled(enabled)

    override suspend fun isInternalAnalyticsEnabled(): Boolean = repository.isEnabled()

    override fun getCurrentSessionId(): String = repository.sessionId
}
