/*
 * Defines the user properties the trackers set. Each pairs a fixed display name with a Boolean or
 * String value chosen by the caller.
 */
package app.analytics

sealed class AnalyticsProperty constructor(val name: String, val value: Any) {
    class ReferredUser(value: Boolean) : AnalyticsProperty("Is referred user", value)
    class AffiliateUser(value: Boolean) : AnalyticsProperty("Is affiliate user", value)
    class AffiliatePartnerId(value: String) : AnalyticsProperty("Affiliate partner id", value)
}
