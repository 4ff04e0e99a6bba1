// Stand-in for the Zendesk messaging SDK's feature flags (only the flag the messaging module reads).
package zendesk.core.android.internal.app

class FeatureFlagManager(val enableEndConversationFeature: Boolean = false)
