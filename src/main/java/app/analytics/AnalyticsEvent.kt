/*
 * Defines the fixed set of events the trackers accept. Each event has a display name, and only
 * affiliate installs carry a parameter: the partner id.
 */
package app.analytics

sealed class AnalyticsEvent constructor(val name: String) {
    open val params: Map<String, Any> = emptyMap()

    class AffiliateInstall(private val partnerId: String) : AnalyticsEvent("Affiliate Install") {
        override val params: Map<String, Any> = buildMap { put("partner_id", partnerId) }
    }

    object ReferralInstall : AnalyticsEvent("Referral Install")

    object PurchaseMade : AnalyticsEvent("Purchase Made")
}
