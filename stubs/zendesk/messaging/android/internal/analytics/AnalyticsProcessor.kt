// Stand-in for the Zendesk messaging SDK's analytics processor of the messaging screen.
package zendesk.messaging.android.internal.analytics

internal class AnalyticsProcessor
