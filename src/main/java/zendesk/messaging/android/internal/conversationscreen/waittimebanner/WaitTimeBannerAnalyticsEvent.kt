/*
 * Marks the two wait-time banner moments reported to analytics: agent queued and agent assigned.
 */
package zendesk.messaging.android.internal.conversationscreen.waittimebanner

internal sealed interface WaitTimeBannerAnalyticsEvent {

    data object TrackAgentQueued : WaitTimeBannerAnalyticsEvent

    data object TrackAgentAssigned : WaitTimeBannerAnalyticsEvent
}
