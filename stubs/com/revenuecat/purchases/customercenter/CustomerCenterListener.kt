// Stand-in for RevenueCat's Customer Center listener (see Purchases.kt).
package com.revenuecat.purchases.customercenter

interface CustomerCenterListener {
    fun onCustomActionSelected(actionIdentifier: String, data: String?) {}
}
