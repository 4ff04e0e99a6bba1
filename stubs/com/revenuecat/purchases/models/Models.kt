// Stand-in for RevenueCat's store models (see Purchases.kt): plain values describing products,
// their subscription options and pricing phases.
package com.revenuecat.purchases.models

import com.revenuecat.purchases.ProductType

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}

class PricingPhase(val billingPeriod: Period, val price: Price)

class SubscriptionOption(val id: String, val pricingPhases: List<PricingPhase>) {
    /** The phase that costs nothing, if the option starts with a free trial. */
    val freePhase: PricingPhase? get() = pricingPhases.firstOrNull { it.price.amountMicros == 0L }
}

class SubscriptionOptions(options: List<SubscriptionOption>) : List<SubscriptionOption> by options {
    val freeTrial: SubscriptionOption? get() = firstOrNull { it.freePhase != null }
}

class StoreProduct(
    val id: String,
    val type: ProductType,
    val price: Price,
    val period: Period?,
    val subscriptionOptions: SubscriptionOptions?
)

class StoreTransaction(val orderId: String, val productIds: List<String>, val purchaseTime: Long)
