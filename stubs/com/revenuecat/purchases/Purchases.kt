// Stand-in for RevenueCat's Purchases SDK, a billing service that can't be had here. It keeps the
// app user (anonymous until logIn, kept on the device across starts), serves the offerings of a
// small local definition and answers unpaid: the default store completes no purchase and grants no
// entitlement. Only test code may install a paying BillingStore.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import com.revenuecat.purchases.customercenter.CustomerCenterListener
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import java.util.UUID

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

enum class ProductType { SUBS, INAPP, UNKNOWN }

enum class PurchasesErrorCode {
    PurchaseCancelledError, StoreProblemError, PurchaseNotAllowedError, LogOutWithAnonymousUserError
}

class PurchasesError(val code: PurchasesErrorCode, val message: String)

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

class PurchaseParams private constructor(val activity: Activity, val option: SubscriptionOption) {
    class Builder(private val activity: Activity, private val option: SubscriptionOption) {
        fun build() = PurchaseParams(activity, option)
    }
}

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }
}

class CustomerInfo(val originalAppUserId: String, val entitlements: EntitlementInfos)

class Package(val identifier: String, val product: StoreProduct)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val all: Map<String, Offering>)

/** Where entitlements come from. The default answers unpaid. */
interface BillingStore {
    fun activeEntitlements(appUserID: String): Set<String>

    /** Returns the transaction, or null when the store does not complete the purchase. */
    fun purchase(appUserID: String, option: SubscriptionOption): StoreTransaction?
}

object UnpaidStore : BillingStore {
    override fun activeEntitlements(appUserID: String): Set<String> = emptySet()
    override fun purchase(appUserID: String, option: SubscriptionOption): StoreTransaction? = null
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    var customerCenterListener: CustomerCenterListener? = null
    /** Kept on the device, as the SDK does, so the user of the last run is the user at the next start. */
    private val device = configuration.context.getSharedPreferences("revenuecat_stand_in", Context.MODE_PRIVATE)
    var appUserID: String = device.getString("app_user_id", null) ?: newAnonymousId()
        private set(value) {
            field = value
            device.edit().putString("app_user_id", value).apply()
        }
    val isAnonymous: Boolean get() = appUserID.startsWith(ANONYMOUS_PREFIX)
    private val knownUsers = mutableSetOf<String>()

    fun customerInfo(): CustomerInfo {
        val active = store.activeEntitlements(appUserID)
        return CustomerInfo(appUserID, EntitlementInfos(active.associateWith { EntitlementInfo(it, true) }))
    }

    fun purchase(params: PurchaseParams, callback: PurchaseCallback) {
        val transaction = store.purchase(appUserID, params.option)
        if (transaction == null) {
            // No billing screen is shown here, so when the store completes nothing this fails at
            // once with StoreProblemError, where the SDK launches the Play billing flow.
            callback.onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "The store is not available"), false)
        } else {
            callback.onCompleted(transaction, customerInfo())
        }
    }

    /**
     * Answers at once from the local definition and never calls onError, unlike the SDK, which
     * fetches the offerings from the RevenueCat backend and can fail.
     */
    fun getOfferings(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) = onSuccess(localOfferings())

    fun logIn(newAppUserID: String, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo, Boolean) -> Unit) {
        appUserID = newAppUserID
        // The Boolean is true the first time an ID logs in during this process, because knownUsers
        // is not stored; the SDK reports whether its backend created a new customer.
        onSuccess(customerInfo(), knownUsers.add(newAppUserID))
    }

    fun logOut(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        if (isAnonymous) {
            onError(PurchasesError(PurchasesErrorCode.LogOutWithAnonymousUserError, "The user is anonymous"))
            return
        }
        appUserID = newAnonymousId()
        onSuccess(customerInfo())
    }

    companion object {
        private const val ANONYMOUS_PREFIX = "\$RCAnonymousID:"
        private fun newAnonymousId() = ANONYMOUS_PREFIX + UUID.randomUUID().toString().replace("-", "")

        @JvmStatic
        var logLevel: LogLevel = LogLevel.INFO

        @JvmStatic
        var store: BillingStore = UnpaidStore

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException("Purchases.configure has not been called")

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }

        /** The local definition of what is for sale: one combined offering with a monthly plan and a trial. */
        private fun localOfferings(): Offerings {
            val month = Period(1, Period.Unit.MONTH, "P1M")
            val monthly = PricingPhase(month, Price("£4.99", 4_990_000, "GBP"))
            val trial = PricingPhase(Period(1, Period.Unit.WEEK, "P1W"), Price("Free", 0, "GBP"))
            val product = StoreProduct(
                "full_access", ProductType.SUBS, monthly.price, month,
                SubscriptionOptions(
                    listOf(
                        SubscriptionOption("full_access:monthly", listOf(monthly)),
                        SubscriptionOption("full_access:monthly:trial", listOf(trial, monthly))
                    )
                )
            )
            return Offerings(mapOf("full_combined" to Offering("full_combined", listOf(Package("\$rc_monthly", product)))))
        }
    }
}

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit
) = getOfferings(onError, onSuccess)

fun Purchases.logInWith(
    appUserID: String,
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo, Boolean) -> Unit
) = logIn(appUserID, onError, onSuccess)

fun Purchases.logOutWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) = logOut(onError, onSuccess)

/**
 * Answers with the current customer info without asking any store, unlike the SDK, which restores
 * or syncs the store account's purchases first.
 */
fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) = onSuccess(customerInfo())

fun Purchases.syncPurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) = onSuccess(customerInfo())
